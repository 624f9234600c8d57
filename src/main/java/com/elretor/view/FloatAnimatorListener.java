package com.elretor.view;

import android.animation.Animator;

/**
 * Runs when the fade-out ends. It hides floatView, shows endView, then starts the fade-in.
 */
class FloatAnimatorListener implements Animator.AnimatorListener {

    final FloatVoiceView owner;

    FloatAnimatorListener(FloatVoiceView floatvoiceview) {
        owner = floatvoiceview;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // 8 is View.GONE and 0 is View.VISIBLE.
        owner.floatView.setVisibility(8);
        owner.endView.setVisibility(0);
        owner.fadeInAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
