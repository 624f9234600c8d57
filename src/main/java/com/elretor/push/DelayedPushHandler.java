/*
 * A variant of the default handler that plays no custom sound, vibrates for one second when the
 * message is marked silent, and posts a notice whose message text is the app name rather than the
 * push message.
 */
package com.elretor.push;

import android.content.Context;
import android.content.Intent;

import com.elretor.R;
import com.elretor.common.ActivityParams;
import com.elretor.global.IMOApp;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;

public class DelayedPushHandler extends DefaultPushHandler{
	
	@Override
	public void handle(Context context, PushMessage msg){
		if(msg.getSilent())
			SoundPoolUtil.vibrate(1000L);
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Targets WelcomeActivity by class name on the application instance instead of through the
		// passed context.
		intent.setClassName(IMOApp.getInstance(),
				WelcomeActivity.class.getName());

		ActivityParams params = new ActivityParams();
		params.setTitle(BitmapScaler.getAppTitle());
		params.setUrl(msg.getLink());
		params.setMessage(IMOApp.getInstance().getString(R.string.app_name));
		params.setPath(msg.getLink());
		params.setIntent(intent);

		NoticeManager.postNotice(context, params);
	}
}
