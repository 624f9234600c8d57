/*
 * Delegates every message to the fragment's handleMessage after calling the base Handler's own
 * handleMessage, which does nothing.
 */
package com.elretor.templus.ui.fragment;

import android.os.Handler;
import android.os.Message;

class TaskListHandler extends Handler
{
    final TaskListFragment fragment;

    TaskListHandler(final TaskListFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void handleMessage(Message msg)
    {
	super.handleMessage(msg);
	fragment.handleMessage(msg);
    }
}
