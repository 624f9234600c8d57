/*
 * A PopupWindow whose dismiss only closes the window when the work-ring adapter is missing or
 * empty, or the activity is flagged destroyed. In every other case it calls hideWorkRingCountPop
 * instead.
 */
package com.elretor.module.chat;

import android.widget.PopupWindow;

class ChatPopupWindow extends PopupWindow
{
	final ChatActivity chatActivity;
	
	ChatPopupWindow(ChatActivity chatActivity){
		this.chatActivity = chatActivity;
	}
	
	@Override
	public void dismiss()
	{
		if (chatActivity.workRingAdapter == null || chatActivity.workRingAdapter.getCount() == 0 || chatActivity.destroyed)
		{
			// Clears the destroyed flag so that the next dismissal goes through the same checks
			// again.
			chatActivity.destroyed = false;
			super.dismiss();
		}
		else
		{
			chatActivity.hideWorkRingCountPop();
		}
	}
}
