/*
 * Turns a converted voice message into a task. It reports a tracking event, then packs the audio
 * file path, duration, chat context, sender uid and recognized text into a bundle, and finally
 * opens the task creator marked as coming from "convertAudio".
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.templus.ui.TasKCreaterFragmentActivity;
import com.elretor.util.AppUtils;

class ConvertToTaskClickListener implements View.OnClickListener {
	
	final ConvertAudioActivity activity;
	
	ConvertToTaskClickListener(ConvertAudioActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		IMOApp.getInstance().reportEvent("client_event",
				AppUtils.getEnumName(CommonConfig.TrackEvent.voice_exchange_to_words_then_exchange_to_task_click));
		Intent i = new Intent(activity.mContext, TasKCreaterFragmentActivity.class);
		Bundle b = new Bundle();
		b.putString("taskFile", activity.audioPath);
		b.putLong("voiceTime", activity.voiceTime);
		// The chat ids are copied from the intent that started ConvertAudioActivity, and each
		// defaults to 0 when it is absent.
		b.putInt("chatType", activity.getIntent().getIntExtra("chatType", 0));
		b.putInt("aboutUid", activity.getIntent().getIntExtra("aboutUid", 0));
		b.putInt("aboutCid", activity.getIntent().getIntExtra("aboutCid", 0));
		b.putInt("groupId", activity.getIntent().getIntExtra("groupId", 0));
		b.putString("from", "convertAudio");
		b.putInt("voiceFromUid", activity.uid);
		// The recognized text currently shown in wordView becomes the proposed task title.
		b.putString("taskTitle", activity.wordView.getText().toString());
		b.putLong("voiceSendTime", activity.getIntent().getLongExtra("voiceSendTime", 0L));
		i.putExtras(b);
		// The conversion screen is finished before the task creator starts, so going back from the
		// creator does not return to it.
		activity.finish();
		activity.startActivity(i);
	}
}
