/*
 * Provides a bar of four tabs inflated from view_navigationbar and turns a click on any of them
 * into a tab index for one registered listener. initView finds the tabs, stores them in a fixed
 * order and makes this view their click handler. onClick maps the clicked view back to its
 * position through indexOfTab and forwards both. Clicks are dropped while no listener is set,
 * which is the state dispose restores.
 */
package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elretor.R;

public class NavigationBar extends LinearLayout implements View.OnClickListener {

    private View contentView;
	
	private RelativeLayout organizeTab, 
						   groupTab, 
						   sessionTab, 
                           outContactTab;		//菜单栏上的四个tab
	
	private OnTabClickListener tabListener;	//tab点击监听器
	
	private RelativeLayout[] tabs = null;
	
	
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_navigationbar, this);
		
		organizeTab = (RelativeLayout)findViewById(R.id.tab1_organize);
		groupTab = (RelativeLayout)findViewById(R.id.tab2_group);
		sessionTab = (RelativeLayout)findViewById(R.id.tab3_session);
        outContactTab = (RelativeLayout)findViewById(R.id.tab4_outcontacet);
		
		// The array order defines the indices reported to onTab: organize 0, group 1, session 2,
		// out-contact 3.
		tabs = new RelativeLayout[]{
								organizeTab,
								groupTab,
								sessionTab,
                                outContactTab			
							};

		organizeTab.setOnClickListener(this);
		groupTab.setOnClickListener(this);
		sessionTab.setOnClickListener(this);
        outContactTab.setOnClickListener(this);
	}
	
	/**
	 * Compares by identity. A view that is none of the four tabs falls through to index 0, and the
	 * assert only fires when assertions are enabled.
	 */
	private int indexOfTab(View tab) {
		int idx = 0;
		
		for (;idx < tabs.length; idx++) {
			if (tab == tabs[idx]) {
				return idx;
			}
		}
		assert(false);
		
		idx = 0;
		return idx;
	}
	
	
	/**
	 * 设置tab的点击事件监听器。
	 * @param listener
	 */
	public void setOnTabClickListener(OnTabClickListener listener) {
		tabListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (tabListener != null) {
			tabListener.onTab(indexOfTab(v), v);
		}
	}
	
	
	/**
	 * tab点击事件监听接口
	 *
	 */
	public interface OnTabClickListener {
		void onTab(int idx, View view);
	}
	

	/** Drops the tab listener. */
	public void dispose() {
		setOnTabClickListener(null);
	}
}
