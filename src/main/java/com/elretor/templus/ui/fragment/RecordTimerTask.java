/*
 * Runs on the Timer's background thread and only posts a what-0 message to the fragment's handler,
 * so all of each tick's UI work happens on the handler's thread.
 */
package com.elretor.templus.ui.fragment;

import android.os.Message;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask
{
    final MessageRecordFragment fragment;
    RecordTimerTask(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void run()
    {
	final Message msg = new Message();
	msg.what = 0;
	fragment.handler.sendMessage(msg);
    }
}
