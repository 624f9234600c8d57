/*
 * Android service that keeps the state of a voice talk in static fields shared across instances:
 * talk type, uid, cid, group handle and room id, plus the audio engine, recorder and receiver.
 * onCreate publishes the running instance through a static reference that getService returns.
 * onDestroy stops recording and playback and clears that reference. Callers set up the engine with
 * initAudioTalkManage, may restart it with StartAudioTalkManage, start and stop sending with
 * startRecord and stopRecord, and feed incoming frames to playReceiveData.
 */
package com.elretor.global;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

import com.elretor.api.streammedia.Audio;
import com.elretor.api.streammedia.MediaEvent;
import com.elretor.api.streammedia.STFrame;
import com.elretor.audio.receiver.AudioReceiver;
import com.elretor.audio.sender.AudioRecorder;

public class TimelyTalkService extends Service{
	/**
	 * Set in onCreate, and cleared in onDestroy only if it still points at the instance being
	 * destroyed, so a newer instance keeps its reference.
	 */
	public static TimelyTalkService mTimelyTalkService = null;

	private static int type;  // 类型：单聊，群聊，
	
	private static int uid;
	
	private static int cid;
	
	private static int nHandle;    //群聊的 nHandle
	
	private static long lRoomId;   // 创建群聊的 业务ID
	
	private static AudioReceiver mAudioReceiver = null;
	private static AudioRecorder mAudioRecorder = null;
	private static AudioManager mAudioManager = null;
	private static Audio mAudioTalkManage	= null;
	
	private boolean clickble = true;                                                                //是否能够点击，防止点击快
	private boolean mAudioFocus = false;	
	
	private String TAG = "TimelyTalkService";	

	public AudioRecorder getAudioRecorder() {
		return mAudioRecorder;
	}

	public AudioReceiver getAudioReceiver() {
		return mAudioReceiver;
	}

	/**
	 * Synchronized so the flag reads consistently across threads; startRecord sets it to false
	 * once recording has started.
	 */
	public synchronized boolean isClickble() {
		return clickble;
	}

	public synchronized void setClickble(boolean clickble) {
		this.clickble = clickble;
	}
	
	public int getType()
	{
	    return type;
	}

	public void setType(int mType) {
	    type = mType;
	}

	public void setUid(int mUid)
	{
	    uid = mUid;
	}
	
	public int getUid()
	{
	    return uid;
	}

	public void setCid(int mCid)
	{
	    cid = mCid;
	}
	
	public int getCid()
	{
	    return cid;
	}

	public void setHandle(int mHandle)
	{
	    nHandle = mHandle;
	}
	
	public int getHandle()
	{
	    return nHandle;
	}

	public void setRoomId(long roomId)
	{
	    lRoomId = roomId;
	}
	
	public long getRoomId()
	{
	    return lRoomId;
	}

	public static TimelyTalkService getService() {
		return mTimelyTalkService;
	}
	
	public static Audio getAudioTalkManage() {
		return mAudioTalkManage;
	}

	public void initAudioTalkManage(MediaEvent e) {
		mAudioTalkManage = Audio.getAudioInstance();
		mAudioTalkManage.InitEnv();
		mAudioTalkManage.BindMediaEvent(e);
	}
	
	/**
	 * Returns InitEnv's result, or -1 when initAudioTalkManage has not run; it calls through the
	 * static instance, so onCreate must have run first.
	 */
	public int StartAudioTalkManage()
	{
	    //先释放，再初始化音频引擎
	    mTimelyTalkService.EndAudioTalkManage();
	 
	    if(mAudioTalkManage!=null)
	    {
	        return mAudioTalkManage.InitEnv();
	    }
	    else
	    {
	        return -1;
	    }
	}

	//音频引擎的释放
	public int EndAudioTalkManage()
	{
	    //反初始化音频引擎
	    if(mAudioTalkManage!=null)
	        return mAudioTalkManage.DeInitEnv();
	    return -1;
	}

	
	/**
	 * The parameters shadow the static fields of the same names, so those fields are not changed
	 * here. Any earlier recorder is stopped first. Returns true only when initAudioRecord succeeds
	 * and recording has started, and in that case it also blocks further clicks.
	 */
	public boolean startRecord(com.elretor.api.streammedia.Audio mAudioTalkManage, int nHandle, long lRoomId) {
	    boolean bRet = false;
	        
	    if(mAudioRecorder != null) {
	        mAudioRecorder.stopRecording();
	        mAudioRecorder = null;
	    }
	    mAudioRecorder = new AudioRecorder(mAudioTalkManage,nHandle,lRoomId);
	    if(mAudioRecorder != null) {
	    	bRet = mAudioRecorder.initAudioRecord();
	    	if(bRet) {
	    		mAudioRecorder.startRecording();
				setClickble(false);
	    		return true;
    		} else {
				return false;
			}
	    } else {
	       	return false;
	    }
	}
		
	public void stopRecord() {
	    if(mAudioRecorder != null) {
	        mAudioRecorder.stopRecording();
	        mAudioRecorder = null;
	    }
	}
	
	/**
	 * Takes the shared receiver on first use and starts it if it is not running, then queues the
	 * first nCnt frames; nCnt must not exceed byFrame.length.
	 */
	public synchronized void playReceiveData(STFrame[] byFrame, int nCnt) {
		if(mAudioReceiver == null) {
			mAudioReceiver = AudioReceiver.getAudioReceiverInstance();
		}

		if(!mAudioReceiver.getRunningStatus()) {
			mAudioReceiver.startRecieving();
		}
		
		for(int nIndex = 0; nIndex < nCnt; ++nIndex) {
			mAudioReceiver.addData(byFrame[nIndex]._byData, byFrame[nIndex]._nBufLen);
		}
	}

	public void stopReceiveData() {
		if(mAudioReceiver != null) {
			if(mAudioManager != null) {
				mAudioManager.setMode(AudioManager.MODE_NORMAL);
				mAudioManager.setSpeakerphoneOn(true);
			}
	
			// Dropping the reference makes the next playReceiveData fetch the receiver and start
			// it again.
			mAudioReceiver.stopRecieving();
			mAudioReceiver = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mTimelyTalkService = this;
	}
	
	@Override
	public void onDestroy() {
		// Stops both sending and receiving before releasing the static instance.
		stopRecord();
		stopReceiveData();
		if(mTimelyTalkService == this) {
			mTimelyTalkService = null;
		}
		super.onDestroy();	
	}

}
