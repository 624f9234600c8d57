/*
 * Holds the items of one row's swipe menu along with that row's position and view type;
 * SwipeMenuAdapter sets the position and view type before createMenu fills in the items.
 */
package com.elretor.view.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	
	private Context context;
	/**
	 * Raw list of SwipeMenuItem; getMenuItems returns this live list, so callers can change it.
	 */
	private List items;
	private int viewType;
	private int position;

	public SwipeMenu(Context context) {
		this.context = context;
		items = new ArrayList();
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List getMenuItems() {
		return items;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
