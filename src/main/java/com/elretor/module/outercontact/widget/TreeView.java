package com.elretor.module.outercontact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose group header stays pinned at the top while the group's children
 * scroll under it. The adapter must implement ITreeViewHeaderUpdater.
 */
public class TreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private ITreeViewHeaderUpdater mUpdater;
	private OnScrollListener mOuterScrollListener;
	private boolean mDownInHeader;

	public TreeView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public TreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	/**
	 * The view drawn as the pinned header; the adapter fills it in updateHeader.
	 */
	public void setHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mUpdater = adapter instanceof ITreeViewHeaderUpdater ? (ITreeViewHeaderUpdater) adapter : null;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOuterScrollListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateHeaderView();
	}

	private void updateHeaderView() {
		if (mHeaderView == null || mUpdater == null || getCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int groupPos = getPackedPositionGroup(packed);
		int childPos = getPackedPositionChild(packed);
		int state = mUpdater.getHeaderState(groupPos, childPos);
		switch (state) {
			case ITreeViewHeaderUpdater.STATE_GONE:
				mHeaderVisible = false;
				break;
			case ITreeViewHeaderUpdater.STATE_VISIBLE_ALL:
				mUpdater.updateHeader(mHeaderView, groupPos, childPos, 255);
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
				mHeaderVisible = true;
				break;
			case ITreeViewHeaderUpdater.STATE_VISIBLE_PART:
				View firstView = getChildAt(0);
				int bottom = firstView != null ? firstView.getBottom() : mHeaderHeight;
				int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
				mUpdater.updateHeader(mHeaderView, groupPos, childPos, 255);
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
				mHeaderVisible = true;
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderVisible && mUpdater != null) {
			boolean inHeader = ev.getX() <= mHeaderWidth && ev.getY() <= mHeaderView.getBottom();
			if (ev.getAction() == MotionEvent.ACTION_DOWN && inHeader) {
				mDownInHeader = true;
				return true;
			}
			if (ev.getAction() == MotionEvent.ACTION_UP && mDownInHeader) {
				mDownInHeader = false;
				if (inHeader) {
					long packed = getExpandableListPosition(getFirstVisiblePosition());
					int groupPos = getPackedPositionGroup(packed);
					mUpdater.onHeaderClick(groupPos, getPackedPositionChild(packed));
					setSelectedGroup(groupPos);
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateHeaderView();
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
