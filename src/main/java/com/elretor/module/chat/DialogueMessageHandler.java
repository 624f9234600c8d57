/*
 * Main-thread handler for DialogueBottomFragment that dispatches on msg.what. 0 refreshes the
 * recording state, 1 closes the audio tips popup, 2 delivers a conversion result, and 3 closes and
 * drops the recent-picture popup.
 */
package com.elretor.module.chat;

import android.os.Handler;
import android.os.Message;

import com.elretor.R;

class DialogueMessageHandler extends Handler {
	
	final DialogueBottomFragment fragment;
	
	DialogueMessageHandler(DialogueBottomFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Messages that arrive after the activity is gone or finishing, or while the fragment is
		// being removed, are dropped without any action.
		if(fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.isRemoving()){
			
		}
		else{
			switch (msg.what)
			{
			case 0: 
			{
				fragment.refreshRecordState();
				break;
			}
			case 1:
			{
				// The tips popup is closed only while it shows the audio_tips12 image.
				if(fragment.audioTipsRes == R.drawable.audio_tips12) {
					if (fragment.audioTipsPopup != null && fragment.audioTipsPopup.isShowing()) {
						fragment.audioTipsPopup.dismiss();
					}
				}
				break;
			}
			case 2: 
			{
				String for_file = (String) msg.obj;
				int task_id = msg.arg1;
				// A result for any file other than the current audioFilePath is ignored. msg.obj
				// must be a non-null String.
				if (for_file.compareTo(fragment.audioFilePath) == 0)
				{
					fragment.handleConvertResult(for_file, task_id);
				}
				break;
			}
			case 3:
				if (fragment.recentPicPopup != null && fragment.recentPicPopup.isShowing()) {
					fragment.recentPicPopup.dismiss();
					fragment.recentPicPopup = null;
			}
			break;
			}
		}
	}
}
