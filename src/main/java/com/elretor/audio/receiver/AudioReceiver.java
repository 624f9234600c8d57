/*
 * Buffers incoming audio blocks and feeds them to AudioDecoder on a thread of its own. addData
 * copies each block into a synchronized list. run starts the decoder, then keeps polling the list
 * while isRunning holds, forwarding one entry per pass with the decoder's addData. Once the flag
 * clears, run stops the decoder.
 */
package com.elretor.audio.receiver;

import com.elretor.audio.util.AudioData;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AudioReceiver implements Runnable {
	private static AudioReceiver mAudioReceiver = null;
	private List<AudioData> dataList = null;
	private Object object = new Object();
	/**
	 * Static and package-visible, so every instance and thread shares one running state.
	 */
	static volatile boolean isRunning = false;

	public AudioReceiver() {
		dataList = Collections.synchronizedList(new LinkedList<AudioData>());
	}

	public static AudioReceiver getAudioReceiverInstance() {
		if (mAudioReceiver == null) {
			mAudioReceiver = new AudioReceiver();
		}
		return mAudioReceiver;
	}

	public void addData(byte[] rawData, int size) {

		AudioData decodedData = new AudioData();
		decodedData.setSize(size);
		byte[] tempData = new byte[size];
		System.arraycopy(rawData, 0, tempData, 0, size);
		decodedData.setRealData(tempData);
		dataList.add(decodedData);
	}

	public void startRecieving() {
		// Each call starts another thread. Nothing here checks isRunning first, but it is set before
		// the thread starts, so a caller checking getRunningStatus starts only one.
		isRunning = true;
		new Thread(this).start();
	}

	public void stopRecieving() {

		isRunning = false;
		// Queued blocks are dropped; the run loop ends on its next check of isRunning and stops
		// the decoder.
		dataList.clear();
	}
	
	public boolean getRunningStatus()
	{
		return isRunning;
	}

	@Override
	public void run() {
		AudioDecoder amrDecoder = AudioDecoder.getInstance();
		amrDecoder.startDecoding();
		while (isRunning) {

			synchronized (object) {
				// Entries are removed in arrival order, one per pass, under this thread's own
				// lock.
				if (dataList != null && dataList.size() > 0) {
					AudioData playData = dataList.remove(0);
					amrDecoder.addData(playData.getRealData(),
							playData.getSize());
				}
			}
		}

		amrDecoder.stopDecoding();
	}

}
