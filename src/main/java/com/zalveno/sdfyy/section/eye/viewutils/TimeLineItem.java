/*
 * Draws one timeline entry in the patient_two colour. A vertical line runs at one third of the
 * width, and a branch at one third of the height ends in a circle. Left of the line are a tab
 * pointing at the junction and a taller box beneath it. Line and branch positions scale with the
 * view's size at draw time. The tab height, box height, left margin and circle radius are fixed
 * pixel amounts. Measuring and layout are left to View.
 */
package com.zalveno.sdfyy.section.eye.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zalveno.sdfyy.section.eye.R;

public class TimeLineItem extends View {

    private Context context;
    public TimeLineItem(Context context) {
        super(context);
        this.context = context;
    }
    public TimeLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TimeLineItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lin_h = getHeight();
        float lin_w = getWidth();

        float startLine = lin_w/3;
        float radiusLine = lin_h/3;
        float radiusw = 20;
        float radiush = 8;

        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.patient_two));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);

        Path path = new Path();
        // Let s be startLine and c be radiusLine. The tab path starts at its point (s,c) and cuts
        // diagonally to (s-8,c-8). It spans x 20 to s-8 and y c-8 to c+32, then rises to c+24
        // before closing back to the point.
        path.moveTo(startLine,radiusLine);
        path.lineTo(startLine-radiush,radiusLine-radiush);
        path.lineTo(20,radiusLine-radiush);
        path.lineTo(20,radiusLine-radiush+40);
        path.lineTo(startLine-radiush,radiusLine-radiush+40);
        path.lineTo(startLine-radiush,radiusLine-radiush+40-radiush);
        path.close();


        // The box begins radiush below the tab's bottom edge. For a 300x300 view the tab covers y
        // 92 to 132 with its point at (100,100), and the box covers x 20 to 92 and y 140 to 260.
        float top = radiusLine-radiush+40;
        float  rect_h = 120;

        Path path1 = new Path();
        path1.moveTo(20, top+radiush);
        path1.lineTo(20, top+radiush+rect_h);
        path1.lineTo(startLine-radiush,top+radiush+rect_h);
        path1.lineTo(startLine-radiush,top+radiush);
        path1.close();

        // Lines are drawn with the paint's 4 px stroke. The branch stops at two thirds of the
        // width, and the circle centre sits radiusw further right, so the circle's left edge meets
        // the branch end. At 300 wide that is a radius-20 circle at (220,100).
        canvas.drawLine(startLine, 0, startLine, lin_h, paint);
        canvas.drawLine(startLine, radiusLine, 2*lin_w/3, radiusLine, paint);
        canvas.drawCircle(2*lin_w/3+radiusw,radiusLine,radiusw,paint);

        canvas.drawPath(path, paint);
        canvas.drawPath(path1, paint);

        super.onDraw(canvas);
    }

}
