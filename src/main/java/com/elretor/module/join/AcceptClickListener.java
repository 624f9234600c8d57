/*
 * Handles a tap on the accept button of one apply record. It reports a tracking event and
 * refreshes the activity's list, then asks a new HRManager to set the record's apply status, with
 * AcceptOperationCallback receiving the reply.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.corp.HRManager;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;

class AcceptClickListener implements View.OnClickListener{
	final CheckApplyAdapter adapter;
	final HRManager.ApplyRecord record;
			
	AcceptClickListener(final CheckApplyAdapter adapter,final HRManager.ApplyRecord record){
		this.adapter = adapter;
		this.record = record;
	}
	
	@Override
	public void onClick(View v) {
		//点击同意按钮
		//报送
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.new_colleague_apply_list_sure_click));
		adapter.activity.refreshListUi();
		HRManager hrManager = new HRManager();
		// Sends status 1; when the reply code is 0, AcceptResultRunnable marks the record 2
		// locally.
		hrManager.setApplyStatus(NetworkConstants.currentCid, NetworkConstants.currentUid,record.getObjectId(),1 , new AcceptOperationCallback(this));

	}
}
