package com.elretor.module.chat;

import android.widget.SlidingDrawer;

import com.elretor.R;

class TaskBanzaiDrawerListener implements SlidingDrawer.OnDrawerOpenListener {
	
	final DialogueBottomFragment fragment;
	
	TaskBanzaiDrawerListener(DialogueBottomFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onDrawerOpened()
	{
		if (fragment.getTaskDrawer() != null)
		{
			// taskFrom "1" passes the task_to_banzai string and any other value passes null.
			// taskFrom must not be null.
			fragment.getTaskDrawer().show(fragment.getActivity(),
					fragment.taskFrom.equals("1") ? fragment.getResources().getString(R.string.task_to_banzai) : null,
					fragment.taskFrom);
		}
	}
}
