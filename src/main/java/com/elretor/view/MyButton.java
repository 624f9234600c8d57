package com.elretor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that reports its position (left, top) to a listener each time it is drawn, so a view
 * beside it can follow it while it slides.
 */
public class MyButton extends Button {

    private OnDrawListener onDrawListener;

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.onDrawListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (onDrawListener != null) {
            onDrawListener.onDraw(getLeft(), getTop());
        }
    }

    public interface OnDrawListener {
        void onDraw(int left, int top);
    }
}
