package com.elretor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elretor.R;

/**
 * Progress bar that closes in from both ends as progress grows. The progress color fills the
 * middle span, and the background shows at the edges.
 */
public class VideoRecordProgressView extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private int progress;
    private int max;
    private int progressHeight;

    private void initPaints() {
        Resources resources = getResources();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(resources.getColor(R.color.video_progress_background));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(resources.getColor(R.color.video_progress));

        progressHeight = resources.getDimensionPixelSize(R.dimen.view_progress_height);
    }

    public VideoRecordProgressView(Context context) {
        super(context);
        initPaints();
    }


    public VideoRecordProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public VideoRecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Unless the parent fixes the height exactly, the height is view_progress_height, even
        // under an AT_MOST limit.
        return specMode == MeasureSpec.EXACTLY ? specSize : progressHeight;
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Width falls back to 50 pixels unless the parent fixes it exactly.
        return specMode == MeasureSpec.EXACTLY ? specSize : 50;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int progressHeight = getMeasuredHeight();
        int progressWidth = getMeasuredWidth();

        // Each end is trimmed by half the progress share of the width. For example, width 400, max
        // 100 and progress 25 give offset 50, so the bar runs from 50 to 350. A max of 0 draws the
        // full bar.
        int offset = max != 0 ? progress * progressWidth / max / 2 : 0;

        canvas.drawRect(0, 0, progressWidth, progressHeight, backgroundPaint);
        // When progress equals max, the offset is half the width and the middle span is empty, so
        // it is not drawn.
        if (offset != progressWidth / 2) {
            canvas.drawRect(offset, 0, progressWidth - offset, progressHeight, progressPaint);
        }
    }


    /**
     * Return the current progress
     *
     * @return The current progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Set the current progress
     * If appropriate, invalidate the view
     *
     * @param progress New current progress
     */
    public void setProgress(int progress) {
        // postInvalidate lets this run off the UI thread. A hidden view is not asked to redraw.
        this.progress = progress;
        if (getVisibility() == View.VISIBLE) {
            postInvalidate();
        }
    }

    /**
     * Return the max progress
     *
     * @return The max progress
     */
    public int getMax() {
        return max;
    }

    /**
     * Set the max progress
     *
     * @param max New max progress
     */
    public void setMax(int max) {
        // No redraw happens here; the new max is used on the next draw.
        this.max = max;
    }

    /**
     * Set the Progress Color
     *
     * @param color The color resource id to set
     */
    public void setProgressColor(int color) {
        // Takes a color resource id. invalidate must run on the UI thread, unlike the
        // postInvalidate in setProgress.
        progressPaint.setColor(getResources().getColor(color));
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }

}
