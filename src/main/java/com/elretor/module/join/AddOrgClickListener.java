/*
 * Handles the add button on one organization row. It records analytics events, rewrites the
 * navigation history and refreshes the owning activity's UI. It then sends a checkCorp request for
 * that row's organization, and the AddOrgResultCallback it passes reports back to the same
 * activity.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.corp.HRManager;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

class AddOrgClickListener implements android.view.View.OnClickListener {

	final HRManager.CorpInfo org;
	final ApplyCorpActivity.CorpListAdapter parent;

	AddOrgClickListener(ApplyCorpActivity.CorpListAdapter corplistadapter, HRManager.CorpInfo corpinfo) {
		parent = corplistadapter;
		org = corpinfo;
	}

	public void onClick(View view) {
		IMOApp.getApp().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.apply_add_organization_add_click));
		// Slot 2 is overwritten before getHistory is read on the next line, so the Umeng event
		// carries the updated path.
		NavigationStack.getInstance().replaceAt(2, "加入组织");
		MobclickAgent.onEvent(IMOApp.getApp(), NavigationStack.getInstance().getHistory(), 0, "");
		parent.owner.refreshUi();
		// The callback receives this listener so its runnable can reach the activity through
		// parent.owner.
		parent.owner.requestManager.checkCorp(org.getCid(), NetworkConstants.userId, new AddOrgResultCallback(this));
	}
}
