/*
 * Provides a pull-to-refresh LinearLayout. A header is inflated in the constructor and placed
 * above the top edge with a negative top margin, and that margin is the header's only position
 * state. onInterceptTouchEvent takes over a gesture once the finger moves down more than 6 px
 * while the resolved list or scroll child is at its top. onTouchEvent then moves the header
 * through onPullMove and ends the gesture with onPullRelease. Releasing far enough calls
 * startRefresh, which scrolls the header to margin 0, turns off touch handling and notifies the
 * OnRefreshListener; showFinish shows the result and posts a RefreshableViewResetTask that hides
 * the header 500 ms later. computeScroll applies the Scroller animations frame by frame, and
 * cancelRefresh clears context and the widgets, after which the methods that check context do
 * nothing.
 */
package com.elretor.view.pullview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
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
import com.elretor.util.AppLog;

import java.util.Calendar;
import java.util.Timer;

/**
 * 
 * 下拉刷新view
 */

public class RefreshableView extends LinearLayout {
    /**
     * Set by the constructors and cleared by cancelRefresh; almost every public method and touch
     * handler checks it for null, so a null context marks the view as released.
     */
    private Context               context             = null;
    /**
     * Animates the header: startScroll records a start and a distance in top-margin units, and
     * computeScroll copies the current value into the header's top margin.
     */
    private Scroller              scroller;
    private View                  headView;
    private ImageView             arrowImage;
    private final int             animDuration        = 250;
    private Animation             rotateUp;
    private Animation             rotateDown;
    private ProgressBar           progressBar;
    private TextView              hintText;
    private TextView              timeText;
    private LinearLayout          timeLayout;
    private OnRefreshListener     refreshListener;
    private TextView              finishHint;
    private ImageView             successImage;
    private LinearLayout          finishLayout;

    /**
     * Replaced in the constructors by a dimension resource. It is the header's hidden top margin
     * and the lowest margin that computeScroll and onPullMove allow; its negation is the header
     * height.
     */
    private int                   headHeight          = -60;
    private String                pullDownText;
    private String                releaseText;
    /**
     * Raw screen Y of the previous touch event, shared by onInterceptTouchEvent and onTouchEvent,
     * so each move is measured from the last event whichever handler saw it.
     */
    private int                   lastY;
    private boolean               pulling;
    /**
     * Flipped only when the state changes, so the arrow rotates once each time the margin crosses
     * 0 rather than on every move.
     */
    private int                   arrowState          = 1;                //0 is release,1 is down.
    /**
     * While false, onTouchEvent applies every move step; while true, it applies only steps of 0 to
     * 5 px.
     */
    private boolean               moveLocked          = false;
    /**
     * Gates both touch handlers; startRefresh clears it and showFinish sets it again, so gestures
     * are ignored while a refresh runs.
     */
    private boolean               refreshEnabled      = true;
    /**
     * Set only when startRefresh reaches a listener, and cleared by hideFinish.
     */
    private boolean               refreshing          = false;
    private int[]                 childIndexes        = new int[] { 1 };  // index path from this view down to the list/scroll child
    /**
     * Time of the last completed refresh; set in initViews and hideFinish, and read by
     * updateTimeText.
     */
    Calendar                      lastRefreshTime;
    /**
     * Cached result of walking childIndexes; isChildAtTop resolves it lazily and
     * setChildlistViewLocation resets it.
     */
    private View                  childListView       = null;
    private final Timer           timer               = new Timer(true);

    /**
     * 
     * <p>
     * 
     * 功能描述：刷新回调
     * 
     * </p>
     * void
     */
    public interface OnRefreshListener {
        /**
         * Called synchronously from startRefresh. Touch handling stays off until showFinish or
         * setRefreshEnabled(true) runs, so the refresh should end with one of them.
         */
        public void onRefresh(RefreshableView view);
    }

    /** The name some screens use for OnRefreshListener. */
    public interface RefreshListener extends OnRefreshListener {
    }

    /**
     * 
     * <p>
     * 
     * 功能描述：是否正在下拉
     * 
     * </p>
     * 
     * @return
     * boolean
     */
    public boolean getPullEvent() {
        // True from the first applied move of a drag until onPullRelease, which lets callers tell
        // a pull in progress from a plain touch.
        return pulling;
    }

    /**
     * 
     * <p>
     * 
     * 功能描述：构造方法
     * 
     * </p>
     * 
     * @param context
     */
    public RefreshableView(Context context) {
        // Like the two-argument constructor, this creates the head, its widgets and the scroller.
        super(context);
        this.context = context;
        // Must be read before initViews, because the header's layout params are built from
        // headHeight.
        headHeight = this.context.getResources().getDimensionPixelSize(R.dimen.pull_Refreshable_head_high);
        initViews();
    }

    /**
     * 
     * <p>
     * 
     * 功能描述：构造方法
     * 
     * </p>
     * 
     * @param context
     * @param attrs
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Same order as the one-argument constructor: headHeight is loaded before initViews uses
        // it.
        headHeight = this.context.getResources().getDimensionPixelSize(R.dimen.pull_Refreshable_head_high);
        initViews();
    }

    /**
     * 
     * <p>
     * 
     * 功能描述：初始化
     * 
     * </p>
     * void
     */
    private void initViews() {
        // Starting the clock here makes the first pull show the time since the view was created.
        lastRefreshTime = Calendar.getInstance();
        scroller = new Scroller(context);
        // Inflated without a parent; addView below supplies the layout params that hide it.
        headView = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
        arrowImage = (ImageView) headView.findViewById(R.id.refresh_hint_img);
        progressBar = (ProgressBar) headView.findViewById(R.id.progress);
        hintText = (TextView) headView.findViewById(R.id.refresh_hint);
        timeText = (TextView) headView.findViewById(R.id.refresh_time);
        timeLayout = (LinearLayout) headView.findViewById(R.id.refresh_time_layout);
        finishLayout = (LinearLayout) headView.findViewById(R.id.refresh_finish_layout);
        finishHint = (TextView) headView.findViewById(R.id.refresh_finish_hint);
        successImage = (ImageView) headView.findViewById(R.id.refresh_success_img);

        // Height -headHeight with top margin headHeight puts the header just above the visible
        // area; for example, with headHeight -60 the header is 60 px tall and shifted up by 60 px.
        LayoutParams headPaddingParams = new LayoutParams(LayoutParams.FILL_PARENT, -headHeight);
        headPaddingParams.topMargin = headHeight;
        headPaddingParams.gravity = Gravity.CENTER;
        // Added during construction, so it becomes child 0 and the XML children follow it; this is
        // why the default childIndexes path starts at 1.
        addView(headView, headPaddingParams);

        Resources res = context.getResources();
        pullDownText = res.getString(R.string.refresh_down_text);
        releaseText = res.getString(R.string.refresh_release_text);
        
        // The pivot is the image centre. Fill-after keeps the arrow turned until rotateDown runs,
        // and onPullMove swaps the two animations only when arrowState changes.
        rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(animDuration);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(animDuration);
        rotateDown.setFillAfter(true);
    }

    /**
     * 
     * <p>
     * 
     * 功能描述：更新时间
     * 
     * </p>
     * void
     */
    private void updateTimeText() {
        Calendar current = Calendar.getInstance();
        long nowMillis = current.getTimeInMillis();
        long lastRefreshMillis = lastRefreshTime.getTimeInMillis();
        // Each unit is counted by integer division. For example, 90 minutes gives day 0, hour 1
        // and minute 90, so the text shows 1 hour; under a minute no branch runs and the previous
        // text stays.
        int day = new Long((nowMillis - lastRefreshMillis) / (1000 * 3600 * 24)).intValue();
        int hour = new Long((nowMillis - lastRefreshMillis) / (1000 * 3600)).intValue();
        int minute = new Long((nowMillis - lastRefreshMillis) / (1000 * 60)).intValue();
        if (day != 0) {
            timeText.setText(day + "天");
        } else {
            if (hour != 0) {
                timeText.setText(hour + "小时");
            } else {
                if (minute != 0) {
                    timeText.setText(minute + "分钟");
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After cancelRefresh, context is null and the event is not consumed, so it goes to normal
        // handling.
        if (null != context) {
            if (refreshEnabled) {
                // Raw Y matches how onInterceptTouchEvent stores lastY, so the delta stays
                // consistent when the gesture is handed over.
                int touchY = (int) event.getRawY();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = touchY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dy = touchY - lastY;
                    // With moveLocked false, every step passes. Otherwise only steps from 0 to 5
                    // px are applied: dy 3 moves the header, while dy 8 or -2 is dropped, though
                    // lastY still advances.
                    if ((dy < 6 && dy > -1) || !moveLocked) {
                        updateTimeText();
                        onPullMove(dy);
                    }
                    lastY = touchY;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onPullRelease();
                    break;
                default:
                    break;
                }
                // Every event is consumed while refresh is enabled, so the rest of the gesture
                // keeps arriving here.
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * <p>
     * 
     * 功能描述：松开开始刷新
     * 
     * </p>
     * void
     */
    private void onPullRelease() {
        LayoutParams params = (LayoutParams) headView.getLayoutParams();
        arrowImage.setVisibility(View.GONE);
        arrowImage.clearAnimation();
        arrowImage.setImageResource(R.drawable.refresh_down);
        // Reset so the next drag starts with the downward arrow, ready for the rotateUp
        // transition.
        arrowState = 1;
        // A margin above 15 px starts a refresh; for example, 20 refreshes, while 10 scrolls back
        // even though onPullMove showed the release hint for any margin above 0.
        if (params.topMargin > 15) {
            startRefresh();
        } else {
            scrollBackToHead();
        }
        pulling = false;
    }

    /**
     * 
     * <p>
     * 
     * 功能描述：回到初始位置
     * 
     * </p>
     * void
     */
    private void scrollBackToHead() {
        int topMargin = ((LayoutParams) headView.getLayoutParams()).topMargin;
        // The target is headHeight, the fully hidden position, from any current margin.
        scroller.startScroll(0, topMargin, 0, headHeight - topMargin);
        invalidate();
    }

    /**
     * 
     * <p>
     * 刷新回调任务，下拉刷新时候执行
     * </p>
     * void
     */
    public void startRefresh() {
        if (null != context) {
            // Cleared first, so both touch handlers ignore events until showFinish turns them back
            // on.
            refreshEnabled = false;
            int topMargin = ((LayoutParams) headView.getLayoutParams()).topMargin;

            finishLayout.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            // Scrolls from the current margin to 0, leaving the full header visible; from 40 the
            // distance is -40, and from -30 it is 30.
            scroller.startScroll(0, topMargin, 0, 0 - topMargin);
            invalidate();
			// Without a listener, the header still parks at 0 with the progress bar shown, and
			// refreshing stays false.
			if (refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh(this);
			}
        }
    }

    @Override
    public void computeScroll() {
        if (null != context) {
            // The framework calls this while drawing; each invalidate below asks for another frame
            // until the scroller finishes.
            boolean stillScrolling = scroller.computeScrollOffset();
            if (stillScrolling) {
                int topMargin = scroller.getCurrY();
                LayoutParams params = (LayoutParams) headView.getLayoutParams();
                // Clamped so no animation can take the header above its hidden position; a current
                // value of -75 with headHeight -60 becomes -60.
                params.topMargin = Math.max(topMargin, headHeight);
                headView.setLayoutParams(params);
                headView.invalidate();
                invalidate();
            }
        }
    }

    /**
     * 
     * <p>
     * 功能描述：随手指移动头部
     * <p>
     * 
     * @param dy
     * void
     */
    private void onPullMove(int dy) {
        LayoutParams params = (LayoutParams) headView.getLayoutParams();
        if (dy > 0) {
            // Downward moves are damped to 30%, and the compound assignment truncates toward zero.
            // For example, margin -60 with dy 10 gives -57, and dy 2 gives -59 from -59.4.
            params.topMargin += dy * 0.3f;
            headView.setLayoutParams(params);
            headView.invalidate();
            invalidate();
        } else {
            // Upward moves follow at 90%, but a step that would go below headHeight is dropped
            // whole, not clamped. From -50 with dy -20 the result is -68, which is below -60, so
            // the margin stays -50.
            int currentTopMargin = (int) (params.topMargin + dy * 0.9f);
            Log.i("aa", String.valueOf(currentTopMargin));
            if (currentTopMargin >= headHeight) {
            	 params.topMargin = currentTopMargin;
                 headView.setLayoutParams(params);
                 headView.invalidate();
                 invalidate();
            }
           
        }
        hintText.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Margin 0 means the header is fully shown; past that point the hint and arrow switch to
        // release.
        if (params.topMargin > 0) {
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
        pulling = true;
    }

    public void setRefreshEnabled(boolean enabled) {
        if (null != context) {
            this.refreshEnabled = enabled;
        }
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        if (null != context) {
            this.refreshListener = refreshListener;
        }
    }

    LayoutParams getParams() {
        return (LayoutParams) headView.getLayoutParams();
    }

    /**
     * 出现动画提示信息，0.5秒后隐藏
     */
    public void showFinish(boolean suc) {
        AppLog.logError("HOLLIS", "showFinish，suc=" + suc);
        if (null != context) {
            // Touch is turned back on before the header hides, so a new pull can start during the
            // 500 ms result display.
            refreshEnabled = true;

            timeText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
            if (suc) {
                finishHint.setText(R.string.refresh_successfully);
                successImage.setImageDrawable(context.getResources().getDrawable(R.drawable.refresh_success));
            } else {
                finishHint.setText(R.string.refresh_fail);
                successImage.setImageDrawable(context.getResources().getDrawable(R.drawable.refresh_fail));
            }
            // The posted task calls hideFinish on the UI thread 500 ms later.
            postDelayed(new RefreshableViewResetTask(this), 500); 
        }
    }

    /**
     * 
     * <p>
     * 
     * 功能描述：动画隐藏头部
     * 
     * </p>
     * void
     */
    public void hideFinish() {
        // If cancelRefresh has already run, the header and widgets are null; the resulting
        // exception is caught and printed instead of escaping from the posted task.
        try {
            int y = getParams().topMargin;
            finishLayout.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            // Moves by headHeight from the current margin. From 0, where startRefresh left it, the
            // scroll ends at headHeight, and computeScroll never lets a frame go lower than
            // headHeight.
            scroller.startScroll(0, y, 0, headHeight);
            invalidate();
            refreshing = false;
            // updateTimeText measures the next pull's elapsed time from this moment.
            lastRefreshTime = Calendar.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (null != context) {
            if (refreshEnabled) {
                int action = ev.getAction();
                int touchY = (int) ev.getRawY();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Recorded even though the down event is not intercepted, so the first move
                    // has a base.
                    lastY = touchY;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int dy = touchY - lastY;
                    lastY = touchY;
                    // Intercepts only a downward step of more than 6 px while the child is at its
                    // top; upward or small steps, and any step while the child is scrolled, stay
                    // with the child. Once this returns true, onTouchEvent receives the rest of
                    // the gesture.
                    if (dy > 6 && isChildAtTop()) {
                        ret = true;
                    }
                }
                    break;
                default:
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 
     * <p>
     * 功能描述：子列表是否已在顶部
     * <p>
     * 
     * @return
     * boolean
     */
    private boolean isChildAtTop() {
        boolean ret = false;
        int count = 0;
        // Walks childIndexes once. The first index picks among this view's children and each later
        // index among the previous result's children; an out-of-range index is skipped, and the
        // walk keeps the last view it found.
        if (null == childListView) {
            for (int index : childIndexes) {
                if (count == 0 && this.getChildCount() > index) {
                    childListView = this.getChildAt(index);
                } else if (childListView != null && ((ViewGroup) childListView).getChildCount() > index) {
                    childListView = ((ViewGroup) childListView).getChildAt(index);
                }
                count++;
            }
        }

        if (childListView instanceof ListView) {
            View child = ((ListView) childListView).getChildAt(0);

            if (child != null) {
                // The list counts as at its top when the first visible row is position 0 and that
                // row's top is within 3 px of the list's top padding; top 10 with padding 8
                // counts, but top 12 does not.
                ret = (Math.abs(child.getTop() - ((ListView) childListView).getListPaddingTop()) < 3) && ((ListView) childListView).getFirstVisiblePosition() == 0;
            }
        } else if (childListView instanceof ScrollView) {
            ret = ((ScrollView) childListView).getScrollY() == 0;
        }
        // Any other child type, or no child found, returns false, so the header is never pulled.
        return ret;
    }

    /**
     * 
     * <p>
     * 功能描述：设置子列表在视图树中的位置
     * <p>
     * 
     * @param positions void
     */
    public void setChildlistViewLocation(int... positions) {
        if (null != context) {
            // Clearing the cache makes the next isChildAtTop walk the new path.
            childListView = null;
            childIndexes = positions;
        }
    }
    
    /**
     * <p>
     * 功能描述：释放资源
     * <p>
     */
    @SuppressWarnings("deprecation")
	public void cancelRefresh() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_null, null);
    	// With context null, the guarded methods do nothing, and computeScroll stops before it
    	// reaches the nulled scroller.
    	context = null;
    	
    	scroller = null;
        headView = null;
        if (null != arrowImage) {
        	arrowImage.destroyDrawingCache();
        	arrowImage = null;
        }
        
        if(null != rotateUp){
        	rotateUp.cancel();
        	rotateUp = null;
        }
        if(null != rotateDown){
        	rotateDown.cancel();
        	rotateDown = null;
        }
        progressBar = null;
        hintText = null;
        timeText = null;
        timeLayout = null;
        childIndexes = null;
        refreshListener = null;
        finishHint = null;
        if (null != successImage) {
        	successImage.destroyDrawingCache();
        	successImage = null;
        }
        finishLayout = null;
        childListView = null;
        // Stops the daemon timer's thread; a cancelled Timer cannot schedule tasks again.
        timer.cancel();
        timer.purge();
    }


	/** Releases the header views (same as cancelRefresh). */
	public void dispose() {
		cancelRefresh();
	}

	public void destroy() {
		// Runs the same release path as cancelRefresh, like dispose.
		cancelRefresh();
	}

	/** Shows the refresh progress (same as startRefresh). */
	public void showProgressBar() {
		startRefresh();
	}
}
