package com.elretor.audio.receiver;

import com.elretor.api.imostreammediadecodelib.AudioDecode;
import com.elretor.audio.util.AudioData;
import com.elretor.util.LogFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Decodes received audio blocks on its own thread and hands the samples to the player (the
 * receiving counterpart of AudioEncoder).
 */
public class AudioDecoder implements Runnable {

	private static AudioDecoder decoder;

	private volatile boolean isDecoding = false;

	private Thread decodeThread;

	private final List<AudioData> dataList = Collections.synchronizedList(new LinkedList<AudioData>());

	private final Object object = new Object();

	private final AudioDecode mAudioDecode;

	private AudioDecoder() {
		mAudioDecode = AudioDecode.instance();
	}

	public static synchronized AudioDecoder getInstance() {
		if (decoder == null) {
			decoder = new AudioDecoder();
		}
		return decoder;
	}

	/**
	 * Queues a copy of the received block.
	 */
	public void addData(byte[] buffer, int size) {
		AudioData data = new AudioData();
		data.setSize(size);
		byte[] temp = new byte[size];
		System.arraycopy(buffer, 0, temp, 0, size);
		data.setRealData(temp);
		dataList.add(data);
	}

	public synchronized void startDecoding() {
		if (!isDecoding) {
			if (decodeThread != null) {
				try {
					decodeThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
			isDecoding = true;
			decodeThread = new Thread(this);
			decodeThread.start();
		}
	}

	public void stopDecoding() {
		isDecoding = false;
	}

	@Override
	public void run() {
		AudioPlayer player = AudioPlayer.getInstance();
		player.startPlaying();
		while (isDecoding) {
			synchronized (object) {
				if (dataList.size() > 0) {
					try {
						AudioData data = dataList.remove(0);
						byte[] pcm = mAudioDecode.decode(data.getRealData(), 0, data.getSize());
						LogFactory.d("AudioDecoder", "decode[" + data.getSize() + " => " + pcm.length + "]");
						if (pcm.length > 0) {
							player.addData(pcm, pcm.length);
						}
					} catch (IndexOutOfBoundsException e) {
						isDecoding = false;
					}
				}
			}
		}
		player.stopPlaying();
		dataList.clear();
	}
}
