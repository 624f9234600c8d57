/*
 * When a fade animation ends, puts new text and, optionally, a new colour on a FadeAnmiTextView,
 * then starts that view's fade-in animator. The swap happens at the end of the animation, so the
 * old text stays visible until then.
 */
package com.elretor.view;

import android.animation.Animator;

class FadeAnimListener implements Animator.AnimatorListener {

    final FadeAnmiTextView view;
    final String text;
    /**
     * The colour value -1 means leave the text colour unchanged.
     */
    final int color;

    FadeAnimListener(FadeAnmiTextView view, String text, int color) {
        this.view = view;
        this.text = text;
        this.color = color;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The text is replaced before the fade-in starts.
        this.view.setText(this.text);
        // -1 keeps the current text color
        if (this.color != -1) {
            this.view.setTextColor(this.color);
        }

        // The view's fadeInAnimator has to exist by the time the animation ends.
        this.view.fadeInAnimator.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

}
