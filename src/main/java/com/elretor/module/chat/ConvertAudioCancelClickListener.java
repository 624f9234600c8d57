/*
 * Cancel handler used while audio is being converted to text. It finishes the activity and then
 * reports the cancel tracking event, which still runs because finish does not return early from
 * this method.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class ConvertAudioCancelClickListener implements View.OnClickListener {
	
	final ConvertAudioActivity activity;
	
	ConvertAudioCancelClickListener(ConvertAudioActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.voice_change_to_words_cancel_while_exchange_click));
	}
}
