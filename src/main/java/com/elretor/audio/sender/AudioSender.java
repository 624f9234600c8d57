/*
 * Queues encoded audio frames and, on a worker thread, removes them in order and sends each one
 * through Audio.SendRtpPackage with the stored handle and room id. addData copies the frame and,
 * while a chat screen instance exists, calls setMySpeak on it for every frame. startSending starts
 * a new worker on every call. stopSending clears the flag and drops frames not yet sent.
 */
package com.elretor.audio.sender;

import com.elretor.api.streammedia.Audio;
import com.elretor.audio.util.AudioData;
import com.elretor.voicechat.TimelyTalkActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 语音数据的发送
 */
public class AudioSender implements Runnable {

	private volatile boolean isSendering = false;//发送的标签
	//待发送数据集合
	private List<AudioData> dataList;//列表对象
	
	private Object object = new Object();
	//消息发送的管理类
	private Audio mAudioTalkManage = null;
	private int nHandle = 0;
	private long lRoomId = 0;
	
	public AudioSender(Audio lAudioTalkManage, int iHandle, long iRoomId) {
		mAudioTalkManage = lAudioTalkManage;
		nHandle = iHandle;
		lRoomId = iRoomId;
		dataList = Collections.synchronizedList(new LinkedList<AudioData>());
	}
	
	/**
	 * 添加编码之后的数据
	 * @param decodeBuffer
	 */
	public void addData(byte[] decodeBuffer, int nLen) {
		
		AudioData encodeData = new AudioData();//音频编码实体对象
		encodeData.setSize(nLen);//编码之后的数据长度大小
		byte[] tempData = new byte[nLen];
		// An nLen larger than decodeBuffer makes arraycopy throw before anything is queued.
		System.arraycopy(decodeBuffer, 0, tempData, 0, nLen);
		encodeData.setRealData(tempData);
		
		dataList.add(encodeData);
		
		if(TimelyTalkActivity.instance != null) {//由于数据处理过程中，用户可能会快速的退出界面
			TimelyTalkActivity.instance.setMySpeak();//进行录音动画的播放
		}
		
	}
	
	/**
	 * 发送数据     重点函数
	 * @param decodeBuffer
	 * @param length
	 */
	private void sendData(byte[] decodeBuffer, int length) {
		//发送语音数据
		mAudioTalkManage.SendRtpPackage(nHandle, lRoomId, (byte)0, decodeBuffer, length);
	}

	/**
	 * 开始发送
	 */
	public void startSending() {
		// Every call starts a new thread. isSendering becomes true before the thread starts.
		isSendering = true;
		Thread th = new Thread(this);
		th.start();
	}
	
	public void stopSending() {
		isSendering = false;
		// A frame the worker has already removed is still sent.
		dataList.clear();
	}
	
	@Override
	public void run() {
		while(isSendering) {
			synchronized (object) {
				if(dataList != null && dataList.size() > 0) {
					try {
						// Each frame is removed and sent under the object lock, one at a time in
						// queue order; an IndexOutOfBoundsException is ignored and the loop goes
						// on.
						AudioData encodeData = dataList.remove(0);
						sendData(encodeData.getRealData(), encodeData.getSize());
					} catch(IndexOutOfBoundsException e) {
						
					}					
				}	
			}
		}
	}

}
