package com.elretor.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Messages with what of 100000 or more go to the base handler, and lower codes to MyHandleMsg. All
 * are dropped once the activity is finishing.
 */
class BaseActivityHandler extends Handler 
{
	final AbsBaseActivity activity;

    BaseActivityHandler(AbsBaseActivity paramAbsBaseActivity) 
    {
      this.activity = paramAbsBaseActivity;
    }
    @Override
    @SuppressLint("HandlerLeak")
	public void handleMessage(Message paramMessage)
    {
    	super.handleMessage(paramMessage);
        if (this.activity.isFinishing()) 
          return;
        if (paramMessage.what >= 100000)
        	this.activity.handleBaseIntrestedMsg(paramMessage);
        else
        {
          this.activity.MyHandleMsg(paramMessage);
        }
    }
 }
