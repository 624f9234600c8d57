package com.elretor.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Routes messages like FragmentActivityHandler, but is bound to the given looper. initHandler
 * passes the main looper.
 */
class FragmentActivityLooperHandler extends Handler 
{
	final FragmentAbsAcitvity activity;

    FragmentActivityLooperHandler(FragmentAbsAcitvity paramAbsBaseActivity, Looper paramLooper) 
    {
        super(paramLooper);
        this.activity = paramAbsBaseActivity;
    }
    
    @Override
    @SuppressLint({ "HandlerLeak", "HandlerLeak" })
	public void handleMessage(Message paramMessage)
    {
      super.handleMessage(paramMessage);
      if (this.activity.isFinishing()) 
        return;
      if (paramMessage.what >= 100000)
      {
    	  this.activity.handleBaseMessage(paramMessage);
        return;
      }
      this.activity.onHandleMessage(paramMessage);
    }
 }
