/*
 * Reports the share-invite event, sets navigation stack entry 3 to the share label and opens
 * ShareInviteActivity from the fragment.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;

class ShareInviteClickListener implements View.OnClickListener {

	final AddMayKnowContactFragment fragment;
	ShareInviteClickListener(AddMayKnowContactFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		IMOApp.getInstance().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.contact_share_invite));
		NavigationStack.getInstance().replaceAt(3, "分享邀请");
		Intent intent = new Intent(fragment.getActivity(), ShareInviteActivity.class);
		fragment.startActivity(intent);
	}

}
