/*
 * Handler bound to an explicit looper, which initHandler supplies as the main looper; it drops
 * messages while finishing, sends codes 100000 and above to handleBaseMessage and returns, and
 * sends the rest to onHandleMessage.
 */
package com.elretor.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FragmentActivityLooperHandler extends Handler 
{
	final FragmentAbsAcitvity activity;

    FragmentActivityLooperHandler(FragmentAbsAcitvity activity, Looper looper) 
    {
        super(looper);
        this.activity = activity;
    }
    
    @Override
    @SuppressLint({ "HandlerLeak", "HandlerLeak" })
	public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      if (this.activity.isFinishing()) 
        return;
      if (msg.what >= 100000)
      {
    	  this.activity.handleBaseMessage(msg);
        return;
      }
      this.activity.onHandleMessage(msg);
    }
 }
