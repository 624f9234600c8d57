/*
 * Handler for SliderRelativeLayout that only logs each message it receives, whatever its content.
 */
package com.elretor.module.schedule;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class LogHandler extends Handler
{
  final SliderRelativeLayout layout;
  
  LogHandler(SliderRelativeLayout layout)
  {
    this.layout = layout;
  }
  
  @Override
  public void handleMessage(Message msg) {
    Log.i(SliderRelativeLayout.TAG, "handleMessage :  #### ");
  }
}
