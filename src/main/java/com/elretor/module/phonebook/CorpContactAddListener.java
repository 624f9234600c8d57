/*
 * Handles the add button of the organization contact screen. It reports a tap event, then opens
 * SelectRecentlyContactActivity in multi-select mode to pick members for a group chat. The
 * ChatGroupRequest carrying group mode is kept in ObjectStore, and only the value that store
 * returns travels in the intent, under "cmd".
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ChatGroupRequest;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;

class CorpContactAddListener implements android.view.View.OnClickListener {
	final CorpContactActivity activity;

	CorpContactAddListener(CorpContactActivity corpcontactactivity) {
		activity = corpcontactactivity;
	}

	public void onClick(View view) {
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_organization_contact_plus_sign_click));
		Intent intent = new Intent(activity,
				SelectRecentlyContactActivity.class);
		ChatGroupRequest creategroup = new ChatGroupRequest();
		creategroup.setGroupMode(true);
		intent.putExtra("title",
				activity.getResources().getString(
						R.string.phonebook_addbtn_corpsession));
		// Preselects the current user: selfUid with bit 32 set, so a selfUid of 5 becomes
		// 0x100000005.
		intent.putExtra("selected", new long[] { 0x100000000L
				| NetworkConstants.selfUid });
		intent.putExtra("multiSelect", true);
		if (ServerConfig.isConnType0())
			intent.putExtra("SecEntryMask", 3);
		else
			intent.putExtra("SecEntryMask", 1);
		// The cast needs the helper's list to be an ArrayList. It also picks the Serializable
		// overload of putExtra, since ArrayList is Serializable.
		intent.putExtra("listData2", (ArrayList) SelectPersonHelper.getUnblockedUserInfos());
		intent.putExtra("listData2Cat", false);
		intent.putExtra("catTitle",
				activity.getResources().getString(R.string.rececntcontact));
		intent.putExtra("listItemWithCheckBox", true);
		intent.putExtra("cmd", ObjectStore.getInstance().store(creategroup));
		intent.putExtra("excludeSelf", false);
		activity.startActivity(intent);
	}
}
