/*
 * Handles a push by playing a sound chosen from the message content, then posting a notice whose
 * intent launches WelcomeActivity as a new task, filled with the link, the message and an app
 * title. Players for custom sounds are cached per sound string in a static map that every handler
 * instance shares.
 */
package com.elretor.push;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.elretor.common.ActivityParams;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;

import java.util.HashMap;
import java.util.Map;

public class DefaultPushHandler implements PushHandler{
	
	/**
	 * Maps a sound string to its MediaPlayer; this class only adds entries, so each distinct sound
	 * keeps one player.
	 */
	private static Map sounds = new HashMap(); 


	@Override
	public void handle(Context context, PushMessage msg){
		playSound(msg.getContent());
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setClass(context.getApplicationContext(),
				WelcomeActivity.class);
		
		ActivityParams params = new ActivityParams();
		params.setTitle(BitmapScaler.getAppTitle());
		params.setUrl(msg.getLink());
		params.setMessage(msg.getMessage());
		params.setPath(msg.getLink());
		params.setIntent(intent);
		NoticeManager.postNotice(context, params);
	}
	
	protected void playSound(String sound){
		// Empty content or the literal "default" uses the default message sound instead of a
		// player.
		if(TextUtils.isEmpty(sound) || "default".equals(sound)){
			SoundPoolUtil
			.playMsgSound(SoundPoolUtil.defaultMsgType);
		}else{
			MediaPlayer player = (MediaPlayer)sounds.get(sound);
			// A failed player creation is printed and not cached, so the next push with the same
			// sound tries again.
			if(player==null){
				try{
				player = SoundPoolUtil.createPlayerFromUri(sound);
				sounds.put(sound, player);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// A player that is still playing is not restarted.
			if(player!=null && !player.isPlaying()){
				player.start();
			}
			
			// The default sound plays only when no player could be obtained.
			if(player==null){
				SoundPoolUtil
				.playMsgSound(SoundPoolUtil.defaultMsgType);
			}
		}
	}
}
