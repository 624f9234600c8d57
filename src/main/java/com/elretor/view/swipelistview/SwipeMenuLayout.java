package com.elretor.view.swipelistview;

import android.support.v4.view.GestureDetectorCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One list row: the content view, with its menu view lying to its right. Dragging left pulls the
 * menu in; releasing past half the menu width (or a left fling) opens it, otherwise it closes.
 */
public class SwipeMenuLayout extends FrameLayout {

    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;

    private View contentView;
    private SwipeMenuView menuView;
    private int downX;
    private int state = STATE_CLOSE;
    private GestureDetectorCompat gestureDetector;
    boolean flinged;
    int minFlingDistance;
    int maxFlingVelocity;
    private Scroller openScroller;
    private Scroller closeScroller;
    private int baseX;
    private int position;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
            Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        minFlingDistance = dp2px(15);
        maxFlingVelocity = -dp2px(500);
        gestureDetector = new GestureDetectorCompat(getContext(), new SwipeGestureListener(this));
        closeScroller = closeInterpolator != null ? new Scroller(getContext(), closeInterpolator)
                : new Scroller(getContext());
        openScroller = openInterpolator != null ? new Scroller(getContext(), openInterpolator)
                : new Scroller(getContext());
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (contentView.getId() < 1) {
            contentView.setId(1);
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        menuView.setPosition(position);
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public void setMenuView(SwipeMenuView menuView) {
        if (this.menuView != menuView) {
            removeView(this.menuView);
            this.menuView = menuView;
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        menuView.setPosition(position);
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    /**
     * Handles a touch the list passed on; returns false when the touch ends the swipe.
     */
    public boolean onSwipe(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) event.getX();
            flinged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int dis = (int) (downX - event.getX());
            if (state == STATE_OPEN) {
                dis += menuView.getWidth();
            }
            swipe(dis);
            break;
        case MotionEvent.ACTION_UP:
            if (flinged || (downX - event.getX()) > (menuView.getWidth() / 2)) {
                smoothOpenMenu();
            } else {
                smoothCloseMenu();
                return false;
            }
            break;
        default:
            break;
        }
        return true;
    }

    private void swipe(int dis) {
        if (dis > menuView.getWidth()) {
            dis = menuView.getWidth();
        }
        if (dis < 0) {
            dis = 0;
        }
        contentView.layout(-dis, contentView.getTop(), contentView.getWidth() - dis, getMeasuredHeight());
        menuView.layout(contentView.getWidth() - dis, menuView.getTop(),
                contentView.getWidth() + menuView.getWidth() - dis, menuView.getBottom());
    }

    @Override
    public void computeScroll() {
        if (state == STATE_OPEN) {
            if (openScroller.computeScrollOffset()) {
                swipe(openScroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (closeScroller.computeScrollOffset()) {
                swipe(baseX - closeScroller.getCurrX());
                postInvalidate();
            }
        }
    }

    public void smoothCloseMenu() {
        state = STATE_CLOSE;
        baseX = -contentView.getLeft();
        closeScroller.startScroll(0, 0, baseX, 0, 350);
        postInvalidate();
    }

    public void smoothOpenMenu() {
        state = STATE_OPEN;
        openScroller.startScroll(-contentView.getLeft(), 0, menuView.getWidth(), 0, 350);
        postInvalidate();
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void closeMenu() {
        if (closeScroller.computeScrollOffset()) {
            closeScroller.abortAnimation();
        }
        if (state == STATE_OPEN) {
            state = STATE_CLOSE;
            swipe(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
        menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + menuView.getMeasuredWidth(),
                contentView.getMeasuredHeight());
    }
}
