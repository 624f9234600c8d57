/*
 * Buffers raw recorded audio chunks in a synchronized queue and, on a worker thread, encodes each
 * one with AudioDecode.encode and passes any non-empty result to an AudioSender that the thread
 * creates. One shared instance exists. getInstance keeps the first Audio manager but overwrites
 * the handle and room id on every call, and the worker reads them once when it starts.
 * startEncoding launches a worker only while the flag is clear. stopEncoding clears the flag and
 * drops queued chunks, and the worker then stops its sender.
 */
package com.elretor.audio.sender;

import com.elretor.api.imostreammediadecodelib.AudioDecode;
import com.elretor.api.streammedia.Audio;
import com.elretor.audio.util.AudioData;
import com.elretor.util.LogFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 语音编码发送的总调度
 */
public class AudioEncoder implements Runnable {

	private static AudioEncoder encoder;
	
	private volatile boolean isEncoding = false;
	//编码之前的数据集合
	private List<AudioData> dataList = null;
	
	private Object object = new Object();
	
	private AudioDecode mAudioDecode;
	
	private static Audio mAudioTalkManage = null;//消息发送的管理类
	private static long lRoomId = 0;
	private static int nHandle = 0;

	private AudioEncoder() {
		dataList = Collections.synchronizedList(new LinkedList<AudioData>());//创建的数据集合
		mAudioDecode = AudioDecode.instance();
	}
	
	/**
	 * Only the first call stores the Audio manager, but handle and room id are replaced on every
	 * call, so a later call changes what the next run() gives its sender.
	 */
	public static AudioEncoder getInstance(Audio lAudioTalkManage, int iHandle, long iRoomId) {
		if(encoder == null) {
			encoder = new AudioEncoder();
			mAudioTalkManage = lAudioTalkManage;
		}
		
		nHandle = iHandle;
		lRoomId = iRoomId;
		
		return encoder;
	}
	
	/**
	 * 添加录制的数据
	 * @param buffer
	 * @param readSize
	 */
	public void addData(byte[] buffer, int readSize) {
		LogFactory.d("AudioEncoder", "addData[" + readSize + "]");
		
		AudioData rawData = new AudioData();//语音数据实体对象
		rawData.setSize(readSize);
		// The copy lets the caller refill buffer right away; a readSize larger than buffer makes
		// arraycopy throw.
		byte[] tempData = new byte[readSize];
		System.arraycopy(buffer, 0, tempData, 0, readSize);
		rawData.setRealData(tempData);
		
		dataList.add(rawData);
	}

	/**
	 * 开始编码
	 */
	public void startEncoding() {
		// A new thread starts only while the loop flag is false. The flag becomes true before the
		// thread starts.
		if(!isEncoding) {
			isEncoding = true;
			Thread th = new Thread(this);
			th.start();
		}
	}
	
	/**
	 * Chunks still in the queue are dropped, but a chunk the worker has already removed may still
	 * be encoded and sent before the sender stops.
	 */
	public void stopEncoding() {
		isEncoding = false;
		dataList.clear();
	}
	
	@Override
	public void run() {

		// Each run makes its own sender with the handle and room id current at this moment.
		AudioSender sender = new AudioSender(mAudioTalkManage, nHandle, lRoomId);
		sender.startSending();
		
		while(isEncoding) {
			
			synchronized (object) {
				
				if(dataList != null && dataList.size() > 0) {
					//对数据集合进行编码
					try {
						AudioData rawData = dataList.remove(0);
						byte[] decodeBuffer = mAudioDecode.encode(rawData.getRealData(), 0, rawData.getSize());
						LogFactory.d("AudioEncoder", "encode[" + rawData.getSize() + " => " + decodeBuffer.length + "]");
						// Empty encoder output is dropped and never reaches the sender.
						if(decodeBuffer.length > 0) {
							sender.addData(decodeBuffer, decodeBuffer.length);
						}
					} catch(IndexOutOfBoundsException e){
						// Ending the loop here still reaches sender.stopSending below.
						isEncoding = false;
					}
				}				
			}
		}
		
		sender.stopSending();
	}

}
