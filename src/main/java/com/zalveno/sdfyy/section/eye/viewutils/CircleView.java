/*
 * Draws a TextView over a solid circle that is centred in the view with radius equal to half the
 * height. The fill starts as the app's blue colour resource, read through the application context.
 * setDefalutColor swaps the colour and redraws.
 */
package com.zalveno.sdfyy.section.eye.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;

/**
 * 圆形背景的TextView
 */
public class CircleView extends TextView{
    /**
     * 默认颜色
     */
    private int defalutColor = ContextCompat.getColor(BaseApplication.getContext(), R.color.blue);

    public CircleView(Context context) {
        super(context);
        // Each constructor applies 10 px padding on every side after the superclass has read the
        // attributes. This replaces any padding set in XML and keeps the text off the view's edge.
        setPadding(10, 10, 10, 10);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(10, 10, 10, 10);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(10, 10, 10, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setColor(defalutColor);
        paint.setAntiAlias(true);
        // The circle is painted before super.onDraw so the text draws over it. A 40x40 view gets
        // radius 20 at (20,20). A view narrower than it is tall has the circle cut off at the
        // sides.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, paint);
        super.onDraw(canvas);
    }

    public void setDefalutColor(int defalutColor) {
        this.defalutColor = defalutColor;
        requestLayout();
        // invalidate schedules another onDraw, which picks up the new colour.
        invalidate();
    }

}
