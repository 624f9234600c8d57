/*
 * Click handler that opens ChatInfoActivity for the current conversation. It first records the
 * chat-file guide flag and hides that guide in the title bar. It then passes cid, uid, title, sex
 * and chatType in a bundle.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.LocalCache;
import com.elretor.module.dialogue.ChatInfoActivity;
import com.elretor.util.PrefsUtil;

class ChatInfoClickListener implements View.OnClickListener{
	final ChatActivity activity;
	/**
	 * May be null, in which case the mobile extra is left out of the bundle.
	 */
	final UserBaseInfo info;
	final boolean sex;
	
	ChatInfoClickListener(ChatActivity activity, boolean sex, UserBaseInfo info) {
		this.activity = activity;
		this.info= info;
		this.sex= sex;
	}

	@Override
	public void onClick(View v) {
		// Saves the guide flag as 1 in the cache prefs file before the guide is hidden.
		PrefsUtil.savePref(LocalCache.cacheFileName,new Object[]{"isShowChatFileGuideAtChatActivity", 1});
		activity.mTitleBar.hideChatFileGuide();
		Intent intent = new Intent(activity.mContext,
				ChatInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("cid", activity.cid);
		bundle.putInt("uid", activity.targetUid);
		bundle.putString("name", activity.titleText);
		bundle.putBoolean("sex", sex);
		bundle.putInt("chatType", activity.chatType);
		if(info!=null){
			bundle.putString("mobile", info.getMobile());
		}
		intent.putExtras(bundle);
		activity.mContext.startActivity(intent);
	}
}
