package com.elretor.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Routes messages the same way as BaseActivityHandler, but runs on the given looper rather than
 * the looper of the thread that created it.
 */
class BaseActivityLooperHandler extends Handler 
{
	final AbsBaseActivity activity;

    BaseActivityLooperHandler(AbsBaseActivity paramAbsBaseActivity, Looper paramLooper) 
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
    	  this.activity.handleBaseIntrestedMsg(paramMessage);
        return;
      }
      this.activity.MyHandleMsg(paramMessage);
    }
 }
