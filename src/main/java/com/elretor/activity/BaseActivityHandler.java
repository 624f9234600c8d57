/*
 * Routes each message delivered to the activity: nothing is done once it is finishing, codes of
 * 100000 and above go to handleBaseIntrestedMsg, and smaller codes go to MyHandleMsg.
 */
package com.elretor.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler 
{
	final AbsBaseActivity activity;

    BaseActivityHandler(AbsBaseActivity activity) 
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
        	this.activity.handleBaseIntrestedMsg(msg);
        else
        {
          this.activity.MyHandleMsg(msg);
        }
    }
 }
