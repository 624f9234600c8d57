/*
 * Handles a tap on a row's refuse item. It reports a track event, keeps the tapped record in
 * selectedApply and asks HRManager to set that record's apply status to 0, with
 * RejectApplyResultCallback receiving the answer.
 */
package com.elretor.module.join;

import android.widget.TextView;

import com.elretor.common.CommonConfig;
import com.elretor.corp.HRManager;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

/**
 * 拒绝
 * */
class ApplyMenuItemClickListener implements
		SwipeMenuListView.OnMenuItemClickListener {
	final CheckApplyActivity activity;
	/**
	 * Kept so that RejectApplyResultRunnable can mark this record with status 3 once the request
	 * succeeds.
	 */
	HRManager.ApplyRecord selectedApply;

	ApplyMenuItemClickListener(CheckApplyActivity checkApplyActivity) {
		this.activity = checkApplyActivity;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu,
			int index, TextView title) {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.new_colleague_apply_list_reject_click));
		HRManager manager = new HRManager();
		activity.refreshListUi();
		selectedApply = activity.adapter.getItemAt(position);
		manager.setApplyStatus(NetworkConstants.corpId,
				NetworkConstants.userId, selectedApply.getObjectId(),
				0,
				new RejectApplyResultCallback(this));
		return false;
	}
}
