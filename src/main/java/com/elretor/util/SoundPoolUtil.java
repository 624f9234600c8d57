/*
 * Plays the app's alert sounds and vibrations from static shared state: a SoundPool plus a
 * resource-to-sample map for short message sounds, separate MediaPlayers for the work ring,
 * incoming-call ring, default notification tone and one-off sounds, and a single Vibrator. The
 * ring and notify methods read the ringer mode: normal mode can play sound and vibrate, vibrate
 * mode only vibrates, and any other mode does nothing. Message alerts flow from playMsgSound
 * through playSoundOrVibrate to playPoolSound, which loads samples on demand and starts them
 * either at once or from SoundLoadListener once loaded. The stop methods pause and rewind or
 * release the players and cancel vibration.
 */
package com.elretor.util;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundPoolUtil {

	/**
	 * Created lazily, with one stream by initSoundPool or two by playPoolSound; releaseSoundPool
	 * nulls it.
	 */
	private static SoundPool soundPool;
	/**
	 * Maps a raw resource id to its sample id in the current pool, so each sound is loaded only
	 * once per pool.
	 */
	private static Map soundIds;
    private static Vibrator vibrator;
    private static long vibrateDuration = 300;
    /**
     * Vibrator pattern of alternating wait and vibrate times in ms: wait 300, buzz 1000, pause
     * 500, buzz 1200. Repeat index 0 loops it from the start, and -1 plays it once.
     */
    private static long[] vibratePattern = new long[]{300, 1000, 500, 1200};
	private static MediaPlayer ringtonePlayer;
	private static MediaPlayer inCallPlayer;
	private static MediaPlayer workRingPlayer;
	private static MediaPlayer soundPlayer;
    static{
        soundIds = new HashMap();
        vibrator = (Vibrator)IMOApp.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
        workRingPlayer = MediaPlayer.create(IMOApp.getInstance(), R.raw.work_ring);
    }

    /**
     * playMsgSound plays type_currmsg for 1 and at_msg for 3; any other type, including 2, gets
     * the default notification.
     */
    public static int currentMsgType = 1;
    public static int defaultMsgType = 2;
    public static int atMsgType = 3;
    /** The same sound types under the names other callers use. */
    public static final int currRingType = 1;
    public static final int currentChatSound = 1;
    public static final int otherRingType = 2;
    public static final int groupSound = 2;
    public static final int atMeSound = 3;

    public static void initSoundPool() {
        // Allows one simultaneous stream, unlike the two-stream pool that playPoolSound builds
        // when it finds none.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
    }
	
	/**
	 * In normal mode, starts the work ring and vibrates; in vibrate mode, vibrates only once
	 * LocalCache.isInitialized is set. isLoop repeats both the ring and the pattern.
	 */
	public static void playWorkRing(boolean isLoop){
		if(workRingPlayer == null){
			workRingPlayer = MediaPlayer.create(IMOApp.getInstance(), R.raw.work_ring);
		}
        if(vibrator == null){
            vibrator = (Vibrator)IMOApp.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
        }
		AudioManager myAudioManager = (AudioManager) IMOApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = myAudioManager.getRingerMode();
        AppLog.logDebug("SoundPoolUtil"," ringerMode "+myAudioManager.getRingerMode());
        AppLog.logDebug("SoundPoolUtil"," Mode "+myAudioManager.getMode());
        switch (ringerMode){
            case AudioManager.RINGER_MODE_NORMAL:
                if(workRingPlayer != null){
                    workRingPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    workRingPlayer.setLooping(isLoop);
                    // A ring that is already playing is left running, so a second call only
                    // updates its looping.
                    if(!workRingPlayer.isPlaying()){
                        workRingPlayer.start();
                    }
                }
                vibrator.vibrate(vibratePattern, isLoop?0:-1);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if(LocalCache.isInitialized){
					vibrator.vibrate(vibratePattern, !isLoop?-1:0);
                }
                break;
        }
	}

    public static void vibrate(long time){
        if(vibrator == null){
            vibrator = (Vibrator)IMOApp.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(time);
    }
    
    public static void stopVibrate(){
    	if (vibrator != null && vibrator.hasVibrator()) {
    		vibrator.cancel();
    	}
    }
	
	/**
	 * An existing player is first paused and rewound, and its vibration cancelled, through
	 * stopInCallRing(false), so every call restarts the ring from the beginning.
	 */
	public static void playInCallRing(boolean isLoop){

		if(inCallPlayer == null) {
			inCallPlayer = MediaPlayer.create(IMOApp.getInstance(), R.raw.incall_ring);
		}else{
			stopInCallRing(false);
		}
		if(vibrator == null){
	        vibrator = (Vibrator)IMOApp.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
		}
		AudioManager myAudioManager = (AudioManager) IMOApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = myAudioManager.getRingerMode();
        AppLog.logDebug("SoundPoolUtil"," ringerMode "+myAudioManager.getRingerMode());
        AppLog.logDebug("SoundPoolUtil"," Mode "+myAudioManager.getMode());
		switch (ringerMode){
		case AudioManager.RINGER_MODE_NORMAL:
			try {
				// MediaPlayer.create may have returned null, in which case only the vibration
				// runs.
				if(inCallPlayer != null){
					inCallPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					inCallPlayer.setLooping(isLoop);
					if(!inCallPlayer.isPlaying())
						inCallPlayer.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			vibrator.vibrate(vibratePattern, !isLoop?-1:0);
		    break;
		case AudioManager.RINGER_MODE_VIBRATE:
			vibrator.vibrate(vibratePattern,  !isLoop?-1:0);
		    break;
		}
	}
	
	/**
	 * With isRelease, the player is freed and nulled so the next playInCallRing builds a new one;
	 * vibration is cancelled in both cases.
	 */
	public static void stopInCallRing(boolean isRelease){
		try {
			if(inCallPlayer != null){
				if(inCallPlayer.isPlaying()){ 
					inCallPlayer.pause(); 
					inCallPlayer.seekTo(0);
				}
				if(isRelease){
					inCallPlayer.release();
					inCallPlayer = null;
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.cancel();
		}
	}
	
	/**
	 * Unlike stopInCallRing, this never releases the player; it only pauses, rewinds and cancels
	 * vibration.
	 */
	public static void stopWorkRing(){
		if(workRingPlayer != null){
			if(workRingPlayer.isPlaying()){ 
				workRingPlayer.pause(); 
				workRingPlayer.seekTo(0);
			}
		}
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.cancel();
		}
		
	}
	
	/**
	 * Releases any earlier sound player so only one exists, switches audio to call mode, then
	 * plays resId from the start and calls onComplete when a non-looping play ends.
	 */
	public static void playSound(boolean loop, int resId, OnCompletionListener onComplete){
		AppLog.logError("SoundPoolUtil", "playSound loop:"+loop+" res:"+IMOApp.getInstance().getResources().getResourceName(resId)+" MediaPlayer:"+soundPlayer);
		if(soundPlayer != null){
			soundPlayer.release(); 
		}
		//设置铃声音量最大
		setCallAudioMode();
		//开始播放声音
		soundPlayer = MediaPlayer.create(IMOApp.getInstance(), resId);
		soundPlayer.setOnCompletionListener(onComplete);
	 	soundPlayer.seekTo(0);
	 	soundPlayer.setLooping(loop);
	 	soundPlayer.start(); 
	}
	
	/**
	 * Exceptions from the player's state are caught and reported as not playing.
	 */
	public static boolean isSoundPlaying(){
		boolean ret = false;
		if(soundPlayer != null){
			try {
				ret = soundPlayer.isPlaying();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Switches to MODE_IN_COMMUNICATION with the speakerphone off, and sets the voice-call stream
	 * to the index equal to the music stream's maximum.
	 */
	public static void setCallAudioMode(){
		AudioManager mAudioManager = null;
		int currentVolume = 0;
	 	mAudioManager = (AudioManager) IMOApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        currentVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 取得最大音量
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(false);
    	mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, 0);
	}
	
	/**
	 * direction is an AudioManager ADJUST_ constant, and FLAG_SHOW_UI shows the system volume
	 * panel.
	 */
	public static void adjustVolume(int direction){
		AudioManager audioManager = (AudioManager) IMOApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
	}
	
	public static void enableSpeaker(){
		AudioManager audioManager = (AudioManager) IMOApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(true);
	}
	
	//停止播放聲音
	public static void stopSound(boolean isRelease){
		// soundPlayer ends up null only when it is released; a stopped player is kept so the next
		// playSound releases it. isSoundPlaying returns false afterwards.
		AppLog.logError("SoundPoolUtil", "stopSound");
		
		try {
			if(soundPlayer != null){ 
				if(soundPlayer.isPlaying()){
					soundPlayer.stop(); 	
				}
				if(isRelease){
					soundPlayer.release(); 
					soundPlayer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles three cases. With no pool, it builds a two-stream pool, loads the sound and plays it
	 * from the load listener. With a pool but an unloaded sound, it loads the sound and plays it
	 * from the listener. An already loaded sound plays at once.
	 */
	public static void playPoolSound(int sound){
		if(soundPool == null){
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
			Integer soundId = loadSoundId(sound);
			soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundId));
		}else{
			// Checked before loadSoundId, which adds the key.
			boolean loaded = soundIds.containsKey(sound);
			Integer soundId = loadSoundId(sound);
			if(!loaded){
				// The pool holds one load listener, so this replaces the previous one.
				soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundId));
				return;
			}
			float rate = getVolumeRatio();
			soundPool.play(soundId, rate, rate, 0, 0, 1);
		}
	}

	private static Integer loadSoundId(int sound) {
		// Loads only on a cache miss, and the sample id is stored before loading finishes.
		Integer soundId = (Integer)soundIds.get(sound);
		if(null==soundId){
			soundId = soundPool.load(IMOApp.getInstance(), sound, 0);
			soundIds.put(sound, soundId);
		}
		return soundId;
	}
	
	/** Plays the sound a push names (a raw resource, with or without extension); unknown names play the default notice. */
	public static void playSource(String source){
		// Strips the last extension before lookup, so "ding.mp3" looks up the raw resource "ding";
		// a name that starts with its only dot is kept whole. getIdentifier returns 0 for an
		// unknown name.
		int resId = 0;
		if (source != null) {
			String name = source;
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				name = name.substring(0, dot);
			}
			Context c = IMOApp.getInstance();
			resId = c.getResources().getIdentifier(name, "raw", c.getPackageName());
		}
		if (resId != 0) {
			playSoundOrVibrate(resId);
		} else {
			playDefaultNotify();
		}
	}

	/** The message notification sound of that ring type (see playMsgSound). */
	public static void msgCtrNotification(int ringType){
		playMsgSound(ringType);
	}

	public static void playMsgSound(int msgType){
		// Message sounds are skipped entirely while push is off, a recording is in progress or a
		// call is active.
		if((LocalCache.allowPush)&&(!AudioHelper.isRecording)&&(!AudioHelper.inCallMode)) {
			if(msgType == currentMsgType){								//当前联系人消息
				playSoundOrVibrate(R.raw.type_currmsg);
			}else if(msgType == atMsgType){								//有人@我
				playSoundOrVibrate(R.raw.at_msg);
			}else{
				playDefaultNotify();									//默认消息提示音
			}
		}
	}
	
	/**
	 * In normal mode, vibrates once LocalCache.isInitialized is set and plays the system default
	 * notification tone when LocalCache.shouldRefresh is set; vibrate mode only vibrates.
	 */
	public static void playDefaultNotify(){
		AudioManager mAudioManager = (AudioManager)IMOApp.getInstance().
										getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = mAudioManager.getRingerMode();
		AppLog.logDebug("SoundPoolUtil", " ringerMode "+mAudioManager.getRingerMode());
		AppLog.logDebug("SoundPoolUtil", " Mode "+mAudioManager.getMode());
		if(ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			if(LocalCache.isInitialized)
				vibrator.vibrate(vibrateDuration);  //震动
			if(LocalCache.shouldRefresh){
				//播放提示音
				try {
					if(ringtonePlayer==null)
						ringtonePlayer = createRingtonePlayer();
					// The ratio only feeds the log line; the tone's volume is not set from it.
					float rate = getVolumeRatio();
					AppLog.logDebug("soundPool", "当前音量" + rate);
					if(!ringtonePlayer.isPlaying()){
                        try{
    						ringtonePlayer.start();
                        }catch (Exception e) {
                            e.printStackTrace();
                            ringtonePlayer.release();
                            ringtonePlayer = null;
                        }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		} else if(ringerMode == AudioManager.RINGER_MODE_VIBRATE){
			if(LocalCache.isInitialized)
				vibrator.vibrate(vibrateDuration);
	    }
	}
	
	/**
	 * Follows the same ringer-mode rules as playDefaultNotify but plays sound through the
	 * SoundPool; a pool created here via initSoundPool has one stream.
	 */
	public static void playSoundOrVibrate(int sound){
		AudioManager mAudioManager = (AudioManager)IMOApp.getInstance().
										getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = mAudioManager.getRingerMode();
		switch (ringerMode) {
		case AudioManager.RINGER_MODE_NORMAL:
			if(LocalCache.isInitialized)
				vibrator.vibrate(vibrateDuration);  //震动
			if(LocalCache.shouldRefresh){
				//播放提示音
				if (soundPool == null) {
					initSoundPool();
				}
				playPoolSound(sound);
			}  
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			if(LocalCache.isInitialized)
				vibrator.vibrate(vibrateDuration);
			break;
		}
	}
	
	/**
	 * Sample ids belong to the released pool, so the map is cleared, and both are rebuilt lazily
	 * on the next play.
	 */
	public static void releaseSoundPool() {
		if (soundPool != null)
			soundPool.release();
		soundPool = null;
		soundIds.clear();
	}
	
	/**
	 * Returns current over maximum music-stream volume; for example, 7 of 15 gives about 0.467. On
	 * the app's first run, it also logs all stream volumes.
	 */
	public static float getVolumeRatio() {
		AudioManager mAudioManager = (AudioManager) IMOApp.getInstance().getSystemService(
				Context.AUDIO_SERVICE);
		float nSystemMaxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int nSysCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float rate = (float) nSysCurVolume / nSystemMaxVol;
		if(IMOApp.getInstance().isFirstRun()){
			logVolumes();
		}
		return rate;
	}
	
	/**
	 * 记录声音数据
	 */
	private static int logVolumes() {
		AudioManager audioManager = (AudioManager) IMOApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		AppLog.logDebug("soundPool VIOCE_CALL", "max : "+audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)+
				" current :"+audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		AppLog.logDebug("soundPool SYSTEM", "max : "+audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)+
					" current : "+audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
		AppLog.logDebug("soundPool RING", "max : "+audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)+
				" current : "+audioManager.getStreamVolume(AudioManager.STREAM_RING));
		AppLog.logDebug("soundPool MUSIC", "max : "+audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)+
				" current : "+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		AppLog.logDebug("soundPool ALARM", "max : "+audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)+
				" current : "+audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
		return curVolume;
	}
	
	/**
	 * 创建默认铃声
	 * @throws java.io.IOException
	 */
	private static MediaPlayer createRingtonePlayer() throws IOException {
		
		Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer mPlayer = new MediaPlayer();
		mPlayer.setDataSource(IMOApp.getInstance(), defaultRingtoneUri);
		AudioManager audioManager = (AudioManager) IMOApp.getInstance().getSystemService(
															Context.AUDIO_SERVICE);
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (streamVolume != 0) {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setLooping(false);
			mPlayer.prepare();
		}
		
		return mPlayer;
	}

	/**
	 * 根据指定Uri创建铃声
	 * @throws java.io.IOException
	 */
	public static MediaPlayer createPlayerFromUri(String ringUri) throws IOException {
		
		MediaPlayer mPlayer = new MediaPlayer();
		Uri defaultRingtoneUri = Uri.parse(ringUri);
		mPlayer.setDataSource(IMOApp.getInstance(), defaultRingtoneUri);
		AudioManager audioManager = (AudioManager) IMOApp.getInstance().getSystemService(
																	Context.AUDIO_SERVICE);
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (streamVolume != 0) {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setLooping(false);
			mPlayer.prepare();
		}
		return mPlayer;
	}
	
	/**
	 * 获取raw资源内资源ID
	 */
	public static int getRawResId(String fileName){
		int resId;
		if(fileName == null||"".equals(fileName.trim()))
			return -1;
		else
			resId = IMOApp.getInstance().getResources().getIdentifier(
				fileName, "raw", IMOApp.getInstance().getPackageName());
		return resId;
	}


}
