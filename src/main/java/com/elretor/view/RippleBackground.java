package com.elretor.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Rings that grow and fade out from the middle, over and over, while a call rings.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 3000;

    private final ArrayList<View> ripples = new ArrayList<View>();
    private AnimatorSet animatorSet;
    private boolean running = false;

    public RippleBackground(Context context) {
        super(context);
        init(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ArrayList<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ring = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.argb(60, 255, 255, 255));
            ring.setBackgroundDrawable(circle);
            ring.setVisibility(INVISIBLE);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(ring, 0, lp);
            ripples.add(ring);
            long delay = (long) i * DURATION / RIPPLE_COUNT;
            animators.add(repeat(ObjectAnimator.ofFloat(ring, "scaleX", 0.3f, 1f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ring, "scaleY", 0.3f, 1f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ring, "alpha", 1f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeat(ObjectAnimator a, long delay) {
        a.setRepeatCount(ValueAnimator.INFINITE);
        a.setRepeatMode(ValueAnimator.RESTART);
        a.setStartDelay(delay);
        a.setDuration(DURATION);
        return a;
    }

    public void startRippleAnimation() {
        if (!running) {
            for (View ring : ripples) {
                ring.setVisibility(VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    public void stopRippleAnimation() {
        if (running) {
            animatorSet.end();
            for (View ring : ripples) {
                ring.setVisibility(INVISIBLE);
            }
            running = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }
}
