/*
 * Handles taps on the main member list of SelectQGroupAtUserActivity. A named member is returned
 * as an OK result holding uid, name, and a type of 1 when fromPanel is set or 0 otherwise.
 */
package com.elretor.module.group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.util.AppLog;

class SelectQGroupItemClickListener implements AdapterView.OnItemClickListener{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupItemClickListener(SelectQGroupAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GroupMemberInfo user = activity.memberAdapter.getMember(position);
			AppLog.logDebug("", "当前点击的user-----"+user);
			if (user != null) {
				// A member without a name returns early and leaves the screen open.
				if(TextUtils.isEmpty(user.getName())){
					return ;
				}
				Intent it = new Intent();
				it.putExtra("uid", user.getUid());
				it.putExtra("name", user.getName());
				it.putExtra("type", activity.fromPanel ? 1 : 0);
				activity.setResult(Activity.RESULT_OK, it);
			}
			// A null member still finishes the screen, without a result.
			activity.finish();
	}
}
