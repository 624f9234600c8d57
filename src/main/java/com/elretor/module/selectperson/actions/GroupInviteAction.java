/*
 * Invites the selected users into a group through the group manager. getMaxRetries registers
 * onQGroupBiz and OnSendPackTimeOut, sends inviteMembers for groupId and shows the waiting dialog.
 * The first group event for this group id, or a timeout message, removes both listeners. A group
 * result goes to a GroupInviteResultTask on the UI thread, while a timeout is shown directly here.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.util.ToastUtil;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteAction extends SelectPersonCommand3 {

	/**
	 * Must be set before getMaxRetries; it is both the invite target and the key that onQGroupBiz
	 * matches replies on.
	 */
	private int groupId = 0;

	public void setGroupId(int id) {
		groupId = id;
	}

	/**
	 * @see com.elretor.module.selectperson.actions.SelectPersonAction#getMaxRetries()
	 */
	@Override
	public int getMaxRetries() {
		if (selectedItems != null) {
			if (selectedItems.size() <= 0) {
				if (hasActivity()) {
					ToastUtil.showLongToastRes(
							(Context)activityRef.get(),
							R.string.select_contact_first);
				}
			} else {
				ArrayList<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
				for (ListItem li : (List<ListItem>) selectedItems) {
					if (li.getObjBizType() != 1)
						continue;
					users.add((UserBaseInfo)li);
				}
				List persons = toPersonList(users);
				IMOApp.getInstance().getQGroupManager().qGroupBizEvent
						.addListener(this, "onQGroupBiz");
				IMOApp.getInstance().getQGroupManager().sendTimeoutEvent
						.addListener(this, "OnSendPackTimeOut");
				// requestId is stored here, but onQGroupBiz does not read it.
				requestId = IMOApp.getInstance().getQGroupManager()
						.inviteMembers(groupId, persons.size(), persons,
								users);
				if (hasActivity()) {
					((CommonSelectActivity)activityRef.get()).showWaitingDialog();
				}
			}
		}
		return 0;
	}

	/**
	 * biz carries the result code that is handed to GroupInviteResultTask; gid names the group the
	 * event is for.
	 */
	public void onQGroupBiz(Integer biz, Integer gid) {
		int errorCode = biz.intValue();
		int eventGroupId = gid.intValue();

		// Results are matched on the group id in gid, not on requestId; events for other groups
		// are ignored.
		if (groupId == eventGroupId) {

			IMOApp.getInstance().getQGroupManager().qGroupBizEvent
					.removeListener(this);
			IMOApp.getInstance().getQGroupManager().sendTimeoutEvent
					.removeListener(this);
			if (hasActivity() && !((Activity)activityRef.get()).isFinishing()) {
				((Activity)activityRef.get()).runOnUiThread(
						new GroupInviteResultTask(this, errorCode, eventGroupId));
			}
		}
	}

	public void OnSendPackTimeOut(String message) {
		IMOApp.getInstance().getQGroupManager().qGroupBizEvent
				.removeListener(this);
		IMOApp.getInstance().getQGroupManager().sendTimeoutEvent
				.removeListener(this);
		if (hasActivity() && !((Activity)activityRef.get()).isFinishing()) {
			// The listeners are gone in either case; only the exact message timeout hides the
			// dialog and shows the network error toast.
			if (!TextUtils.isEmpty(message) && message.equals("timeout")) {
				((CommonSelectActivity)activityRef.get())
						.HideWaitingDialog();
				ToastUtil.showCustomToastView((Context)activityRef.get(),
						"出错了", "当前网络不佳", 0, false);
			}
		}
	}
}
