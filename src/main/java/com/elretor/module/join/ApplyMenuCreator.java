/*
 * Builds the swipe menu for one row of the CheckApplyActivity list, adding at most one refuse
 * item, and only for a non-null record whose status is neither 2 nor 3.
 */
package com.elretor.module.join;

import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.corp.HRManager;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

/**
 * 设置按钮
 * */
class ApplyMenuCreator implements OnMenuCreateListener {
	final CheckApplyActivity activity;

	ApplyMenuCreator(CheckApplyActivity checkApplyActivity) {
		this.activity = checkApplyActivity;
	}

	@Override
	public void create(SwipeMenu menu) {
		HRManager.ApplyRecord r = activity.adapter.getItemAt(menu.getPosition());
		// 已处理或已拒绝的申请不显示拒绝按钮
		if (r == null || 3 == r.getStatus()
				|| 2 == r.getStatus()) {
			return;
		}

		// The item gets id 1, a 70dp width from dipToPx and the refuse title;
		// ApplyMenuItemClickListener handles taps on it.
		SwipeMenuItem failedItem = new SwipeMenuItem(activity.getApplicationContext());
		failedItem.setBackground(new ColorDrawable(-2076865));
		failedItem.setWidth(activity.dipToPx(70));
		failedItem.setId(1);
		failedItem.setTitle(R.string.refuse);
		menu.addMenuItem(failedItem);

	}
}
