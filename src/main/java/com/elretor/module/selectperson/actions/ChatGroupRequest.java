/*
 * Starts a chat with the selected contacts. One selected user opens a direct chat at once and
 * closes the select screen; two or more trigger an asynchronous session request whose id is kept
 * in requestId. The answer arrives on onSessionBiz or OnSendPackTimeOut, which are registered on
 * the session manager before the request. Each handler removes both listeners, then posts a
 * SessionResultTask or a NetworkErrorTask to the UI thread.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.dto.ListItem;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.templus.task.TaskCounts;
import com.elretor.util.ToastUtil;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatGroupRequest extends SelectPersonCommand3 {

	/**
	 * Set through setGroupMode; isGroupMode is also true when the feature flag makes group chat
	 * the default.
	 */
	private boolean useGroupChat = false;

	private ArrayList pendingList = new ArrayList();
	private List groupUsers = null;

	@Override
	public int getMaxRetries() {
		if (selectedItems != null) {
			if (selectedItems.size() <= 0) {
				if (hasActivity()) {
					ToastUtil.showLongToastRes((Context) activityRef.get(),
							R.string.select_contact_first);
				}
			} else {
				ArrayList<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
				for (ListItem li : (List<ListItem>) selectedItems) {
					if (li.getObjBizType() != 1)
						continue;
					users.add((UserBaseInfo)li);
				}
				// Only type-1 items count, so a selection of one user plus items of other types
				// still takes the direct-chat path.
				if (users.size() == 1) {
					if (hasActivity()) {
						Intent startIntent = new Intent(
								(Context)activityRef.get(), ChatActivity.class);
						startIntent.putExtra("cid", users.get(0).getCid());
						startIntent.putExtra("uid", users.get(0).getUid());
						startIntent.putExtra("chatType", 1);
						((Activity )activityRef.get()).startActivity(startIntent);

                        // After the chat is opened, the kill_recent_activity broadcast is sent and
                        // the select screen is finished.
                        Intent killIntent = new Intent();
                        killIntent.setAction("kill_recent_activity");
						((Activity )activityRef.get()).sendBroadcast(killIntent);
						((Activity )activityRef.get()).finish();
					}
				} else {
					String sessionTitle = buildTitle(users);
					if (hasActivity()) {
						((CommonSelectActivity)activityRef.get()).showWaitingDialog();
					}
					groupUsers = toPersonList(users);
					// Listeners are added before the request is sent, so a reply that comes back
					// quickly is still delivered; requestId is stored for onSessionBiz to match.
					IMOApp.getInstance().getSessionManager().sendTimeoutEvent.addListener(this,
							"OnSendPackTimeOut");
					IMOApp.getInstance().getSessionManager().sessionBizEvent.addListener(this,
							"onSessionBiz");
					if (isGroupMode()) {
						requestId = IMOApp.getInstance().getSessionManager()
								.createGroupSession(sessionTitle, groupUsers.size(),
										groupUsers, users);
					} else {
						requestId = IMOApp.getInstance().getSessionManager()
								.createSession(sessionTitle, groupUsers.size(),
										groupUsers, users);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Joins the user names with the separator character, then appends the own name; e.g. names A
	 * and B with own name C give A、B、C.
	 */
	private String buildTitle(ArrayList users) {
		StringBuilder sb = new StringBuilder();

		for (Iterator i = users.iterator(); i.hasNext();) {
			UserBaseInfo uInfo = (UserBaseInfo)i.next();
			sb.append(uInfo.getName());
			sb.append("、");
		}
		// Drops the separator that was added after the last name.
		sb.delete(sb.length() - 1, sb.length());
		String myName = IMOApp.getInstance().getUserManager().getSelfName();
		if (!TextUtils.isEmpty(myName)) {
			sb.append("、" + myName);
		}
		String title = null;
		// Titles longer than 32 chars are cut. Replacing the two chars at 29 and 30 with three
		// dots adds one char, so the first 32 chars are 29 name chars plus the dots.
		if (sb.length() > 32) {
			sb.replace(29, 31, "...");
			title = sb.substring(0, 32);
		} else {
			title = sb.toString();
		}
		return title;
	}

	public void onSessionBiz(TaskCounts counts) {
		// Events for other requests reach the same listener; only the one whose total equals
		// requestId is handled, with pending used as the result code and done as the session id.
		if (counts.total == requestId) {
			IMOApp.getInstance().getSessionManager().sessionBizEvent.removeListener(this);
			IMOApp.getInstance().getSessionManager().sendTimeoutEvent
					.removeListener(this);
			// The task is posted to the UI thread because it works with dialogs, toasts and
			// activities; nothing is posted once the screen is gone or finishing.
			if (hasActivity() && !((Activity)activityRef.get()).isFinishing()) {
				((Activity)activityRef.get())
						.runOnUiThread(new SessionResultTask(this, counts.pending,
								counts.done));
			}
		}
	}

	public void OnSendPackTimeOut(String message) {
		IMOApp.getInstance().getSessionManager().sessionBizEvent.removeListener(this);
		IMOApp.getInstance().getSessionManager().sendTimeoutEvent
				.removeListener(this);
		if (hasActivity() && !((Activity)activityRef.get()).isFinishing()) {
			// Both listeners were already removed above, so any message other than timeout ends
			// the request with no feedback and the waiting dialog stays shown.
			if (!TextUtils.isEmpty(message) && message.equals("timeout")) {
				((CommonSelectActivity)activityRef.get())
						.runOnUiThread(new NetworkErrorTask(this));
			}
		}
	}

	public boolean isGroupMode() {
		return useGroupChat || FeatureFlags.isGroupChatDefault();
	}

	public void setGroupMode(boolean groupMode) {
		useGroupChat = groupMode;
	}

	@Override
	public List getExcludedList() {
		return null;
	}

	@Override
	public List getCandidateList() {
		return SelectPersonHelper.getCollectedUserInfos();
	}

}
