/*
 * Open handles a bridge call by its "name". "profile" looks the user up in local storage and opens
 * ContactDetailActivity. "chat" resolves the listed users: one match opens a one-to-one
 * ChatActivity, and several create a group session. For a group session it registers on
 * sessionBizEvents, shows a waiting dialog and waits for OnSessionBiz, which hides the dialog,
 * unregisters and posts SessionBizRunnable to the UI thread. A failed lookup reports -1 through
 * doCallBackFailed, and any other name does nothing.
 */
package com.elretor.jsapi.biz.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.task.IntPair;
import com.elretor.templus.task.TaskCounts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Open extends AbsBridgeHandler {

	private String name;
	/**
	 * Upper bound, in characters, on the name given to a new group session by buildSessionName.
	 */
	private static final int MAX_SESSION_NAME_LENGTH = 32;
	private JSONObject params;

	public Open(JsBridgeWrapper jsBridgeWrapper) {
		this.jsBridgeWrapper = jsBridgeWrapper;
	}

	@Override
	public void handler(String data, CallBackFunction cb) {
		super.handler(data, cb);
		name = jsonObject.optString("name");
		params = jsonObject.optJSONObject("params");
		// A missing params object is treated as empty, so the later optString calls return "".
		if (params == null) {
			params = new JSONObject();
		}
		Activity activity = jsBridgeWrapper.getActivity();

		if (activity != null) {
			if ("profile".equals(name)) {
				String uid = params.optString("id");
				String cid = params.optString("corpId");
				Intent intent = new Intent(
						activity,
						ContactDetailActivity.class);
				Bundle b = new Bundle();
				// The id is looked up alone, and uid is then taken from the stored user instead of
				// the request.
				List<UserBaseInfo> users = IMOApp.imoStorage
						.findUsers(new String[] { uid });
				if (users != null && users.size() > 0) {
					uid = String.valueOf(users.get(0).getUid());
					// corpId and uid must be numeric strings, since Integer.valueOf throws on
					// anything else.
					if (cid.length() > 0) {
						b.putInt("cid", Integer.valueOf(cid));
					}
					if (uid.length() > 0) {
						b.putInt("uid", Integer.valueOf(uid));
					}
					intent.putExtras(b);
					activity.startActivity(intent);
				} else {
					doCallBackFailed(-1, "找不到用户信息，或者组织架构未更新");
				}
			} else if("chat".equals(name)){
				String cid = params.optString("corpId");
				JSONArray jUsers = params.optJSONArray("users");
				// Stays null when "users" is absent and is passed to findUsers as null.
				String[] uidStrings = null;
				if(jUsers != null){	
					uidStrings = new String[jUsers.length()];
					for (int i = 0; i < jUsers.length(); i++) {
						uidStrings[i] = jUsers.optString(i);
					}
				}
				List<UserBaseInfo> users = IMOApp.imoStorage.findUsers(uidStrings);
				if (users != null && users.size() > 0) {
					// Rebuilt from the stored users, so its length follows how many users matched,
					// not how many were requested.
					uidStrings = new String[users.size()];
					int i = 0;
					for (Iterator<UserBaseInfo> iterator = users.iterator(); iterator.hasNext()&&i<users.size();) {
						UserBaseInfo info = iterator.next();
						uidStrings[i++] = String.valueOf(info.getUid());
					}
				}else{
					doCallBackFailed(-1, "找不到用户信息，或者组织架构未更新");
					return;
				}
				// Exactly one matched user opens a one-to-one chat with chatType 1.
				if(uidStrings != null && 1 == uidStrings.length){
					if(activity != null){
						Intent intent = new Intent(activity,ChatActivity.class);
						if (cid.length() > 0) {
							intent.putExtra("cid",Integer.valueOf(cid));
						}
						intent.putExtra("uid", Integer.valueOf(uidStrings[0]));
						intent.putExtra("chatType", 1);
						activity.startActivity(intent);
					}
				}else if(uidStrings != null && uidStrings.length > 1){//群聊
					// Each member becomes IntPair(0, uid) for the session request.
					ArrayList<IntPair> initUserIDs = new ArrayList<IntPair>(uidStrings.length);
					for (int i = 0; i < uidStrings.length; i++) {
							initUserIDs.add(new IntPair(0, Integer.valueOf(uidStrings[i]).intValue()));
					}

					List<UserBaseInfo> usersList = IMOApp.getInstance().getUserManager().fetchUserBaseInfos(initUserIDs);

					// Registered before createSession so OnSessionBiz is already listening when
					// the result event arrives.
					IMOApp.getInstance().getSessionManager().sessionBizEvents.register(this, "OnSessionBiz");
					IMOApp.getInstance().getSessionManager().createSession(buildSessionName((ArrayList) usersList), initUserIDs.size(), initUserIDs, usersList);

					jsBridgeWrapper.showWaitingDialog("请稍后……");
				}
			}
		}
	}

	/**
	 * Joins the names with "、", drops the trailing separator and appends the user's own name; over
	 * 32 characters, a 40-character name has positions 29 and 30 replaced by "..." (41
	 * characters), then is cut to its first 32: 29 original characters plus "...".
	 */
	private String buildSessionName(ArrayList<UserBaseInfo> users) {
		StringBuilder sName = new StringBuilder();
		for (UserBaseInfo user : users) {
			sName.append(user.getName());
			sName.append("、");
		}
		sName.delete(sName.length() - 1, sName.length());
		String ownerName = IMOApp.getInstance().getUserManager().getSelfName();
		if (!TextUtils.isEmpty(ownerName)) {
			sName.append("、" + ownerName);
		}
		if (sName.length() > MAX_SESSION_NAME_LENGTH) {
			sName = sName.replace(MAX_SESSION_NAME_LENGTH - 3, MAX_SESSION_NAME_LENGTH - 1, "...");
			return sName.substring(0, MAX_SESSION_NAME_LENGTH);
		} else {
			return sName.toString();
		}
	}

	/**
	 * Reached by name through sessionBizEvents. pending carries the result type and done the
	 * session id. It always unregisters.
	 */
	public void OnSessionBiz(final TaskCounts tc) {
		final Integer type = tc.pending;
		final Integer sessionId = tc.done;
		jsBridgeWrapper.hideWaitingDilog();
		Activity activity = jsBridgeWrapper.getActivity();
		IMOApp.getInstance().getSessionManager().sessionBizEvents.unregister(this);
		if (activity != null) {
			// The toasts and the chat launch go through runOnUiThread, so they run on the
			// activity's UI thread whichever thread delivered the event.
			activity.runOnUiThread(new SessionBizRunnable(this, type, sessionId));
		}
	}
}
