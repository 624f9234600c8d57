/*
 * Draws a circular progress pie that shows the part still to go. A filled background circle and a
 * stroked outline share the radius, and a filled wedge sweeps (max - progress)/max of a full turn.
 * onMeasure forces a square the size of the smaller given dimension and sets radius to half of it,
 * and onDraw relies on that square. setProgress and setProgressColor redraw only while the view is
 * visible.
 */
package com.elretor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elretor.R;

/**
 * 圆形进度view
 *
 */
public class CircleProgressView extends View {

    /**圆背景画笔，进度画笔*/
    private Paint backgroundPaint, progressPaint;
    private int progress = 0;
    private int max = 100;
    /**
     * Starts from the circle_progress_radius dimension, but onMeasure overwrites it with half the
     * measured side.
     */
    private int radius;
    /**
     * Inset of the wedge's bounding oval from the view's top-left corner, so the wedge stays
     * inside the outline.
     */
    private int strokePadding = 10;
    private int strokeWidth = 3;

    public CircleProgressView(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        final Resources res = getResources();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(res.getColor(R.color.video_circle_progress_background));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(res.getColor(R.color.video_load_progress));
        radius = res.getDimensionPixelSize(R.dimen.circle_progress_radius);
    }

    /**
     * For example, a 200×150 spec gives a 150×150 view with radius 75.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        width = width >= height ? height : width;
        radius = width / 2;
        setMeasuredDimension(width, width);
    }

    /**
     * 计算view高度，任何测量模式下都取给定的尺寸
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = radius * 2;
        // Any initial value is overwritten, so every measure mode returns the spec size itself.
        result = specSize;

        return result;
    }

    /**
     * 计算view宽度，任何测量模式下都取给定的尺寸
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = radius * 2;
        result = specSize;

        return result;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int y = getMeasuredHeight();
        int x = getMeasuredWidth();
        x = x / 2;
        y = y / 2;
        int radius = this.radius;
        int diameter = radius * 2;
        canvas.drawCircle(x, y, radius, backgroundPaint);
        // The progress paint is drawn first as an outline and then switched to fill for the wedge.
        // The next onDraw sets STROKE again, so the order is stable from frame to frame.
        progressPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, radius, progressPaint);
        progressPaint.setStyle(Paint.Style.FILL);
        // Example: max 100 and progress 25 give angle 270, so the wedge starts at 90° and sweeps
        // 270° clockwise. Progress 0 gives a full disc and progress equal to max gives no wedge.
        // Max must not be 0, or the integer division throws ArithmeticException.
        int angle = (max - progress) * 360 / max;
        // The oval is built from the origin and the diameter, not from x and y. It lines up with
        // the circles only because onMeasure makes the view square with radius equal to half its
        // side.
        RectF rect = new RectF(strokePadding, strokePadding, diameter - strokePadding, diameter - strokePadding);
        canvas.drawArc(rect, 360 - angle, angle, true, progressPaint);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * postInvalidate lets this be called off the UI thread. The value is not clamped against max.
     */
    @SuppressLint("DrawAllocation")
    public void setProgress(int progress) {
        this.progress = progress;
        if (getVisibility() == View.VISIBLE) {
            postInvalidate();
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * No redraw here; the new max takes effect on the next onDraw.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Expects a color resource id, not a color value.
     */
    public void setProgressColor(int id) {
        progressPaint.setColor(getResources().getColor(id));
        if (getVisibility() == View.VISIBLE) {
            postInvalidate();
        }
    }

}
