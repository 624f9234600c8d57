/*
 * Records 8 kHz mono 16-bit PCM on its own thread and hands it to the shared AudioEncoder in
 * blocks of exactly 960 bytes. initAudioRecord must return true before startRecording, because
 * run() uses audioRecord without checking it. The loop ends when stopRecording clears the flag,
 * when a read returns a negative code, or when the chat screen instance exists but reports it is
 * not running. After that the recorder is released and encoding is stopped.
 */
package com.elretor.audio.sender;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.elretor.api.streammedia.Audio;
import com.elretor.voicechat.TimelyTalkActivity;

import java.util.Arrays;

/**
 * 录音数据
 */
public class AudioRecorder implements Runnable {

	//任务控制标记
	private volatile boolean isRecording = false;
	//录音落地类
	private AudioRecord audioRecord;
	//每次录音存储的数据
	private byte[] rBuffer;
	private int rBufferSize = 0;
	//读取数据的监视对象
	private Object object = new Object();
	//消息发送的管理类
	private Audio mAudioTalkManage = null;
	private long lRoomId = 0;
	private int nHandle = 0;
	
	public AudioRecorder(Audio lAudioTalkManage, int iHandle, long iRoomId) {
		mAudioTalkManage = lAudioTalkManage;
		nHandle = iHandle;
		lRoomId = iRoomId;
	}
	
	/**
	 * 录音初始化
	 */
	public boolean initAudioRecord() {
		
		boolean isReadSuccess = true;
		
		//获得缓冲区字节大小
		/**
		 * 参数1 采样率
		 * 参数2 声音通道
		 *  CHANNEL_IN_MONO(MONO单声道), CHANNEL_IN_STEREO(STEREO立体声),
		 * 参数3 编码格式
		 *  ENCODING_PCM_16BIT(16-bit),ENCODING_PCM_8BIT 8-bit
		 */
		rBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		
		// getMinBufferSize returns one of these negative codes when the device does not support
		// the parameters, and then no recorder is built.
		if(rBufferSize == AudioRecord.ERROR_BAD_VALUE || rBufferSize == AudioRecord.ERROR) {
			isReadSuccess = false;
		} else {
			if(audioRecord == null) {
				//录音源1为麦克风
				audioRecord = new AudioRecord(1, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, rBufferSize);
				if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					isReadSuccess = false;
				}
			} else {
				// A second call fails and keeps the existing recorder. run() releases it but
				// leaves the field set, so initAudioRecord on the same object keeps returning
				// false.
				isReadSuccess = false;
			}
		}
		
		return isReadSuccess;
	}

	/**
	 * 关闭录音
	 */
	public synchronized void stopRecording() {
		isRecording = false;
		
	}
	
	/**
	 * 开始录音
	 */
	public synchronized void startRecording() {
		if(!isRecording) {//只有未录音的情况下再进入
			isRecording = true;
			Thread th = new Thread(this);
			th.start();
		}
	}
	
	public boolean isRecording() {
		return isRecording;
	}
	
	@Override
	public void run() {

		//录制的数据交给编码器编码后发送
		AudioEncoder encoder = AudioEncoder.getInstance(mAudioTalkManage, nHandle, lRoomId);
		encoder.startEncoding();
		
		// nReaded counts bytes gathered so far in the current block, and each read appends at that
		// offset. Example: reads of 640 and then 320 fill one block, which is sent, and nReaded
		// returns to 0.
		int nReaded = 0;
		//开始录音
		audioRecord.startRecording();
		rBuffer = new byte[960];//每次数据录制的大小
		//每次数据填充写入的动作
		Arrays.fill(rBuffer, (byte)0);
		int rSize = 0;
		while(isRecording) {
			synchronized (object) {
				if(TimelyTalkActivity.instance != null && !TimelyTalkActivity.isRunningTimelyTalk) {//界面跳转的控制
					// Clearing the flag here still lets the read below finish this pass.
					isRecording = false;
				}
				rSize = audioRecord.read(rBuffer, nReaded, 960 - nReaded);
				// A negative result is an AudioRecord error code, and a partly filled block is not
				// passed on.
				if(rSize < 0) {
					isRecording = false;
					break;
				}
				nReaded += rSize ;
				if(nReaded < 960) {
					continue;
				}
				encoder.addData(rBuffer, nReaded);
				// addData has already copied the block, so zeroing rBuffer does not change queued
				// data.
				Arrays.fill(rBuffer, (byte)0);
				nReaded = 0;
			}
		}
		
		audioRecord.release();
		encoder.stopEncoding();
		
		//判断是否还在聊天室界面
		if(TimelyTalkActivity.instance != null && !TimelyTalkActivity.isRunningTimelyTalk) {
			TimelyTalkActivity.instance.setRoomEmpty();
		}
		
	}

}
