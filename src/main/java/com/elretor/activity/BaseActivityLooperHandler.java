/*
 * Same routing as the default handler, but bound to the looper passed in: drops messages while the
 * activity is finishing, sends codes 100000 and up to handleBaseIntrestedMsg and returns, and
 * sends the rest to MyHandleMsg.
 */
package com.elretor.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BaseActivityLooperHandler extends Handler 
{
	final AbsBaseActivity activity;

    BaseActivityLooperHandler(AbsBaseActivity activity, Looper looper) 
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
    	  this.activity.handleBaseIntrestedMsg(msg);
        return;
      }
      this.activity.MyHandleMsg(msg);
    }
 }
