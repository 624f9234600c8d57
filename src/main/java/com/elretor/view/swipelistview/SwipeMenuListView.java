package com.elretor.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows can be swiped left to show a menu of buttons. The menu of each row comes
 * from the menu creator; a tap on a button goes to the menu item listeners (an icon button to the
 * icon listener, a title button to the text listener). A listener returning true keeps the menu
 * open.
 */
public class SwipeMenuListView extends ListView {

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private int maxX = 3;
    private int maxY = 5;
    private float downX;
    private float downY;
    private int touchState;
    private int touchPosition;
    private boolean swipeEnabled = true;

    /** The row whose menu is open or being swiped. */
    final MenuTouchHelper touchListener = new MenuTouchHelper();

    OnMenuCreateListener onMenuCreateListener;
    MenuItemClickListener onIconClickListener;
    OnMenuItemClickListener onTextClickListener;
    private OnSwipeListener onSwipeListener;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maxX = dp2px(maxX);
        maxY = dp2px(maxY);
        touchState = TOUCH_STATE_NONE;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuListAdapter(this, getContext(), adapter));
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public void setMenuCreator(final SwipeMenuCreator creator) {
        this.onMenuCreateListener = creator == null ? null : new OnMenuCreateListener() {
            @Override
            public void create(SwipeMenu menu) {
                creator.create(menu);
            }
        };
    }

    public void setMenuCreator(OnMenuCreateListener listener) {
        this.onMenuCreateListener = listener;
    }

    public void setOnMenuCreateListener(OnMenuCreateListener listener) {
        this.onMenuCreateListener = listener;
    }

    /** Listener of the icon buttons. */
    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.onIconClickListener = listener;
    }

    /** Listener of both the icon and the title buttons. */
    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        this.onTextClickListener = listener;
        this.onIconClickListener = listener == null ? null : new MenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView icon) {
                return listener.onMenuItemClick(position, menu, index, icon);
            }
        };
    }

    /** Listener of the title buttons. */
    public void setOnMenuItemClickListener2(OnMenuItemClickListener listener) {
        this.onTextClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /**
     * Opens the swipe menu of the row at that adapter position (when the row is visible),
     * closing the one open before.
     */
    public void openMenu(int position) {
        if (position < getFirstVisiblePosition() || position > getLastVisiblePosition()) {
            return;
        }
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view instanceof SwipeMenuLayout) {
            touchPosition = position;
            if (touchListener.view != null && touchListener.view != view && touchListener.view.isOpen()) {
                touchListener.view.smoothCloseMenu();
            }
            touchListener.view = (SwipeMenuLayout) view;
            touchListener.view.smoothOpenMenu();
        }
    }

    /**
     * Drops the listeners and the open row.
     */
    public void dispose() {
        onMenuCreateListener = null;
        onIconClickListener = null;
        onTextClickListener = null;
        onSwipeListener = null;
        touchListener.view = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN && touchListener.view == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            int oldPos = touchPosition;
            downX = ev.getX();
            downY = ev.getY();
            touchState = TOUCH_STATE_NONE;
            touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (touchPosition == oldPos && touchListener.view != null && touchListener.view.isOpen()) {
                touchState = TOUCH_STATE_X;
                touchListener.view.onSwipe(ev);
                return true;
            }
            View view = getChildAt(touchPosition - getFirstVisiblePosition());
            if (touchListener.view != null && touchListener.view.isOpen()) {
                touchListener.view.smoothCloseMenu();
                touchListener.view = null;
                return super.onTouchEvent(ev);
            }
            if (view instanceof SwipeMenuLayout) {
                touchListener.view = (SwipeMenuLayout) view;
            }
            if (touchListener.view != null) {
                touchListener.view.onSwipe(ev);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = Math.abs(ev.getY() - downY);
            float dx = Math.abs(ev.getX() - downX);
            if (touchState == TOUCH_STATE_X) {
                if (touchListener.view != null && swipeEnabled) {
                    touchListener.view.onSwipe(ev);
                }
                getSelector().setState(new int[] { 0 });
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                return true;
            } else if (touchState == TOUCH_STATE_NONE) {
                if (dy > maxY) {
                    touchState = TOUCH_STATE_Y;
                } else if (dx > maxX && swipeEnabled) {
                    touchState = TOUCH_STATE_X;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchPosition);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (touchState == TOUCH_STATE_X) {
                if (touchListener.view != null) {
                    touchListener.view.onSwipe(ev);
                    if (!touchListener.view.isOpen()) {
                        touchListener.view = null;
                    }
                }
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeEnd(touchPosition);
                }
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Keeps the row whose menu is open, so a menu click can close it.
     */
    static class MenuTouchHelper {
        SwipeMenuLayout view;

        void closeMenu() {
            if (view != null && view.isOpen()) {
                view.smoothCloseMenu();
            }
        }
    }

    /** Listener of the icon buttons; true keeps the menu open. */
    public interface MenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView icon);
    }

    /** Listener of the buttons: an icon button calls the first method, a title button the second. */
    public interface OnMenuItemClickListener {
        default boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView icon) {
            return false;
        }

        default boolean onMenuItemClick(int position, SwipeMenu menu, int index, TextView title) {
            return false;
        }
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
