/*
 * Invites the selected users into an existing session, reusing the timeout and result handlers of
 * ChatGroupRequest. The request id returned by inviteSessionMembers is matched in onSessionBiz. A
 * return of -1 means the session is full, so the screen shows an error and closes at once.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupCreateAction extends ChatGroupRequest {

	private int groupId = 0;

	public void setGroupId(int id) {
		groupId = id;
	}

	/**
	 * @see com.elretor.module.selectperson.actions.ChatGroupRequest#getMaxRetries()
	 */
	@Override
	public int getMaxRetries() {
		if (selectedItems != null && selectedItems.size() <= 0) {
			if (hasActivity()) {
				ToastUtil.showLongToastRes(
						(Context)activityRef.get(),
						R.string.select_contact_first);
			}
			return 0;
		} else {
			ArrayList<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
			for (ListItem li : (List<ListItem>) selectedItems) {
				if (li.getObjBizType() != 1)
					continue;
				users.add((UserBaseInfo)li);
			}
			List persons = toPersonList(users);
			// Listeners are added before the request so that an early reply is still matched
			// against requestId.
			IMOApp.getInstance().getSessionManager().sendTimeoutEvent.addListener(this,
					"OnSendPackTimeOut");
			IMOApp.getInstance().getSessionManager().sessionBizEvent.addListener(this,
					"onSessionBiz");
			requestId = IMOApp.getInstance().getSessionManager().inviteSessionMembers(groupId,
					persons.size(), persons, users);
			// The full case is reported right away by the return value rather than through an
			// event, and this method then returns -1 as well.
			if (requestId == -1) {
				if (hasActivity()) {
					ToastUtil.showCustomToastResources(
							(Context)activityRef.get(), R.string.err,
							R.string.session_user_list_full, 1, false);
					((Activity)activityRef.get()).finish();
				}
				return -1;
			} else {
				if (hasActivity()) {
					((CommonSelectActivity)activityRef.get()).showWaitingDialog();
				}
			}
			return 0;
		}
	}
}
