/*
 * Turns a tap on a native phone book row into a call request. It reports a tracking event, reads
 * the row's phone entry, fills a CallActivity intent with the call extras, and hands the intent on
 * for a network check.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.common.contact2.ContactPhoneItem;
import com.elretor.global.IMOApp;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.util.AppUtils;

class SelectNativePhoneBookItemClickListener implements AdapterView.OnItemClickListener {
	final SelectNativePhoneBookActivity activity;

	SelectNativePhoneBookItemClickListener(SelectNativePhoneBookActivity selectnativephonebookactivity) {
		activity = selectnativephonebookactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.organization_frame_contact_tab_detail_click));

		// The position is used unadjusted, so it has to index contactAdapter directly.
		ContactPhoneItem item = activity.contactAdapter.getContact(position).getPhoneEntry();
		Intent intent = new Intent(activity, CallActivity.class);
		// The extras are callType 0 and multiCall false, plus the contact's name and number.
		intent.putExtra("callType", 0);
		intent.putExtra("multiCall", false);
		intent.putExtra("userName", item.getName());
		intent.putExtra("phoneNumber", item.getNumber());

		// The intent is not started here; what happens to it is decided by checkNetworkAndLoad.
		activity.checkNetworkAndLoad(intent);
	}
}
