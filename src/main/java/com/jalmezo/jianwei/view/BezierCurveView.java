/*
 * A view that paints itself white and strokes a single red, 1-pixel, anti-aliased cubic Bézier
 * curve from its top-left corner to its bottom-right corner. The control points sit at the
 * top-right and bottom-left corners, which gives an S shape across the measured size. onMeasure
 * keeps the default sizing and only logs the spec sizes.
 */
package com.jalmezo.jianwei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BezierCurveView extends View {
    private static final String TAG = "BezierCurveView";
    /**
     * One Path reused for every draw and reset before each use, so no object is allocated in
     * onDraw.
     */
    private Path path;
    private Paint paint;

    public BezierCurveView(Context context) {
        super(context);
        init();
    }

    public BezierCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        path = new Path();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured size that onDraw reads. The logged values are the raw
        // spec sizes, which can differ from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        Log.v(TAG, "width = " + w + "and height = " + h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        path.reset();//重置,保证每次都是全新的path在绘制
        path.moveTo(0, 0);
        // On a 300×200 view, the curve runs from (0,0) to (300,200), pulled toward (300,0) and
        // then toward (0,200).
        path.cubicTo(getMeasuredWidth(), 0, 0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
        canvas.drawPath(path, paint);
    }
}
