/*
 * Click handler that reports a tracking event, replaces slot 2 of the navigation stack and opens
 * NewContactsActivity. Unlike the favorite and group listeners, it makes no analytics agent call.
 */
package com.elretor.module.phonebook.personalbook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.phonebook.NewContactsActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;

class NewContactsClickListener implements android.view.View.OnClickListener
{

	final PersonPhoneBookContactFragment fragment;

	NewContactsClickListener(PersonPhoneBookContactFragment personphonebookcontactfragment)
	{
		fragment = personphonebookcontactfragment;
	}

	@Override
	public void onClick(View view)
	{
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_new_contacts));
		// Only the stack is updated here; nothing in this method reads it back.
		NavigationStack.getInstance().replaceAt(2, "\u65B0\u8054\u7CFB\u4EBA");
		Intent intent = new Intent(fragment.getActivity(), NewContactsActivity.class);
		fragment.startActivity(intent);
	}
}
