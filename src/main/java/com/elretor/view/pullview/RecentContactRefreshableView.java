/*
 * A vertical LinearLayout with a header, hidden by a negative top margin, that the user pulls down
 * to request a refresh. onInterceptTouchEvent takes over only a downward move of more than 30 dp
 * while the child at childListViewPath is at its top. onTouchEvent then moves the header one to
 * one and, on release, refreshes or springs back. refreshEnabled also acts as a lock:
 * startRefreshing clears it so both touch methods ignore input, and showResult sets it again while
 * it shows a success or failure line and posts a delayed task. Several methods do nothing while
 * context is null.
 */
package com.elretor.view.pullview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.elretor.R;

import java.util.Timer;

public class RecentContactRefreshableView extends LinearLayout {
	private final int scrollDuration = 250;
	/**
	 * Top margin that hides the header, which is -headHeight tall. Both constructors replace the
	 * default with a dimension resource.
	 */
	private int headHeight = -60;

	private int arrowState = 1;
	private boolean isLoading = false;
	private boolean refreshEnabled = true;
	private boolean refreshing = false;

	private Scroller scroller;

	private View header;
	private View childListView;
	private ImageView arrowImage;
	private Animation rotateUp;
	private Animation rotateDown;
	private ProgressBar progressBar;
	private TextView hintText;
	private TextView timeText;
	private OnRefreshListener refreshListener;
	private LinearLayout finishLayout;
	private TextView finishHintText;
	private ImageView successImage;
	private String pullDownText;
	private String releaseText;
	/**
	 * Index 1 is the first view after the header, because the header is added as child 0 during
	 * construction.
	 */
	private int[] childListViewPath = { 1 };

	private boolean isPulling;
	private Context context = null;

	private final Timer timer = new Timer(true);

	public boolean getPullEvent() {
		return isPulling;
	}

	/**
	 * Handler of refresh event.
	 */
	public static interface OnRefreshListener {
		void onRefresh(RecentContactRefreshableView view);
	}

	public RecentContactRefreshableView(Context context) {
		super(context);
		this.context = context;
		this.headHeight = context.getResources().getDimensionPixelSize(
				R.dimen.pull_Refreshable_head_high);
		initView();
	}

	public RecentContactRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.headHeight = context.getResources().getDimensionPixelSize(
				R.dimen.pull_Refreshable_head_high);
		initView();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Initialize post refresh view.
	 */
	private void initView() {
		scroller = new Scroller(context);
		header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item,
				null);
		arrowImage = (ImageView) header.findViewById(R.id.refresh_hint_img);
		progressBar = (ProgressBar) header.findViewById(R.id.progress);
		hintText = (TextView) header.findViewById(R.id.refresh_hint);
		timeText = (TextView) header.findViewById(R.id.refresh_time);
		finishLayout = (LinearLayout) header
				.findViewById(R.id.refresh_finish_layout);
		finishHintText = (TextView) header.findViewById(R.id.refresh_finish_hint);
		successImage = (ImageView) header.findViewById(R.id.refresh_success_img);
		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, -headHeight);
		lp.topMargin = headHeight;
		lp.gravity = Gravity.CENTER;
		addView(header, lp);
		pullDownText = context.getResources().getString(
				R.string.refresh_down_text);
		releaseText = context.getResources().getString(
				R.string.refresh_release_text);

		rotateUp = new RotateAnimation(0.0f, -180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(scrollDuration);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180.0f, 0.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(scrollDuration);
		rotateDown.setFillAfter(true);
	}

	private int lastTouchY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Also rejects input during a refresh, because startRefreshing clears refreshEnabled.
		if (context == null || refreshEnabled == false) {
			return false;
		}

		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// When the parent intercepts mid-gesture, this view receives the gesture starting with
			// a MOVE instead of a DOWN. A lastTouchY of 0 marks that case, so the first move only
			// records a position. A raw Y of exactly 0 is treated the same way.
			if (lastTouchY != 0) {
				movePull(y - lastTouchY);
			}
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			lastTouchY = 0;
			onRelease();

			// Fresh params have a top margin of 0 and default gravity. A scroll started by
			// onRelease keeps writing margins into them on later frames through computeScroll.
			if (!this.hasFocus()) {
				LayoutParams lp = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, -headHeight);
				header.setLayoutParams(lp);
			}
			break;
		}

		return true;
	}

	/**
	 * Called when the touch ends; starts refreshing or springs back.
	 */
	private void onRelease() {
		int lastTop = ((LayoutParams) header.getLayoutParams()).topMargin;

		arrowImage.setVisibility(View.GONE);
		arrowImage.clearAnimation();
		arrowImage.setImageDrawable(null);
		arrowState = 1;

		// Refreshes once the header is pulled more than 10 px past fully shown. No refreshEnabled
		// check is needed because the touch methods already return early while it is false.
		if (lastTop > 10) {
			startRefreshing();
		} else {
			springBack();
		}
		isPulling = false;

	}

	private void springBack() {
		int lastTop = ((LayoutParams) header.getLayoutParams()).topMargin;

		scroller.startScroll(0, lastTop, 0, headHeight - lastTop);
		// postInvalidate schedules the redraw that runs computeScroll and can be called from any
		// thread.
		postInvalidate();
	}

	/**
	 * Start refreshing immediately without dragging pulldown view.
	 */
	public void startRefreshing() {
		if (context != null) {
			// Locks out pulling until showResult sets this back to true.
			refreshEnabled = false;
			int lastTop = ((LayoutParams) header.getLayoutParams()).topMargin;

			finishLayout.setVisibility(View.GONE);
			arrowImage.setImageDrawable(null);
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			// Scrolls the margin to 0 so the header stays fully in view during the refresh.
			scroller.startScroll(0, lastTop, 0, 0 - lastTop);
			postInvalidate();

			if (refreshListener != null) {
				refreshListener.onRefresh(this);
				// refreshing becomes true only when a listener was notified.
				refreshing = true;
			}
		}
	}

	@Override
	public void computeScroll() {
		if (context != null) {
			if (scroller.computeScrollOffset()) {
				int scrollerY = scroller.getCurrY();

				LayoutParams lp = (LayoutParams) header.getLayoutParams();
				// Keeps the header from scrolling above its hidden position.
				lp.topMargin = Math.max(scrollerY, headHeight);
				header.setLayoutParams(lp);
				header.invalidate();
				invalidate();
			}
		}

	}

	/**
	 * Move pullDownView according to moved pixels.
	 */
	private void movePull(int y) {
		int lastTop = 0;
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		if (y > 0) {
			// The header follows the finger one to one, unlike a damped pull.
			lastTop = (int) (lp.topMargin + y * 1f);
			lp.topMargin = lastTop;
			header.setLayoutParams(lp);
			header.postInvalidate();
			postInvalidate();
		} else {
			// y<=0
			int lastTopY = (int) (lp.topMargin + y * 1f);
			// An upward step that would pass the hidden position is dropped whole, and the margin
			// stays where it was.
			if (lastTopY >= headHeight) {
				lastTop = lastTopY;
				lp.topMargin = lastTop;
				header.setLayoutParams(lp);
				header.postInvalidate();
				postInvalidate();
			}
		}
		hintText.setVisibility(View.VISIBLE);
		// The arrow image is set on every step because onRelease and startRefreshing clear it.
		arrowImage.setImageResource(R.drawable.refresh_down);
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		// Past a margin of 0, the hint switches to release text, and the arrow flips once per
		// crossing as tracked by arrowState.
		if (lp.topMargin > 0) {
			hintText.setText(R.string.refresh_release_text);

			if (arrowState == 1) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUp);
				arrowState = 0;
			}
		} else {
			hintText.setText(R.string.refresh_down_text);
			if (arrowState == 0) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
				arrowState = 1;
			}
		}
		isPulling = true;
	}

	public void setRefreshEnabled(boolean refresh_enabled) {
		if (context != null) {
			this.refreshEnabled = refresh_enabled;
		}
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		if (context != null) {
			this.refreshListener = refreshListener;
		}
	}

	LayoutParams getParams() {
		return (LayoutParams) header.getLayoutParams();
	}

	/**
	 * Shows the refresh result in the header and re-enables pulling.
	 * 
	 * @param success
	 */
	public void showResult(boolean success) {
		try {
			// Re-enables pulling first, so a failure in the steps below still leaves input
			// unlocked.
			refreshEnabled = true;
			timeText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			finishLayout.setVisibility(View.VISIBLE);

			// Without a context the outcome text and icon are left unchanged, but the finish
			// layout and delayed task still apply.
			if (context != null) {
				if (success) {
					finishHintText.setText(R.string.refresh_successfully);
					successImage.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.refresh_success));
				} else {
					finishHintText.setText(R.string.refresh_fail);
					successImage.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.refresh_fail));
				}
			}
			// The task runs 500 ms later on the UI thread and receives this view.
			postDelayed(new RecentContactRefreshTask(this), 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scrolls the header back and clears the refreshing state.
	 */
	public void cancelRefresh() {
		try {
			int lastTop = getParams().topMargin;

			finishLayout.setVisibility(View.GONE);
			arrowImage.setImageDrawable(null);
			arrowImage.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);

			// dy is headHeight relative to the current margin, so from 0 the header ends at
			// headHeight. Other starts are clamped by computeScroll.
			scroller.startScroll(0, lastTop, 0, headHeight);
			postInvalidate();
			refreshing = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not updated during moves, so movedY below is the total distance since DOWN.
	 */
	private int lastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (context == null || refreshEnabled == false) {
			return false;
		}

		int action = ev.getAction();
		int y = (int) ev.getRawY();
		boolean intercepted = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int movedY = y - lastY;
			// The threshold scales with density. At a density of 2.0, dpToPx(30) is 60 px.
			if (movedY > dpToPx(30) && isChildListViewAtTop()) {
				intercepted = true;
			}
			break;
		default:
			break;
		}
		return intercepted;
	}

	public int dpToPx(int dp) {
		Resources r = getContext().getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());
		// The cast drops the fraction: 30 dp at a density of 1.5 gives 45, and 0.7 px would give
		// 0.
		return (int) px;
	}

	private boolean isChildListViewAtTop() {
		boolean atTop = false;

		// Resolved once and cached until setChildlistViewLocation clears it.
		if (childListView == null) {
			for (int i = 0; i < childListViewPath.length; i++) {
				if (i == 0 && this.getChildCount() > childListViewPath[i]) {
					childListView = this.getChildAt(childListViewPath[i]);
				} else if (childListView != null
						&& ((ViewGroup) childListView).getChildCount() > childListViewPath[i]) {
					childListView = ((ViewGroup) childListView)
							.getChildAt(childListViewPath[i]);
				}
			}
		}

		if (childListView instanceof ListView) {
			View firstChild = ((ListView) childListView).getChildAt(0);
			// At the top means position 0 is first visible and its top lies within 3 px of the
			// list's top padding.
			if (firstChild != null
					&& Math.abs(firstChild.getTop()
							- ((ListView) childListView).getListPaddingTop()) < 3
					&& ((ListView) childListView).getFirstVisiblePosition() == 0) {
				atTop = true;
			}
		} else if (childListView instanceof ScrollView) {
			if (((ScrollView) childListView).getScrollY() == 0) {
				atTop = true;
			}
		}

		return atTop;
	}

	/**
	 * When clicking event starts and finishes in child view under parent view,
	 * there is no way to start scrolling in this aspect. User can set the
	 * childview (must be the instance of view container) and its child view
	 * offsets to enable scrolling function.
	 */
	public void setChildlistViewLocation(int... paths) {
		if (context != null) {
			// Clears the cached view so the next interception check resolves the new path.
			childListView = null;
			this.childListViewPath = paths;
		}
	}

}
