/*
 * Opens the contact detail screen when a row of the added-contacts list is tapped, passing the
 * row's cid, uid and name as intent extras, and then reports a tap event whose name depends on
 * ServerConfig.isConnType1.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.contact.Contact;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;

class AddedContactsItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final AddedContactsFragment fragment;

	AddedContactsItemClickListener(AddedContactsFragment addedcontactsfragment) {
		fragment = addedcontactsfragment;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Contact entry = (Contact) fragment.adapter.getItem(position);
		if (entry != null) {
			Intent intent = new Intent(fragment.getActivity(), ContactDetailActivity.class);
			Bundle bundle1 = new Bundle();
			UserBaseInfo userbaseinfo = entry.getUbInfo();
			// Integer.MAX_VALUE is the cid sent when the contact has no UserBaseInfo; otherwise
			// the cid from its UserBaseInfo replaces it.
			int cid = 0x7fffffff;
			if (userbaseinfo != null)
				cid = userbaseinfo.getCid();
			bundle1.putInt("cid", cid);
			bundle1.putInt("uid", entry.getUid());
			String name = entry.getName();
		// A null or empty contact name falls back to the UserBaseInfo name when there is one. The
		// "name" extra is set only when the result is not null, so an empty name is still sent.
		if (TextUtils.isEmpty(name) && entry.getUbInfo() != null)
				name = entry.getUbInfo().getName();
			if (name != null)
				bundle1.putString("name", name);
			AppLog.logError("AddedContactsFragment", (new StringBuilder(
					"enter detail from added,cid=")).append(cid).append(",uid=")
					.append(entry.getUid()).append(",name=").append(name)
					.toString());
			// The cast requires the fragment's host activity to be an AddContactsByPhoneActivity;
			// any other host throws ClassCastException here.
			intent.putExtras(bundle1);
			((AddContactsByPhoneActivity) fragment.getActivity())
					.startActivity(intent);
		}
		// The event is reported on every tap, including when the adapter returns no entry for the
		// position.
		if (ServerConfig.isConnType1()) {
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_click));
			return;
		} else {
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_click));
			return;
		}
	}
}
