/*
 * Click handler that records a tracking event, rewrites slot 2 of the shared navigation stack,
 * reports that stack's history to the analytics agent, and then opens CollectedContactsActivity
 * from the fragment.
 */
package com.elretor.module.phonebook.personalbook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

class FavoriteContactsClickListener implements View.OnClickListener
{
	final PersonPhoneBookContactFragment fragment;

	FavoriteContactsClickListener(PersonPhoneBookContactFragment personphonebookcontactfragment)
	{
		fragment = personphonebookcontactfragment;
	}

	@Override
	public void onClick(View view)
	{
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_favorite_contacts));
		// The slot is replaced before getHistory is read on the next line, so the order of these
		// two calls decides what the analytics event receives.
		NavigationStack.getInstance().replaceAt(2, "\u661F\u6807\u8054\u7CFB\u4EBA");
		MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "label");
		android.content.Intent intent = new Intent(fragment.getActivity(), CollectedContactsActivity.class);
		fragment.startActivity(intent);
	}
}
