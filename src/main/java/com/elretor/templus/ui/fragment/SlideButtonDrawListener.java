/*
 * On each draw of the slide button, it moves the bottom background text so that its right edge
 * sits at the button's left. For example, left 150 with a text width of 100 gives x 50.
 */
package com.elretor.templus.ui.fragment;

import com.elretor.view.MyButton;

class SlideButtonDrawListener implements MyButton.OnDrawListener {
	final MessageRecordFragment fragment;

	SlideButtonDrawListener(final MessageRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDraw(int left, int top) {
		int textWidth = fragment.bottomBgText.getWidth();
		int startX = -textWidth + left;
		fragment.bottomBgText.setX(startX);
	}
}
