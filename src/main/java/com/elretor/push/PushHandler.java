/*
 * Contract that PushClient uses to act on a push message when no activity is current.
 */
package com.elretor.push;

import android.content.Context;

public interface PushHandler {
	public void handle(Context context, PushMessage msg);
}
