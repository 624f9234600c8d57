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
		if (fragment.getController() != null)
		{
			// ringType "1" passes the task_to_banzai string as the title and any other value passes
			// null. ringType must not be null.
			fragment.getController().openTaskCreator(fragment.getActivity(),
					fragment.ringType.equals("1") ? fragment.getResources().getString(R.string.task_to_banzai) : null,
					fragment.ringType);
		}
	}
}
