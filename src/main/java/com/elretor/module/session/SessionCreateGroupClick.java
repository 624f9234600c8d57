/*
 * Opens the recent-contact picker set up to start a group chat. It passes a ChatGroupRequest as
 * the command, a fixed title, and flags for multi-select rows with checkboxes that leave out the
 * current user.
 */
package com.elretor.module.session;

import android.content.Intent;
import android.view.View;

import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ChatGroupRequest;

class SessionCreateGroupClick implements View.OnClickListener {
	
	final SessionActivity activity;
	
	SessionCreateGroupClick(SessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SelectRecentlyContactActivity.class);
		// The request object travels as an Intent extra, so its type has to be Serializable or
		// Parcelable for this putExtra call to compile.
		intent.putExtra("cmd",new ChatGroupRequest());
		intent.putExtra("title", "发起群聊");
		intent.putExtra("multiSelect", true);
		intent.putExtra("SecEntryMask", 2);
		intent.putExtra("listItemWithCheckBox", true);
		intent.putExtra("excludeSelf", true);
		activity.startActivity(intent);
	}

}
