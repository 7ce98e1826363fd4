/*
 * Fills the whole LinearLayout with a rounded rectangle behind its children. When inflated from
 * XML, colour and corner radius come from the circle_style attributes. When built in code it is
 * blue with square corners, since outerRadiusRat keeps its default of 0. setBackColor changes the
 * fill and asks for a redraw.
 */
package com.zalveno.sdfyy.section.eye.viewutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalveno.sdfyy.section.eye.R;

public class RectangleLinearLayout extends LinearLayout {
    private int backColor;
    private float outerRadiusRat;

    public RectangleLinearLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default. Both constructors clear that flag so the rectangle
        // gets painted.
        setWillNotDraw(false);
        this.backColor = Color.BLUE;
    }

    public RectangleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circle_style);
        // Blue is the fallback when backColor is not set in XML.
        this.backColor = typedArray.getColor(R.styleable.circle_style_backColor,Color.BLUE);
        // outerRadiusRat is the corner radius in pixels, used for both x and y; default 0 gives square
        // corners.
        this.outerRadiusRat = typedArray.getFloat(R.styleable.circle_style_outerRadiusRat,0);
        typedArray.recycle();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        int linear_h = getHeight();
        int linear_w = getWidth();
        RectF rect = new RectF(0, 0, linear_w, linear_h);
        Paint paint = new Paint();
        paint.setColor(backColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The same radius applies on both axes. A 200x100 layout with outerRadiusRat 50 becomes a
        // pill with fully round ends. Any value above half the height gives the same pill.
        canvas.drawRoundRect(rect, outerRadiusRat, outerRadiusRat, paint);
        super.onDraw(canvas);
    }


    public void setBackColor(int backColor) {
        this.backColor = backColor;
        requestLayout();
        // invalidate schedules a redraw with the new colour.
        invalidate();
    }
}
