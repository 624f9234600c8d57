/*
 * Opens AddContactsByPhoneActivity from the fragment. First it reports an event, replaces
 * navigation stack entry 3 with the add-by-mobile label and sends the stack history to
 * MobclickAgent.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

class MobileContactsClickListener implements View.OnClickListener {
	
	final AddMayKnowContactFragment fragment;
	MobileContactsClickListener(AddMayKnowContactFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		IMOApp.getInstance().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.contact_add_from_mobile_contacts));
		// The entry is replaced before getHistory, so the analytics event carries the new label.
		NavigationStack.getInstance().replaceAt(3, "手机号添加");
		MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "label");
		Intent intent = new Intent(fragment.getActivity(), AddContactsByPhoneActivity.class);
		fragment.startActivity(intent);
	}

}
