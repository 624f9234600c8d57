package com.elretor.view.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A button area that draws a spreading circle from the touch point when tapped; the finish
 * listener is told once the circle has covered the area.
 */
public class RippleLayout extends RelativeLayout {

    private static final int STEPS = 10;
    private static final int FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private float y;
    private int step = -1;
    private RippleFinishListener finishListener;

    public RippleLayout(Context context) {
        super(context);
        init();
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.argb(60, 0, 0, 0));
        setWillNotDraw(false);
    }

    public void setRippleFinishListener(RippleFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        step = 0;
        post(new InvalidateRunnable(this));
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (step < 0) {
            return;
        }
        float radius = (float) Math.hypot(getWidth(), getHeight()) * step / STEPS;
        canvas.drawCircle(x, y, radius, paint);
        if (step < STEPS) {
            step++;
            postDelayed(new InvalidateRunnable(this), FRAME_MS);
        } else {
            step = -1;
            postInvalidate();
            if (finishListener != null) {
                finishListener.onClick(this);
            }
        }
    }

    /** Told with this view when its ripple has finished. */
    public interface RippleFinishListener {
        void onClick(View view);
    }
}
