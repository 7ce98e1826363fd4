/*
 * Shows the string passed as the "id" extra as a QR code image. initView reads the extra, then
 * EncodingHandler encodes it with 350 as its size argument into qr_image. A missing or empty id,
 * or a WriterException that is only printed, leaves the image empty.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

public class QrCode extends BaseTitleActivity
{
    private ImageView qr_image;

    private String id;

    @Override
    protected void initData()
    {

    }

    @Override
    protected void setTitlename()
    {
        titleName.setText(getString(R.string.more));
    }

    @Override
    protected void initView()
    {
        // Must come first, because the emptiness check below reads id.
        getByIntent();//得到id
        qr_image = (ImageView) findViewById(R.id.qr_image);
        if (!TextUtils.isEmpty(id))
        {
            Bitmap qrCodeBitmap = null;
            try
            {
                qrCodeBitmap = EncodingHandler.createQRCode(id, 350);//生成图片
                qr_image.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void getByIntent()
    {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
    }

    @Override
    protected int getViewByXml()
    {
        return R.layout.activity_qr_code;
    }

}
