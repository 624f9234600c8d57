/*
 * Applies fetched user info to the chat. For each entry whose uid matches an adapter item, it sets
 * that message's sender name and requests the head picture, then refreshes the adapter once for
 * the whole batch.
 */
package com.elretor.module.chat;

import com.elretor.dto.UserBaseInfo;
import com.elretor.util.HeadPicLoader;

class UserInfoRefresher implements Runnable {
	final MsgListFragment fragment;
	final UserBaseInfo[] infos;

	UserInfoRefresher(MsgListFragment instance, UserBaseInfo[] arr) {
		fragment = instance;
		infos = arr;
	}

	@Override
	public void run() {
		if (!fragment.isAlive()) return;
		for (UserBaseInfo info : infos) {
			ChatMessage msg = fragment.adapter.findItem(info.getUid());
			if (msg != null) {
				msg.setFromName(info.getName());
				HeadPicLoader.getInstance().requestHeadPic(info.getUid(), info.getCid());
			}
		}
		fragment.adapter.notifyDataSetChanged();
	}
}
