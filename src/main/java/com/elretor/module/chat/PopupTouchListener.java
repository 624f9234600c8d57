/*
 * Collapses the expanded work-ring popup when a press lands outside it. Touch coordinates are
 * relative to the popup, so a point left of or above it is negative, and a point at or past its
 * width or height is outside.
 */
package com.elretor.module.chat;

import android.view.MotionEvent;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;

class PopupTouchListener implements View.OnTouchListener {
	
	final ChatActivity chatActivity;
	final int popupX;
	
	PopupTouchListener(ChatActivity chatActivity, int popupX){
		this.chatActivity = chatActivity;
		this.popupX = popupX;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		if (action == MotionEvent.ACTION_DOWN)
		{
			// a touch outside the popup collapses it back to its small height
			if(x < 0  || x >= chatActivity.workRingPopup.getWidth() || y < 0 || y >= chatActivity.workRingPopup.getHeight())
			{
				// The flag is flipped rather than set, so this relies on the popup being expanded
				// when an outside press arrives.
				chatActivity.workRingShowing = !chatActivity.workRingShowing;
				chatActivity.workRingHolder.meetingList.setVisibility(View.INVISIBLE);
				chatActivity.workRingHolder.dividerLine.setVisibility(View.INVISIBLE);
				
				int popupY = (int) IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_new_pop_height);
				chatActivity.workRingPopup.setFocusable(false);
				chatActivity.workRingPopup.update(popupX, popupY);
				// The outside press is consumed. Presses inside the popup and all other actions
				// return false and are handled normally.
				return true;
			}

		}
		return false;
	}
}
