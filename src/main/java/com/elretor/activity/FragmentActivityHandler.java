package com.elretor.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Messages with what of 100000 or more go to handleBaseMessage, and lower codes to
 * onHandleMessage. All are dropped once the activity is finishing.
 */
class FragmentActivityHandler extends Handler 
{
	final FragmentAbsAcitvity activity;

    FragmentActivityHandler(FragmentAbsAcitvity paramAbsBaseActivity) 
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
        	this.activity.handleBaseMessage(paramMessage);
        else
        {
          
          this.activity.onHandleMessage(paramMessage);
        }
    }
 }
