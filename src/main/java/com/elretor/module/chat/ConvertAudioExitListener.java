/*
 * Closes the audio conversion activity when the exit view is clicked, with no other side effect.
 */
package com.elretor.module.chat;

import android.view.View;

class ConvertAudioExitListener implements View.OnClickListener {
	
	final ConvertAudioActivity activity;
	
	ConvertAudioExitListener(ConvertAudioActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
