/*
 * Click handler for the group chat entry: it reports a tracking event, replaces slot 2 of the
 * navigation stack, sends the resulting history to the analytics agent and opens GroupsActivity
 * from the fragment.
 */
package com.elretor.module.phonebook.personalbook;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.GroupsActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.umeng.analytics.MobclickAgent;

class GroupsClickListener implements View.OnClickListener
{
	final PersonPhoneBookContactFragment fragment;

	GroupsClickListener(PersonPhoneBookContactFragment personphonebookcontactfragment)
	{
		fragment = personphonebookcontactfragment;
	}

	@Override
	public void onClick(View view)
	{
		IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_groupchat));
		// Must stay ahead of the getHistory call below, which reads the stack after this
		// replacement.
		NavigationStack.getInstance().replaceAt(2, "\u7FA4\u804A");
		MobclickAgent.onEvent(fragment.getActivity(), NavigationStack.getInstance().getHistory(), 0, "label");
		Intent intent = new Intent(fragment.getActivity(), GroupsActivity.class);
		fragment.startActivity(intent);
	}
}
