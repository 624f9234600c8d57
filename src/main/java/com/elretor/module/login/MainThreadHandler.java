/*
 * Handler bound to the main looper, so work posted to it runs on the UI thread.
 */
package com.elretor.module.login;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {

	public MainThreadHandler(){
		super(Looper.getMainLooper());
	}
	
	
}
