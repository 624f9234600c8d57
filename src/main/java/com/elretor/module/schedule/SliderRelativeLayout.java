package com.elretor.module.schedule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elretor.R;

/**
 * Slide-to-dismiss area of the alarm alert: the handle (R.id.slider_icon) is dragged to the right;
 * released near the right edge it tells the alert screen through the main handler (message
 * AlarmAlertActivity.alarmType), otherwise it slides back to its place.
 */
public class SliderRelativeLayout extends RelativeLayout {

    static final String TAG = "SliderRelativeLayout";
    /** Step of the slide-back animation, in ms. */
    static final int DRAG_INTERVAL = 20;
    /** Pixels the handle moves back per ms. */
    static final float DRAG_FACTOR = 0.7f;
    /** Distance from the right edge within which a release counts as done. */
    private static final int FINISH_DISTANCE = 150;

    /** The handle at its resting place; hidden while it is dragged. */
    View contentView = null;
    /** Where the dragged handle is drawn; large enough to be out of sight when idle. */
    int lastMoveX = 1000;
    final Handler handler = new LogHandler(this);
    final Runnable dragRunnable = new BackDragRunnable(this);

    private Handler mainHandler = null;
    private Bitmap dragBitmap = null;

    public SliderRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public SliderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.slider_icon);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMoveX = x;
                return startDrag(event);
            case MotionEvent.ACTION_MOVE:
                lastMoveX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag(x);
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** A drag starts only on the handle. */
    private boolean startDrag(MotionEvent event) {
        if (contentView == null) {
            return false;
        }
        Rect rect = new Rect();
        contentView.getHitRect(rect);
        if (!rect.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        dragBitmap = snapshot(contentView);
        contentView.setVisibility(View.INVISIBLE);
        invalidate();
        return true;
    }

    private void endDrag(int x) {
        if (contentView == null) {
            return;
        }
        Log.i(TAG, "endDrag x " + x + " right " + getRight());
        if (getRight() - x <= FINISH_DISTANCE) {
            if (mainHandler != null) {
                mainHandler.obtainMessage(AlarmAlertActivity.alarmType).sendToTarget();
            }
            finishDrag();
        } else {
            handler.postDelayed(dragRunnable, DRAG_INTERVAL);
        }
    }

    /** Puts the handle back in place and stops drawing the dragged copy. */
    void finishDrag() {
        handler.removeCallbacks(dragRunnable);
        lastMoveX = 1000;
        dragBitmap = null;
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dragBitmap != null && contentView != null) {
            int left = lastMoveX - dragBitmap.getWidth();
            if (left < contentView.getLeft()) {
                left = contentView.getLeft();
            }
            canvas.drawBitmap(dragBitmap, left, contentView.getTop(), null);
        }
    }

    private static Bitmap snapshot(View view) {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
