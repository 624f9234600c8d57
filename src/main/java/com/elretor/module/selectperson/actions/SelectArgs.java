/*
 * Starts a one-to-one call with the first selected item. A phone contact is called at its number.
 * A user is called either by uid or, when the uid is 0, by the displayed mobile number. Selecting
 * yourself, or a user without a mobile account, shows a toast instead.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.PhoneContactDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

public class SelectArgs extends SelectPersonCommand3 {

	/**
	 * @see com.elretor.module.selectperson.actions.SelectPersonAction#getMaxRetries()
	 */
	@Override
	public int getMaxRetries() {
		if (selectedItems != null && selectedItems.size() > 0) {
			if (this.activityRef != null && this.activityRef.get() != null) {
				Intent intent = new Intent((Context)this.activityRef.get(),
						CallActivity.class);
				ListItem li = (ListItem)this.selectedItems.get(0);
				// The object biz type decides the extras: 5 is a phone contact and 1 is a user.
				// Any other type starts the call screen with only callType and multiCall set.
				switch (li.getObjBizType()) {
				case 5:
					PhoneContactDto phoneItem = (PhoneContactDto)li;
					intent.putExtra("userName", phoneItem.getName());
					intent.putExtra("phoneNumber", phoneItem.getPhoneName());
					intent.putExtra("isImo", false);
					break;
				case 1:
					UserBaseInfo info = (UserBaseInfo) li;

					//not allow voice meeting with myself
					if(info.getUid() == NetworkConstants.myUid) {
						Toast.makeText((Context)this.activityRef.get(), IMOApp.getInstance().getResources().getString(R.string.error_is_self), Toast.LENGTH_SHORT).show();
						return 0;
					}

					if (TextUtils.isEmpty(info.getMobileAccount())) {
						Toast.makeText((Context)this.activityRef.get(), IMOApp.getInstance().getResources().getString(R.string.error_not_bindphone), Toast.LENGTH_SHORT).show();
						return 0;
					}

					// For example, a user with uid 0 and a bound mobile account is called as a
					// plain phone number with isImo false, while a nonzero uid is called in-app by
					// uid.
					if (info.getUid() == 0) {
						intent.putExtra("isImo", false);
						intent.putExtra("userName", info.getName());
						intent.putExtra("phoneNumber", info.getDisplayMobile());
					} else {
						intent.putExtra("isImo", true);
						intent.putExtra("uid", info.getUid());
					}
					break;
				}
				intent.putExtra("callType", 0);
				intent.putExtra("multiCall", false);
				CallActivity.startCallActivity((Activity)this.activityRef.get(),
						intent);
			}
		}
		return 0;
	}
}
