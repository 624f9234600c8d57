/*
 * Listener for the collapse fade. When that fade ends it hides the float view, shows the end view
 * and starts the owner's fade-in, which chains the two animations. Start, cancel and repeat do
 * nothing.
 */
package com.elretor.view;

import android.animation.Animator;
import android.view.View;

class FloatAnimatorListener implements Animator.AnimatorListener {

    final FloatVoiceView owner;

    FloatAnimatorListener(FloatVoiceView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.floatView.setVisibility(View.GONE);
        owner.endView.setVisibility(View.VISIBLE);
        owner.fadeInAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
