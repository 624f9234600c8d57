/*
 * A vertical LinearLayout whose first child is an inflated header, hidden above the top by a
 * negative top margin; pulling down on the content grows that margin to reveal it.
 * onInterceptTouchEvent takes over a downward step only when the child reached through
 * childListViewPath is at its top. onTouchEvent then moves the header through movePull and, on
 * release, either starts a refresh or springs back. Margin animations come from a Scroller that
 * computeScroll reads on each frame. While a refresh runs, canPull is false, so both touch methods
 * ignore input until cancelRefresh or one of its aliases sets it again.
 */
package com.elretor.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.elretor.R;

/**
 * Pull-to-refresh container layout.
 * <p>
 * While refreshing, the header shows a progress text and a cancel button;
 * pulling is disabled until cancelRefresh is called.
 */
public class OrganizeRefreshableView extends LinearLayout {

	// 添加进度文字显示
	private TextView progressText;
	private Button cancelButton;

	private final int scrollDuration = 250;
	/**
	 * Negative top margin that exactly hides the header, whose height is set to its negation. With
	 * -60, the header is 60 px tall and sits fully above the top. The attribute constructor
	 * replaces this value with a dimension resource.
	 */
	private int headHeight = -60;

	/**
	 * 1 means the arrow points down with the pull text shown; 0 means it has been rotated up for
	 * the release text.
	 */
	private int arrowState = 1;
	private boolean interceptLocked = false;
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
	private LinearLayout timeLayout;
	private String pullDownText;
	private String releaseText;

	private boolean canPull = true;

	// {3, 0, 1, 0} means getChildAt(3).getChildAt(0).getChildAt(1).getChildAt(0)
	private int[] childListViewPath = { 3, 0, 1, 0 };

	private boolean isPulling;
	private Context context = null;

	public boolean getPullEvent() {
		return isPulling;
	}

	public boolean getCanPull() {
		return this.canPull;
	}

	// 设置刷新数据进度
	public void setProgressText(String text) {
		// Only stores the prefix; it shows up on the next setProgress call.
		progressPrefix = text;
	}

	public void setCanPull(boolean canPull) {
		this.canPull = canPull;

	}

	/**
	 * Handler of refresh event.
	 */
	public static interface OnRefreshListener {
		void onRefresh(OrganizeRefreshableView view);
	}

	/**
	 * Keeps the default headHeight and leaves progressPrefix unset.
	 */
	public OrganizeRefreshableView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private String progressPrefix;

	public OrganizeRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headHeight = context.getResources().getDimensionPixelSize(
				R.dimen.pull_Refreshable_head_high);
		// The one-argument constructor skips this, so setProgress then prints the text null before
		// the number unless setProgressText was called.
		progressPrefix = context.getResources().getString(R.string.loading1);
		this.context = context;
		initView();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Initialize post refresh view.
	 * 
	 */
	private void initView() {
		scroller = new Scroller(context);
		header = LayoutInflater.from(context).inflate(
				R.layout.organize_refresh_top_item, null);
		arrowImage = (ImageView) header.findViewById(R.id.indicator);
		progressBar = (ProgressBar) header.findViewById(R.id.progress);
		progressText = (TextView) header.findViewById(R.id.tv_refresh_progress);
		cancelButton = (Button) header.findViewById(R.id.bt_cancel);
		hintText = (TextView) header.findViewById(R.id.refresh_hint);
		timeText = (TextView) header.findViewById(R.id.refresh_time);
		timeLayout = (LinearLayout) header
				.findViewById(R.id.refresh_time_layout);

		// Height is -headHeight and the margin is headHeight, so the header starts exactly out of
		// sight.
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				-headHeight);
		lp.topMargin = headHeight;
		lp.gravity = Gravity.CENTER;
		addView(header, lp);

		pullDownText = context.getResources().getString(
				R.string.refresh_down_text);
		releaseText = context.getResources().getString(
				R.string.refresh_release_text);

		// Rotates about the arrow's own center. fillAfter keeps the final angle after the
		// animation ends, so the arrow stays flipped.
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
	
	public void setBtnCancelProgressListener(View.OnClickListener listener) {
		// Requires initView to have run and resetViews not to have cleared the button.
		cancelButton.setOnClickListener(listener);
	}

	private void onMoveStart() {
	}

	// Last raw Y, shared by onTouchEvent and onInterceptTouchEvent
	private int lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canPull) {
			return false;
		}
		// Raw screen coordinates stay steady while the header margin shifts this layout's content,
		// which local Y would not.
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int movedY = y - lastY;
			// While interceptLocked is false, every move step is passed on, whatever its size.
			if ((movedY < 6 && movedY > -1) || interceptLocked == false) {
				onMoveStart();
				movePull(movedY);
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL both end the pull in the same way.
			onRelease();
		}
		return true;
	}

	/**
	 * Called when the touch ends; starts refreshing or springs back.
	 */
	private void onRelease() {
		// The top margin is the header's current offset. 0 means fully shown, and headHeight means
		// hidden.
		int lastTop = ((LayoutParams) header.getLayoutParams()).topMargin;

		arrowImage.setVisibility(View.GONE);
		arrowImage.clearAnimation();
		arrowImage.setImageResource(R.drawable.refresh_down);
		arrowState = 1;

		// Released more than 15px below the fully shown position with refresh enabled, so it
		// refreshes. Anything else scrolls the header away.
		if (lastTop > 15 && refreshEnabled) {
			startRefreshing();
		} else {
			springBack();
		}
		isPulling = false;

	}

	private void springBack() {
		int lastTop = ((LayoutParams) header.getLayoutParams()).topMargin;

		// Animates from the current margin back to headHeight. From 10 with a headHeight of -60,
		// dy is -70.
		scroller.startScroll(0, lastTop, 0, headHeight - lastTop);
		invalidate();

	}

	/**
	 * Shows the refreshing header and notifies the refresh listener.
	 */
	private void startRefreshing() {
		int lastTop = ((LayoutParams) header.getLayoutParams()).topMargin;

		arrowImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		cancelButton.setBackgroundResource(R.drawable.bt_pull_cancel_selector);
		cancelButton.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		// Animates the margin to 0, so the header stays fully visible while the refresh runs.
		scroller.startScroll(0, lastTop, 0, 0 - lastTop);
		invalidate();

		// refreshing becomes true only if a listener exists, but pulling is disabled either way.
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
			refreshing = true;
		}
		setCanPull(false);
	}

	/**
	 * Shows the same header as startRefreshing without calling the listener, for a refresh started
	 * from code.
	 */
	public void showRefreshingState() {
		int lastTop = ((LayoutParams) header.getLayoutParams()).topMargin;

		arrowImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		cancelButton.setBackgroundResource(R.drawable.bt_pull_cancel_selector);
		cancelButton.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		scroller.startScroll(0, lastTop, 0, 0 - lastTop);
		invalidate();
		refreshing = true;
		setCanPull(false);
	}

	@Override
	public void computeScroll() {
		// Returns true while the animation is running. Each frame sets the margin and invalidates,
		// which triggers computeScroll again. Math.max keeps the header from going above its
		// hidden position.
		if (scroller.computeScrollOffset()) {
			int scrollerY = scroller.getCurrY();

			LayoutParams lp = (LayoutParams) header.getLayoutParams();
			lp.topMargin = Math.max(scrollerY, headHeight);
			header.setLayoutParams(lp);
			header.invalidate();
			invalidate();
		}
	}

	/**
	 * Move pullDownView according to moved pixels.
	 * 
	 * @param y
	 */
	private void movePull(int y) {
		int lastTop = 0;
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		if (y > 0) {
			// Downward finger motion is damped to 30 percent. From a margin of -60, a 20 px step
			// gives -54.
			lastTop = (int) (lp.topMargin + y * 0.3f);
			lp.topMargin = lastTop;
			header.setLayoutParams(lp);
			header.invalidate();
			invalidate();
		} else {
			// y<=0
			int lastTopY = (int) (lp.topMargin + y * 0.9f);
			Log.i("aa", String.valueOf(lastTopY));
			if (lastTopY >= headHeight) {
				lastTop = lastTopY;
				lp.topMargin = lastTop;
				header.setLayoutParams(lp);
				header.invalidate();
				invalidate();
			}
		}
		hintText.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		// A margin above 0 means the header has been pulled past fully shown, which is where
		// releasing refreshes. arrowState makes each rotation start only once per crossing.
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

	private void setRefreshTime(Long time) {
	}

	public void setRefreshEnabled(boolean refresh_enabled) {
		this.refreshEnabled = refresh_enabled;
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Call this method to restore scrolling function of RefreshableView after
	 * refreshing finished. This hides the header and the cancel button.
	 */
	public void cancelRefresh() {
		int lastTop = ((LayoutParams) header.getLayoutParams()).topMargin;

		arrowImage.setVisibility(View.GONE);

		timeText.setVisibility(View.GONE);
		// dy is headHeight relative to the current margin, so from 0 the scroll ends at
		// headHeight. From other margins, computeScroll clamps the result at headHeight.
		scroller.startScroll(0, lastTop, 0, headHeight);
		invalidate();
		refreshing = false;

		cancelButton.setVisibility(View.GONE);
		// Removes the selector background that startRefreshing set.
		cancelButton.setBackgroundDrawable(null);
		progressText.setVisibility(View.GONE);
		setCanPull(true);
	}

	/**
	 * Intercepts a downward move when the child list is scrolled to its top.
	 * 
	 * @param ev
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While pulling is disabled, the child list receives every event.
		if (!canPull) {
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
			int moveY = y - lastY;
			// lastY is updated on every move, so the 6 px threshold applies to the step between
			// two events, not to the distance from DOWN.
			lastY = y;
			if (moveY > 6 && isChildListViewAtTop()) {
				intercepted = true;
			}
			break;
		default:
			break;
		}
		return intercepted;
	}

	private boolean isChildListViewAtTop() {
		boolean atTop = false;

		// The lookup runs only while childListView is null; after that the view it found is
		// reused.
		if (childListView == null) {
			for (int i = 0; i < childListViewPath.length; i++) {
				// Path steps whose index is out of range are skipped, leaving the deepest view
				// reached. Intermediate views are cast to ViewGroup.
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
			// At the top means the first visible row is position 0 and its top lies within 3 px of
			// the list's top padding.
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

	public void setProgress(int progress) {
		// A prefix of "Loading" with 42 shows "Loading42%".
		progressText.setText(progressPrefix + progress + "%");
	}

	/**
	 * When clicking event starts and finishes in child view under parent view,
	 * there is no way to start scrolling in this aspect. User can set the
	 * childview (must be the instance of view container) and its child view
	 * offsets to enable scrolling function.
	 * 
	 * @param paths
	 */

	public void setChildlistViewLocation(int... paths) {
		this.childListViewPath = paths;
	}

	/**
	 * Cancels both animations and drops references to views, listener, strings, path and context.
	 */
	public void resetViews() {
		LayoutInflater.from(context).inflate(R.layout.view_null, null);
		scroller = null;
		header = null;
		arrowImage = null;
		progressBar = null;
		hintText = null;
		timeText = null;
		timeLayout = null;
		refreshListener = null;
		pullDownText = null;
		releaseText = null;
		childListViewPath = null;
		if (rotateUp != null) {
			rotateUp.cancel();
			rotateUp = null;
		}
		if (rotateDown != null) {
			rotateDown.cancel();
			rotateDown = null;
		}
		context = null;
		progressText = null;
		cancelButton = null;
		childListView = null;
	}


	/** Refreshing finished (same as cancelRefresh: the header and the cancel button go away). */
	public void finishRefresh() {
		cancelRefresh();
	}

	/** Same as cancelRefresh(). */
	public void onRefreshComplete() {
		cancelRefresh();
	}

	/** Shows the refreshing header (same as showRefreshingState). */
	public void startRefresh() {
		showRefreshingState();
	}
}
