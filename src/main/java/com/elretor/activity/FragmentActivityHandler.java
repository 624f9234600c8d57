/*
 * Default handler for fragment screens: it ignores messages once the activity is finishing, passes
 * codes 100000 and up to handleBaseMessage, and passes smaller codes to onHandleMessage.
 */
package com.elretor.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class FragmentActivityHandler extends Handler 
{
	final FragmentAbsAcitvity activity;

    FragmentActivityHandler(FragmentAbsAcitvity activity) 
    {
      this.activity = activity;
    }
    @Override
    @SuppressLint("HandlerLeak")
	public void handleMessage(Message msg)
    {
    	super.handleMessage(msg);
        if (this.activity.isFinishing()) 
          return;
        if (msg.what >= 100000)
        	this.activity.handleBaseMessage(msg);
        else
        {
          
          this.activity.onHandleMessage(msg);
        }
    }
 }
