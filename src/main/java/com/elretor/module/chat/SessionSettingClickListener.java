/*
 * Click handler that saves the chat-file guide flag in the cache prefs and hides the guide in the
 * title bar. It then opens SessionSettingActivitiy, passing activity.groupId under the key
 * "which".
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.global.LocalCache;
import com.elretor.module.session.SessionSettingActivitiy;
import com.elretor.util.PrefsUtil;

/**
 * 聊天页面右上角设置信息点击事件
 *
 *
 */
class SessionSettingClickListener implements View.OnClickListener{
	final ChatActivity activity;

	SessionSettingClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PrefsUtil.savePref(LocalCache.cacheFileName,new Object[]{"isShowChatFileGuideAtChatActivity", 1});
		activity.mTitleBar.hideChatFileGuide();
		Intent detail = new Intent();
		detail.setClass(activity.mContext, SessionSettingActivitiy.class);
		Bundle bundle = new Bundle();
		bundle.putInt("which", activity.groupId);
		detail.putExtras(bundle);
		activity.startActivity(detail);
	}
	
}
