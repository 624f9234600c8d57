/*
 * Handles work-ring pushes: it always plays the work ring instead of BasePush's sound choice, then
 * posts a notification titled with the app name that opens WelcomeActivity.
 */
package com.elretor.push;

import android.content.Context;
import android.content.Intent;

import com.elretor.R;
import com.elretor.common.NoticeInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;

public class WorkingRingPush extends BasePush{
	
	@Override
	public void notice(Context context , PushInfo pushInfo) {
	    SoundPoolUtil.playWorkRing(false);
	    //默认
	    		Intent intent = new Intent(Intent.ACTION_MAIN);
	    		intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	    				Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    		// The intent is built from the application instance rather than the passed
	    		// context, and the title below ignores the push's own title.
	    		intent.setClassName(IMOApp.getApp(), WelcomeActivity.class.getName());
	    		NoticeInfo info=new NoticeInfo();
	    		info.setNoticeTypeId(PushUtil.getNoticeId());
	    		info.setContentText(pushInfo.getMsg());
	    		info.setTitle(IMOApp.getApp().getString(R.string.app_name));
	    		info.setTicker(pushInfo.getMsg());
	    		info.setIntent(intent);
	    		NoticeManager.sendNotification(context, info);
	}

}
