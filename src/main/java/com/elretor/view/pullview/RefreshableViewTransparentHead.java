/*
 * Provides a pull-to-refresh LinearLayout with the same touch, margin and scroller handling as
 * RefreshableView, but with a different header layout and height resource. While a drag moves the
 * header, updateHeadRotation turns an optional outside ImageView, registered with
 * setPullHeadImage. The image is rotated through an image matrix, in proportion to the drag
 * distance, around a pivot taken from a drawable's centre. Releasing past 15 px calls
 * startRefresh, which parks the header at margin 0, turns off touch handling and notifies the
 * OnTransparentRefreshListener. There is no showFinish here; hideFinish both turns touch back on
 * and scrolls the header away, and nothing in this class calls it, so the caller has to.
 */
package com.elretor.view.pullview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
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

import java.util.Calendar;
import java.util.Timer;

/**
 * 
 * 下拉刷新view
 */

public class RefreshableViewTransparentHead extends LinearLayout {
    /**
     * Assigned by the constructors and never cleared in this class; every touch handler and public
     * setter checks it.
     */
    private Context                               context             = null;
    /**
     * Animates the header's top margin; computeScroll copies each frame's value into the layout
     * params.
     */
    private Scroller                              scroller;
    private View                                  headView;
    private ImageView                             arrowImage;
    private final int                             animDuration        = 250;
    private Animation                             rotateUp;
    private Animation                             rotateDown;
    private ProgressBar                           progressBar;
    private TextView                              hintText;
    private TextView                              timeText;
    private LinearLayout                          timeLayout;
    private OnTransparentRefreshListener         refreshListener;
    private TextView                              finishHint;
    private ImageView                             successImage;
    private LinearLayout                          finishLayout;

    /**
     * Replaced in the constructors by its own dimension resource. It is the hidden top margin and
     * the lowest margin computeScroll and onPullMove allow; negated, it is the header height.
     */
    private int                                   headHeight          = -60;
    private String                                pullDownText;
    private String                                releaseText;
    /**
     * Raw screen Y of the previous event, shared by both touch handlers, so each step is measured
     * from the last event.
     */
    private int                                   lastY;
    private boolean                               pulling;
    private int                                   arrowState          = 1;  //0 is release,1 is down.
    /**
     * While false, every move step is applied; while true, only steps of 0 to 5 px are.
     */
    private boolean                               moveLocked          = false;
    /**
     * Gates both touch handlers; startRefresh clears it, and only hideFinish or setRefreshEnabled
     * set it again.
     */
    private boolean                               refreshEnabled      = true;
    /**
     * Set when startRefresh notifies a listener and cleared by hideFinish; while it is set,
     * updateHeadRotation leaves headImage alone.
     */
    private boolean                               refreshing          = false;
    private int[]                                 childIndexes        = new int[] { 1 };  // index path from this view down to the list/scroll child
    Calendar                                      lastRefreshTime;
    /**
     * Cached result of walking childIndexes, resolved in isChildAtTop and reset by
     * setChildlistViewLocation.
     */
    private View                                  childListView       = null;
    private final Timer                           timer               = new Timer(true);

    /**
     * Outside image supplied by setPullHeadImage; it is null until then, and each use checks it.
     */
    private ImageView headImage;
    /**
     * Rotation matrix reused on every frame. It is created together with headImage, so a non-null
     * headImage means a matrix exists.
     */
    private Matrix rotateMatrix;
    
    // 旋转中心
    private float pivotX;
    private float pivotY;
    /**
     * View-local coordinates of the latest move and of the initial down, recorded by both touch
     * handlers; only the Y values feed updateHeadRotation.
     */
    private float moveX;
    private float moveY;
    private float downX;
    private float downY;
    /**
     * <p>
     * 松开后开始刷新时调用
     * </p>
     * void
     */
    public interface OnTransparentRefreshListener {
        /**
         * Called synchronously from startRefresh; touch handling stays off until hideFinish or
         * setRefreshEnabled(true) runs.
         */
        public void onRefresh(RefreshableViewTransparentHead view);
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
        // True from the first applied move of a drag until onPullRelease.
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
    public RefreshableViewTransparentHead(Context context) {
        // Builds the head, its widgets and the scroller the same way as the attribute constructor.
        super(context);
        this.context = context;
        // Must be loaded before initViews, which sizes and hides the header from it.
        headHeight = this.context.getResources().getDimensionPixelSize(R.dimen.pull_Refreshable_head_height_mastery);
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
    public RefreshableViewTransparentHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        headHeight = this.context.getResources().getDimensionPixelSize(R.dimen.pull_Refreshable_head_height_mastery);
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
        // The first pull measures elapsed time from construction.
        lastRefreshTime = Calendar.getInstance();
        scroller = new Scroller(context);
        headView = LayoutInflater.from(context).inflate(R.layout.refresh_top_item_mastery, null);
        arrowImage = (ImageView) headView.findViewById(R.id.refresh_hint_img);
        progressBar = (ProgressBar) headView.findViewById(R.id.progress);
        hintText = (TextView) headView.findViewById(R.id.refresh_hint);
        timeText = (TextView) headView.findViewById(R.id.refresh_time);
        timeLayout = (LinearLayout) headView.findViewById(R.id.refresh_time_layout);
        finishLayout = (LinearLayout) headView.findViewById(R.id.refresh_finish_layout);
        finishHint = (TextView) headView.findViewById(R.id.refresh_finish_hint);
        successImage = (ImageView) headView.findViewById(R.id.refresh_success_img);

        // Height -headHeight with top margin headHeight hides the header just above the top edge;
        // with headHeight -60 it is 60 px tall and shifted up by 60 px.
        LayoutParams headPaddingParams = new LayoutParams(LayoutParams.FILL_PARENT, -headHeight);
        headPaddingParams.topMargin = headHeight;
        headPaddingParams.gravity = Gravity.CENTER;
        // Added during construction, so it is child 0; the default childIndexes path of 1 skips
        // it.
        addView(headView, headPaddingParams);

        Resources res = context.getResources();
        pullDownText = res.getString(R.string.refresh_down_text);
        releaseText = res.getString(R.string.refresh_release_text);
        
        // Centre-pivoted turns; fill-after holds the final angle until the other animation runs.
        rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(animDuration);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(animDuration);
        rotateDown.setFillAfter(true);
        // The hint, progress bar and arrow start hidden, and no method of this class makes them
        // visible, so they stay hidden during drags and refreshes.
        hintText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);
        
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
        // Integer division per unit. For example, 2 days and 5 hours shows 2 days; 45 minutes has
        // day and hour 0, so 45 minutes shows; under one minute the old text stays.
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
        // Once context is null, events are not consumed and go to normal handling.
        if (null != context) {
            if (refreshEnabled) {
                int touchY = (int) event.getRawY();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // lastY (raw) and downY (view-local) are both reset, so the pull delta and the
                    // rotation offset start from this touch.
                    lastY = touchY;
                    // 记录坐标信息
                    downX = event.getX();
                    downY = event.getY();
                    moveX = downX;
                    moveY = downY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dy = touchY - lastY;
                    // With moveLocked false every step is applied; otherwise dy 4 passes, while dy
                    // 9 or -1 is skipped, though lastY still advances.
                    if ((dy < 6 && dy > -1) || !moveLocked) {
                        updateTimeText();
                        onPullMove(dy);
                    }
                    lastY = touchY;
                    // 记录坐标信息
                    moveX = event.getX();
                    moveY = event.getY();
                    // 更新头部图片旋转
                    updateHeadRotation();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onPullRelease();
                    break;
                default:
                    break;
                }
                // Consumes every event while refresh is enabled, keeping the gesture here.
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * <p>
     * 
     * 功能描述：按下拉距离旋转头部图片
     * 
     * </p>
     * void
     */
    private void updateHeadRotation() {
        
        // Only downward drags count: min caps the value at 0, then it is halved and rounded. downY
        // 100 with moveY 180 gives -40, while an upward drag gives 0 and no rotation.
        int offsetToLoadHead = Math.round(Math.min(downY - moveY, 0) / 2);
        final int headHeight = this.headHeight;
        // 有移动且不在刷新中时才旋转
        if (offsetToLoadHead != 0 && !refreshing) {
            // Worked example: offset -40 with headHeight -60 gives scale 40 / -60, about -0.67,
            // which rotateHead turns into about -60 degrees.
            float scale = (float) Math.abs(offsetToLoadHead) / headHeight;
            if (headImage != null) {
                // Shown on the first rotating move and hidden again by onPullRelease.
                if (headImage.getVisibility() == View.GONE) {

                    headImage.setVisibility(View.VISIBLE);
                }

                rotateHead(scale);
            }
        }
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
        // A margin above 15 px starts a refresh; margins of 15 or less scroll back to headHeight.
        if (params.topMargin > 15) {
            startRefresh();
        } else {
            scrollBackToHead();
        }
        // headImage is only set once setPullHeadImage has been called.
        progressBar.setVisibility(View.GONE);
        // 将headImage隐藏
        if (headImage != null) {
            headImage.setVisibility(View.GONE);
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
        // The target is headHeight, the fully hidden position. From -20 with headHeight -60, it
        // stops at -60.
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
            // Turned off first, so both touch handlers ignore events until hideFinish or
            // setRefreshEnabled restores them.
            refreshEnabled = false;
            int topMargin = ((LayoutParams) headView.getLayoutParams()).topMargin;

            finishLayout.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            // Scrolls to margin 0 from wherever the drag left the header; from 25 the distance is
            // -25.
            scroller.startScroll(0, topMargin, 0, 0 - topMargin);
            invalidate();
			// Without a listener, the header still parks at 0, and refreshing stays false.
			if (refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh(this);
			}
        }
    }

    @Override
    public void computeScroll() {
        if (null != context) {
            // The framework calls this during drawing; the invalidate calls below keep frames
            // coming until the scroller finishes.
            boolean stillScrolling = scroller.computeScrollOffset();
            if (stillScrolling) {
                int topMargin = scroller.getCurrY();
                LayoutParams params = (LayoutParams) headView.getLayoutParams();
                // Clamped so an animation never goes past the hidden position; -70 with headHeight
                // -60 becomes -60.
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
            // Downward moves are damped to 30% and truncated; margin 0 with dy 20 gives 6.
            params.topMargin += dy * 0.3f;
            headView.setLayoutParams(params);
            headView.invalidate();
            invalidate();
        } else {
            // Upward moves follow at 90%. From -55 with dy -5, -59.5 truncates to -59 and is
            // applied; a result below headHeight is dropped entirely.
            int currentTopMargin = (int) (params.topMargin + dy * 0.9f);
            Log.i("aa", String.valueOf(currentTopMargin));
            if (currentTopMargin >= headHeight) {
            	 params.topMargin = currentTopMargin;
                 headView.setLayoutParams(params);
                 headView.invalidate();
                 invalidate();
            }
           
        }
        // The pull and release texts and arrow flips below follow margin 0 as in RefreshableView,
        // but act on views that initViews hid.
        progressBar.setVisibility(View.GONE);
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
        // Cleared by onPullRelease.
        pulling = true;
    }

    public void setRefreshEnabled(boolean enabled) {
        if (null != context) {
            this.refreshEnabled = enabled;
        }
    }

    public void setRefreshListener(OnTransparentRefreshListener refreshListener) {
        if (null != context) {
            this.refreshListener = refreshListener;
        }
    }

    LayoutParams getParams() {
        return (LayoutParams) headView.getLayoutParams();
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
        try {
            // Set first, before any field is read, so touch handling comes back even if a later
            // statement throws.
            refreshEnabled = true;
            int y = getParams().topMargin;
            finishLayout.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            // Moves by headHeight from the current margin: from 0 it ends at headHeight, and
            // computeScroll never lets a frame go below headHeight.
            scroller.startScroll(0, y, 0, headHeight);
            invalidate();
            refreshing = false;
            // The next pull's elapsed time is measured from here.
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
                    // Recorded even though the down event is not intercepted, giving the first
                    // move and the rotation offset a base.
                    lastY = touchY;
                    // 记录坐标信息
                    downX = ev.getX();
                    downY = ev.getY();
                    moveX = downX;
                    moveY = downY;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int dy = touchY - lastY;
                    lastY = touchY;
                    // Only a downward step of more than 6 px with the child at its top is taken
                    // over; from then on, onTouchEvent gets the gesture.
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
        // Walks childIndexes once: the first index chooses among this view's children, each later
        // index among the previous result's children, and an out-of-range index is skipped.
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
                // The first visible row must be position 0 with its top within 3 px of the top
                // padding; top 5 with padding 4 counts, top 9 does not.
                ret = (Math.abs(child.getTop() - ((ListView) childListView).getListPaddingTop()) < 3) && ((ListView) childListView).getFirstVisiblePosition() == 0;
            }
        } else if (childListView instanceof ScrollView) {
            ret = ((ScrollView) childListView).getScrollY() == 0;
        }
        // Any other child type, or no child at all, returns false, so no pull starts.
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
    
    public void setPullHeadImage(ImageView imageView){
    	// A null image is ignored, and any image set earlier is kept.
    	if (imageView == null) { return; }
        // 获得旋转用的drawable
        Drawable rotatDrawable = this.getContext().getResources().getDrawable(R.drawable.loading_white);
        rotateMatrix = new Matrix();
        headImage = imageView;
        // MATRIX scale type makes the ImageView draw through the image matrix that rotateHead
        // sets.
        headImage.setScaleType(ImageView.ScaleType.MATRIX);
        onLoadingDrawableSet(rotatDrawable);
    }

    /**
     * 按比例旋转头部图片，scale为1时旋转90度
     */
    protected void rotateHead(float scale) {
        if (null != headImage) {
            // setRotate replaces the matrix instead of adding to it, so each call sets an absolute
            // angle; scale 0.5 gives 45 degrees around the pivot.
            rotateMatrix.setRotate(90 * scale, pivotX, pivotY);
            headImage.setImageMatrix(rotateMatrix);
        }
    }
    
    /**
     * 以drawable中心作为旋转中心
     */
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // Half the intrinsic size, rounded; a 48 by 48 drawable gives the pivot (24, 24).
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }
}
