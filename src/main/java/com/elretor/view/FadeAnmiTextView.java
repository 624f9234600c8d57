/*
 * A TextView that changes its text with an alpha fade. animateText does nothing when the text is
 * unchanged. Otherwise it finishes any running fade, gives each fade half of the duration and
 * starts the fade-out. It then attaches a FadeAnimListener carrying the new text and visibility.
 * Both animators are built once per view and animate its alpha.
 */
package com.elretor.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 支持动画切换文字内容的TextView
 * 
 */
public class FadeAnmiTextView extends TextView {

	private ObjectAnimator fadeOutAnimator;
	ObjectAnimator fadeInAnimator;

	public FadeAnmiTextView(Context context) {
		super(context);
		initAnimators();
	}

	public FadeAnmiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimators();
	}

	public FadeAnmiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAnimators();
	}

	private void initAnimators() {
		fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[] { 1f, 0f });
		fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[] { 0f, 1f });
	}

	public void animateText(long animDuration, String text, int visibility) {
		// With equal text nothing happens, including no visibility change.
		boolean isTextEqual = TextUtils.equals(text, getText());
		if (!isTextEqual) {
			// end() jumps a running fade to its final alpha and notifies its listeners, so a
			// pending listener from the previous call runs before the new one is attached.
			if (fadeOutAnimator.isRunning()) {
				fadeOutAnimator.end();
			}
			if (fadeInAnimator.isRunning()) {
				fadeInAnimator.end();
			}
			// A duration of zero or less sets the text at once, but the animators below still run
			// with that duration.
			if (animDuration <= 0) {
				setText(text);
			}
			// Example: 600 ms gives 300 ms for the fade-out and 300 ms for the fade-in.
			fadeInAnimator.setDuration(animDuration / 2);
			fadeOutAnimator.setDuration(animDuration / 2);

			fadeOutAnimator.removeAllListeners();
			fadeOutAnimator.start();

			// Earlier listeners are removed, so the fade-out animator holds only this one. The listener
			// carries the new text and visibility.
			fadeOutAnimator.addListener(new FadeAnimListener(FadeAnmiTextView.this, text, visibility));
		}
	}

}
