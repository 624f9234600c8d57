package com.elretor.push;

import android.content.Context;

import com.elretor.util.SoundPoolUtil;

/**
 * Type 1 pushes: like the default handler (sound and notice with the message text), and the
 * phone also vibrates for one second.
 */
public class AlertPushHandler extends DefaultPushHandler {

	@Override
	public void handle(Context context, PushMessage msg) {
		SoundPoolUtil.vibrate(1000L);
		super.handle(context, msg);
	}
}
