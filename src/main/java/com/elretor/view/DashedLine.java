/*
 * Draws a horizontal dashed stroke along the top edge of the view. The stroke uses a 2dp-wide
 * anti-aliased paint, and its dash effect is built once in the constructor and applied on every
 * draw.
 */
package com.elretor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.elretor.util.AppUtils;

public class DashedLine extends View {

    private Paint paint = null;
    private Path path = null;
    private PathEffect pathEffect = null;

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFF0F0F0);
        paint.setAntiAlias(true);//光滑弧度变化
        paint.setStrokeWidth(AppUtils.dpToPx(2, getContext()));
        // Four equal 4dp intervals alternate dash and gap; the 5dp phase passed below shifts where
        // the pattern starts along the line.
        float[] dashIntervals = {AppUtils.dpToPx(4, getContext()), AppUtils.dpToPx(4, getContext()),
                AppUtils.dpToPx(4, getContext()), AppUtils.dpToPx(4, getContext())};
        pathEffect = new DashPathEffect(dashIntervals, AppUtils.dpToPx(5, getContext()));
    }

    public DashedLine(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line runs from x 0 to the measured width at y 0, so its length follows the laid-out
        // width.
        this.path.moveTo(0, 0);
        this.path.lineTo(this.getMeasuredWidth(), 0);
        paint.setPathEffect(this.pathEffect);
        canvas.drawPath(this.path, paint);
    }
}
