/*
 * Adds a rubber-band effect to a ScrollView whose first child is its content. onLayout records the
 * child's resting bounds. dispatchTouchEvent watches drags that begin at the top or bottom edge,
 * shifts the child by half the drag distance and reports that shift to an OverScrollListener. On
 * release it lays the child back at rest and plays a 300 ms slide. Whenever a child is present,
 * every event is still passed on to normal ScrollView handling.
 */
package com.elretor.templus.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
	private Animation.AnimationListener animationListener;

	public interface OverScrollListener {
		void onOverScroll(int scrollValue);
	}

	private View contentView;
	private Rect contentRect = new Rect();
	private float touchStartY;
	private boolean atTop = false;
	private boolean atBottom = false;
	/**
	 * Set once a drag passes the 50 px threshold; after that, smaller distances also move the
	 * child, and release only snaps back while it is set.
	 */
	private boolean overScrolling = false;
	private OverScrollListener overScrollListener;

	public ReboundScrollView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void onFinishInflate() {
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (contentView != null) {
			contentRect.set(contentView.getLeft(), contentView.getTop(),
					contentView.getRight(), contentView.getBottom());
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean result = false;
		if (contentView == null) {
			result = super.onTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Edge state is captured only on touch-down, so an over-scroll can only start from
				// a gesture that began at an edge.
				atTop = isAtTop();
				atBottom = isAtBottom();
				touchStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (isAtTop() || isAtBottom()) {
					int scrollValue = (int) ((ev.getY() - touchStartY));
					boolean needMove = (((atTop && scrollValue > 0) || (atBottom && scrollValue < 0)) || (atBottom && atTop));

					if (needMove) {
						// Example: a 120 px downward drag from the top gives scrollValue 120,
						// which passes the threshold, so translateY is 60 and the child is laid
						// out 60 px lower; the listener receives 60.
						if (Math.abs(scrollValue) >= 50 || overScrolling) {
							int translateY = (int) (0.5f * scrollValue);

							contentView.layout(contentRect.left, contentRect.top
									+ translateY, contentRect.right,
									contentRect.bottom + translateY);

							if (overScrollListener != null) {
								overScrollListener.onOverScroll(translateY);
							}

							overScrolling = true;
						}

					}
				} else {

					// The drag has left both edges, so clearing the flags blocks the rubber band
					// until the next touch-down.
					atTop = false;
					atBottom = false;
					touchStartY = ev.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				

				if (overScrolling) {

					TranslateAnimation translateAnimation = new TranslateAnimation(
							0, 0, contentView.getTop(), contentRect.top);
					translateAnimation.setDuration(300);
					
					if(null!=animationListener&&isAtBottom()){
						
						translateAnimation.setAnimationListener(animationListener);
					
					}
					contentView.startAnimation(translateAnimation);

					// The layout returns to rest at once; the animation only draws the slide back.
					contentView.layout(contentRect.left, contentRect.top,
							contentRect.right, contentRect.bottom);

					atTop = false;
					atBottom = false;
					overScrolling = false;
				}

				break;

			}

			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	private boolean isAtTop() {
		return (getScrollY() == 0 || contentView.getHeight() < getHeight()
				+ getScrollY());
	}

	private boolean isAtBottom() {
		return (contentView.getHeight() <= getHeight() + getScrollY());
	}

	public void setOverScrollListener(OverScrollListener m) {
		this.overScrollListener = m;
	};
	
	public void setAnimationListener(Animation.AnimationListener m){
		
		this.animationListener = m;
	};

}
