/*
 * Refreshes the work-ring popup of ChatActivity. With a non-empty adapter it redraws the list and
 * writes the current count into the description text. Otherwise it rebuilds the popup, then shows
 * it and the title arrow only when items now exist.
 */
package com.elretor.module.chat;

class ChatRefreshRunnable implements Runnable
{
	final ChatActivity chatActivity;
	
	ChatRefreshRunnable(ChatActivity chatActivity){
		this.chatActivity = chatActivity;
	}
	
	@Override
	public void run()
	{
		// All view work is skipped once the activity is finishing.
		if (chatActivity.isFinishing())
			return;

		if (chatActivity.workRingAdapter != null && chatActivity.workRingAdapter.getCount() > 0)
		{
			chatActivity.workRingAdapter.notifyDataSetChanged();
			if (chatActivity.workRingAdapter.getCount() > 0)
			{
				// For example, with 3 ongoing items the number 3 is placed inside the description
				// sentence.
				chatActivity.workRingHolder.descText.setText("当前有" + chatActivity.workRingAdapter.getCount() + "个正在进行的班会");
			}
			else
			{
				chatActivity.dismissPopup(chatActivity.workRingPopup);
				chatActivity.mTitleBar.setArrowTopVisility(false);
			}
		}
		else
		{
			// initWorkRingPop must leave workRingAdapter non-null, since it is dereferenced
			// next.
			chatActivity.initWorkRingPop();
			if (chatActivity.workRingAdapter.getCount() > 0)
			{
				chatActivity.showGroupChatPop();
				chatActivity.mTitleBar.setArrowTopVisility(true);
			}
		}
	}
}
