/*
 * Closes the audio conversion activity when the back view is clicked, with no other side effect.
 */
package com.elretor.module.chat;

import android.view.View;

class ConvertAudioBackListener implements View.OnClickListener {
	
	final ConvertAudioActivity activity;
	
	ConvertAudioBackListener(ConvertAudioActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
