/*
 * Floating button shown in its own window that can be dragged by touch and reports taps through a
 * callback. The caller must pass in the WindowManager and the LayoutParams it was added with
 * before any touch, because dragging edits those params and calls updateViewLayout. Two child
 * layouts share the view, and setExpanded switches from the float layout to the end layout, with a
 * fade-out and then a fade-in when expanding.
 */
package com.elretor.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.AppUtils;
import com.elretor.util.DeviceInfo;

public class FloatVoiceView extends RelativeLayout {


    private View rootView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    RelativeLayout endView;
    RelativeLayout floatView;
    private TextView textView;
    /**
     * downX and downY track the last pointer position and move with each drag step. startX and
     * startY keep the press point for tap detection.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int startX;
    private int startY;
    private int curX;
    private int curY;
    /**
     * The default position is 60dp plus 20px in from the right edge and a third of the way down
     * the screen. Drags overwrite it with the window offsets.
     */
    private int positionX = DeviceInfo.screenWidth - AppUtils.dpToPxGlobal(60) - 20;
    private int positionY = DeviceInfo.screenHeight / 3;
    ObjectAnimator fadeInAnimator;
    private OnClickCallback clickListener;
    private ObjectAnimator fadeOutAnimator;
    private boolean expanded;

    public interface OnClickCallback {
        void onClick();
    }

    public FloatVoiceView(Context context) {
        super(context);
        init();
    }



    public void setOnClickListener(OnClickCallback listener) {
        this.clickListener = listener;
    }



    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    private void init() {
        rootView = View.inflate(getContext(), R.layout.float_btn_voice, null);
        floatView = (RelativeLayout) rootView.findViewById(R.id.rl_float_view);
        endView = (RelativeLayout) rootView.findViewById(R.id.rl_float_end);
        addView(rootView);
        textView = (TextView) findViewById(R.id.tv_float_btn);

        fadeInAnimator = ObjectAnimator.ofFloat(endView, "alpha", 0, 1);

        fadeOutAnimator = ObjectAnimator.ofFloat(floatView, "alpha", 1, 0);
        fadeOutAnimator.setDuration(300);
        fadeInAnimator.setDuration(1500);

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            // Returning true for the press makes sure this view receives the move and up events
            // that follow.
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();

                startX = (int) e.getRawX();
                startY = (int) e.getRawY();

                return true;
            case MotionEvent.ACTION_MOVE:
                curX = (int) e.getRawX();
                curY = (int) e.getRawY();

                // Each move shifts the window by the change since the previous event. For example,
                // raw x going from 100 to 108 adds 8 to layoutParams.x.
                layoutParams.x += curX - downX;
                layoutParams.y += curY - downY;

                windowManager.updateViewLayout(this, layoutParams);
                positionX = layoutParams.x;
                positionY = layoutParams.y;
                downX = curX;
                downY = curY;

                break;
            case MotionEvent.ACTION_UP:
                upX = (int) e.getRawX();
                upY = (int) e.getRawY();
                // A tap is reported unless either axis moved more than 3px from the press point.
                if (Math.abs(startX - upX) > 3 || Math.abs(startY - upY) > 3) {
                } else {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }

                break;
            default:
                break;
        }

        // Move and up events go on to the default handling after the work above.
        return super.onTouchEvent(e);


    }


    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            // A new fade-out starts only when neither animation is running, so repeated calls
            // during an animation are ignored. Old listeners are cleared so that only one chain
            // listener is attached.
            if (!(fadeOutAnimator.isRunning() || fadeInAnimator.isRunning())) {
                fadeOutAnimator.removeAllListeners();
                fadeOutAnimator.addListener(new FloatAnimatorListener(this));
                fadeOutAnimator.start();
            }
        } else {
            // With false, the end layout is shown at once without any animation.
            floatView.setVisibility(GONE);
            endView.setVisibility(VISIBLE);
        }


    }

    public void setText(String text) {
        // Null or empty text is ignored and the previous label stays.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }
}
