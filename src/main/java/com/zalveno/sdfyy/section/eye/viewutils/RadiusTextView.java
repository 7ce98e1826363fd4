/*
 * Draws a TextView over a filled shape: a rectangle with a triangular pointer jutting out near the
 * top of its right edge. The pointer size is DensityUtil.dip2px(context, 8). The fill is the app's
 * blue colour resource until setDefalutColor replaces it and redraws. The shape is filled first,
 * then TextView paints the text over it.
 */
package com.zalveno.sdfyy.section.eye.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;
import com.zalveno.sdfyy.section.eye.utils.DensityUtil;

public class RadiusTextView extends TextView {

    private int defalutColor = ContextCompat.getColor(BaseApplication.getContext(), R.color.blue);
    private Canvas canvas;
    private Context context;

    public RadiusTextView(Context context) {
        super(context);
        this.context = context;

    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
    @Override
    protected void onDraw(Canvas canvas) {

        this.canvas = canvas;

        float lin_h = getHeight();
        float lin_w = getWidth();
        // Take a 200x60 view with radiush 16. The path runs (0,0), (184,0), tip (200,16), back to
        // (184,32), down to (184,60), across to (0,60), then closes. The body therefore stops
        // radiush short of the right edge.
        float radiush = DensityUtil.dip2px(context, 8);

        Paint paint = new Paint();
        paint.setColor(defalutColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);

        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(lin_w - radiush, 0);
        path.lineTo(lin_w, radiush);
        path.lineTo(lin_w - radiush, radiush + radiush);
        path.lineTo(lin_w - radiush, lin_h );
        path.lineTo(0, lin_h );
        path.close();

        canvas.drawPath(path, paint);

        // The superclass draws after the shape so the text stays visible on top.
        super.onDraw(canvas);
    }


    public void setDefalutColor(int defalutColor) {
        this.defalutColor = defalutColor;
        requestLayout();
        // invalidate triggers onDraw again with the new fill colour.
        invalidate();
    }

}
