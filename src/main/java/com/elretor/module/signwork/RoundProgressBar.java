package com.elretor.module.signwork;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elretor.R;

/**
 * The ring on the sign screen's clock head: a full ring in roundColor and, over it, an arc from
 * 12 o'clock covering progress/max of the circle in roundProgressColor; optionally the percentage
 * in its middle. setProgress may be called from any thread (SignProgressAnimator runs off the UI
 * thread).
 * Attributes follow R.styleable.RoundProgressBar: roundColor, roundProgressColor, roundWidth,
 * textColor, textSize, max, textIsDisplayable, clockStyle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint();
    private final RectF oval = new RectF();

    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private int textColor;
    private float textSize;
    private int max;
    private boolean textIsDisplayable;
    private int clockStyle;

    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0x33FFFFFF);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFFFFFFF);
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 6);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFFFFFFFF);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
        clockStyle = a.getInt(R.styleable.RoundProgressBar_clockStyle, 0);
        a.recycle();
        if (max <= 0) {
            max = 100;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getWidth() / 2;
        int radius = (int) (center - roundWidth / 2);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(center, center, radius, paint);

        paint.setColor(roundProgressColor);
        oval.set(center - radius, center - radius, center + radius, center + radius);
        // Style 1 fills the covered sector instead of drawing an arc.
        if (clockStyle == 1) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawArc(oval, -90, 360f * progress / max, true, paint);
        } else {
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }

        if (textIsDisplayable) {
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            String text = (int) (100f * progress / max) + "%";
            float textWidth = paint.measureText(text);
            canvas.drawText(text, center - textWidth / 2, center + textSize / 2, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..max; redraws on the UI thread. */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }
}
