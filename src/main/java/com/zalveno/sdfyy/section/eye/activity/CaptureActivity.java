/*
 * Scans a QR code from the live camera preview and routes its text, a patient phone number,
 * according to the caller's style extra. The camera is opened in onResume or once permission is
 * granted, and released in onPause or as soon as a frame decodes. Until then every preview frame
 * goes to onPreviewFrame. The decoded text either opens CaptureResult or is returned to the caller
 * with result code 2 or 3, and handleResult finishes the activity after every decode.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描患者二维码（内容为患者电话）
 */
public class CaptureActivity extends BaseTitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView surfaceView;

    /**
     * Null whenever no camera is held; openCamera and closeCamera both test it, so calling either
     * twice does nothing extra.
     */
    private Camera camera;

    private String style;  // dept：查看患者  addclass：加入分组  appointmentLook：查找预约

    /**
     * One reader is reused for every frame.
     */
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void setTitlename() {
        titleName.setText("扫一扫");
    }

    @Override
    protected void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        surfaceView.getHolder().addCallback(this);
        style = getIntent().getStringExtra("style");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which looks only at the first
            // grant result and not at request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again here because onResume also runs after the permission dialog closes and on
        // every return to the screen; openCamera ignores the call if a camera is already open.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so another app can open it while this one is
        // paused.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array is treated like a refusal: a toast is shown and the screen closes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            MyToast.makeText(this, "没有相机权限，无法扫描").show();
            finish();
        }
    }

    private void openCamera() {
        // Keeps onResume and onRequestPermissionsResult from opening a second camera when both
        // run.
        if (camera != null) {
            return;
        }
        try {
            // If a step throws, the error is only logged; no message is shown and scanning does
            // not start.
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the preview once the surface exists, for the case where openCamera ran before
        // the surface was created.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    // 每一帧预览数据（NV21）：识别二维码
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame as the luminance area, with no cropping or rotation, reading the
        // luminance plane at the start of the NV21 data.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException subtype whenever a frame holds no readable code,
            // which is what happens for most frames.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Closing first stops further frames, so handleResult runs once per scan.
            closeCamera();
            handleResult(result.getText());
        } catch (ReaderException e) {
            // 本帧没有二维码，继续扫描
        }
    }

    private void handleResult(String phone) {
        Intent intent = new Intent();
        intent.putExtra("result", phone);
        // "dept".equals(style) also copes with a missing style extra. With no matching style, no
        // result is set and the caller gets the default canceled result when the screen closes.
        if ("dept".equals(style)) {
            intent.setClass(this, CaptureResult.class);
            startActivity(intent);
        } else if ("addclass".equals(style)) {
            setResult(2, intent);
        } else if ("appointmentLook".equals(style)) {
            setResult(3, intent);
        }
        finish();
    }
}
