package com.elretor.templus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 第一项是下拉头（headerview），最后一项是加载更多的footview；每页pageSize条。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadListener {
		void onLoad();
	}

	// 下拉头的状态
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	// 实际下拉距离与头部移动距离之比
	private static final int RATIO = 3;

	private int pageSize = 10;

	private LinearLayout header;
	private TextView headerTip;
	private ProgressBar headerProgress;
	private int headerHeight;

	private LinearLayout footer;
	private TextView footerMore;
	private ProgressBar footerLoading;
	private TextView footerFull;
	private TextView footerNoData;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private int firstVisibleItem;
	private int scrollState;
	private int state = NONE;
	private boolean isRecorded;
	private int startY;

	private boolean isRefreshable = true;
	private boolean isLoadEnable = true;
	private boolean isLoading;
	private boolean isLoadFull;
	private boolean alwaysPull;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (10 * density);

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, pad, 0, pad);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerTip = new TextView(context);
		headerTip.setText("下拉刷新");
		header.addView(headerProgress);
		header.addView(headerTip);

		footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pad, 0, pad);
		footerLoading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerMore = new TextView(context);
		footerMore.setText("加载更多");
		footerFull = new TextView(context);
		footerFull.setText("已加载全部");
		footerNoData = new TextView(context);
		footerNoData.setText("暂无数据");
		footer.addView(footerLoading);
		footer.addView(footerMore);
		footer.addView(footerFull);
		footer.addView(footerNoData);
		footerLoading.setVisibility(View.GONE);
		footerFull.setVisibility(View.GONE);
		footerNoData.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (footerMore.getVisibility() == View.VISIBLE) {
					onLoad();
				}
			}
		});

		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		topPadding(-headerHeight);

		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.isRefreshable = true;
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.isLoadEnable = true;
		this.onLoadListener = onLoadListener;
	}

	/** 列表不满一屏时也允许下拉刷新 */
	public void setAlwaysPull(boolean alwaysPull) {
		this.alwaysPull = alwaysPull;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/** 不再显示加载更多 */
	public void hideLoadMore() {
		isLoadFull = true;
		footerLoading.setVisibility(View.GONE);
		footerMore.setVisibility(View.GONE);
		footerFull.setVisibility(View.GONE);
		footerNoData.setVisibility(View.GONE);
	}

	/** 数据已全部加载 */
	public void setLoadFull() {
		isLoadFull = true;
		footerLoading.setVisibility(View.GONE);
		footerMore.setVisibility(View.GONE);
		footerFull.setVisibility(View.VISIBLE);
		footerNoData.setVisibility(View.GONE);
	}

	/** 列表为空：footview显示暂无数据 */
	public void showEmptyView() {
		isLoadFull = true;
		footerLoading.setVisibility(View.GONE);
		footerMore.setVisibility(View.GONE);
		footerFull.setVisibility(View.GONE);
		footerNoData.setVisibility(View.VISIBLE);
	}

	/** 代码中开始刷新：只显示刷新头，调用者自己加载 */
	public void onRefreshing() {
		state = REFRESHING;
		refreshHeaderViewByState();
	}

	public void onRefreshComplete() {
		state = NONE;
		refreshHeaderViewByState();
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	private void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void onLoad() {
		if (onLoadListener != null && !isLoading) {
			isLoading = true;
			footerLoading.setVisibility(View.VISIBLE);
			footerMore.setVisibility(View.GONE);
			onLoadListener.onLoad();
		}
	}

	/**
	 * 根据本次加载的条数设置footview：0条为暂无数据，少于一页为已加载全部，否则可以继续加载。
	 */
	public void setResultSize(int resultSize) {
		footerLoading.setVisibility(View.GONE);
		if (resultSize == 0) {
			isLoadFull = true;
			footerMore.setVisibility(View.GONE);
			footerFull.setVisibility(View.GONE);
			footerNoData.setVisibility(View.VISIBLE);
		} else if (resultSize > 0 && resultSize < pageSize) {
			isLoadFull = true;
			footerMore.setVisibility(View.GONE);
			footerFull.setVisibility(View.VISIBLE);
			footerNoData.setVisibility(View.GONE);
		} else {
			isLoadFull = false;
			footerMore.setVisibility(View.VISIBLE);
			footerFull.setVisibility(View.GONE);
			footerNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		ifNeedLoad(view, scrollState);
	}

	// 滚动到底部时自动加载更多
	private void ifNeedLoad(AbsListView view, int scrollState) {
		if (!isLoadEnable || onLoadListener == null) {
			return;
		}
		try {
			if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull
					&& view.getLastVisiblePosition() == view.getPositionForView(footer)) {
				onLoad();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				onRefresh();
			}
			isRecorded = false;
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void whenMove(MotionEvent ev) {
		if (!isRefreshable || onRefreshListener == null) {
			return;
		}
		if (!isRecorded) {
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			return;
		}
		if (!alwaysPull && getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight()) {
			// 不满一屏时，未设置alwaysPull则不下拉
			return;
		}
		int tmpY = (int) ev.getY();
		int space = (tmpY - startY) / RATIO;
		int topPadding = space - headerHeight;
		switch (state) {
		case NONE:
			if (space > 0) {
				state = PULL;
				refreshHeaderViewByState();
			}
			break;
		case PULL:
			topPadding(topPadding);
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL && space > headerHeight + 20) {
				state = RELEASE;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		case RELEASE:
			topPadding(topPadding);
			if (space > 0 && space < headerHeight + 20) {
				state = PULL;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		default:
			break;
		}
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(),
				header.getPaddingBottom());
		header.invalidate();
	}

	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			topPadding(-headerHeight);
			headerTip.setText("下拉刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case PULL:
			headerTip.setText("下拉刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case RELEASE:
			headerTip.setText("松开刷新");
			headerProgress.setVisibility(View.GONE);
			break;
		case REFRESHING:
			topPadding(header.getPaddingBottom());
			headerTip.setText("正在刷新...");
			headerProgress.setVisibility(View.VISIBLE);
			break;
		}
	}
}
