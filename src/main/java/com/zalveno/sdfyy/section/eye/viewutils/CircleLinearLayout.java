/*
 * Paints a filled circle behind a LinearLayout's children. The colour comes from the circle_style
 * backColor attribute when the layout is inflated from XML, and is red when it is built in code.
 * onDraw paints the circle before calling the superclass, so whatever the layout draws itself
 * lands on top of it.
 */
package com.zalveno.sdfyy.section.eye.viewutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.zalveno.sdfyy.section.eye.R;

public class CircleLinearLayout extends LinearLayout {
    private int backColor;

    public CircleLinearLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default. Clearing the flag here, and in the other
        // constructor, is what makes the circle appear at all.
        setWillNotDraw(false);
        backColor = Color.RED;
    }

    public CircleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circle_style);
        // backColor is the fill colour; red when the attribute is absent.
        backColor = typedArray.getColor(R.styleable.circle_style_backColor,Color.RED);
        typedArray.recycle();
    }

    /**
     * 在容器中央绘制一个填充圆作为背景，半径比高度的一半小20像素
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int linear_h = getHeight();
        int linear_w = getWidth();
        Log.w("xxx",linear_h + " " + linear_w);
        Paint paint = new Paint();
        paint.setColor(backColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Centre and radius use integer division. A 300x200 layout gets a circle at (150,100) with
        // radius 80. The radius depends only on height, so a layout narrower than its height minus
        // 40 has the circle clipped at the sides.
        canvas.drawCircle(linear_w/2,linear_h/2,linear_h/2-20,paint);
        super.onDraw(canvas);
    }

}
