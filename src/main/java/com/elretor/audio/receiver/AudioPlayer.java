/*
 * Queues PCM blocks and plays them through an Android AudioTrack on a background thread. addData
 * copies each block into an AudioData entry on a synchronized list. startPlaying spawns a thread
 * whose run sets up the track and drains the list. When the list is empty, the loop writes
 * silence; after a second with no data it stops and fires evt_OnNoPersonTalking. The track is then
 * released. The static isPlaying flag ties these together, and stopPlaying clears it to end the
 * loop.
 */
package com.elretor.audio.receiver;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.elretor.audio.util.AudioConfig;
import com.elretor.audio.util.AudioData;
import com.elretor.base.CCommonDelegate;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AudioPlayer implements Runnable {
	
	/**
	 * Set true by run and cleared by stopPlaying, by the one-second idle timeout or by a write
	 * error; playFromList loops only while it holds.
	 */
	private static volatile boolean isPlaying = false;
	private AudioTrack audioTrack;
	private static AudioPlayer player;
	private List<AudioData> dataList = null;
	public CCommonDelegate evt_OnNoPersonTalking = new CCommonDelegate(null);
	private AudioData playData;
	/**
	 * 960 zero bytes are 480 16-bit mono samples, which is 60 ms of silence at the 8000 Hz rate
	 * set in AudioConfig.
	 */
	private byte[] silentData = new byte[AudioConfig.AUDIO_BLOCK_SIZE];
	/**
	 * Time in milliseconds at which the queue was first found empty; 0 means the player is not
	 * idle.
	 */
	private long times = 0;
	private Object object = new Object();

	private AudioPlayer() {
		dataList = Collections.synchronizedList(new LinkedList<AudioData>());
		for (int i = 0; i < silentData.length; i++) {
			silentData[i] = 0;
		}
	}

	/**
	 * 
	 * @return true 播放状态 、false非播放状态
	 */
	public static boolean getStatus() {
		return isPlaying;
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static AudioPlayer getInstance() {
		if (player == null) {
			player = new AudioPlayer();
		}

		return player;
	}

	/**
	 * 向播放器添加数据
	 * 
	 * @param rawData
	 * @param size
	 */
	public void addData(byte[] rawData, int size) {

		AudioData decodedData = new AudioData();
		decodedData.setSize(size);
		byte[] tempData = new byte[size];
		// Copies only the first size bytes, so the caller may reuse rawData; a size larger than
		// rawData makes arraycopy throw.
		System.arraycopy(rawData, 0, tempData, 0, size);
		decodedData.setRealData(tempData);
		dataList.add(decodedData);

	}

	/**
	 * 初始化
	 * 
	 * @return true 初始化成功/ false 初始化失败
	 */
	private boolean initAudioPlayer() {
		boolean ret = false;
		try {
			// 音频缓冲区大小
			int pBufferSize = AudioTrack.getMinBufferSize(AudioConfig.RATE_OF_RECORDER_AND_TRACK,
					AudioConfig.TRACK_CHANNEL_CONFIG, AudioConfig.ENCODING_PCM_DEFAULT);

			// getMinBufferSize returns a negative error code when the rate, channel or encoding
			// combination is not supported.
			if (pBufferSize < 0) {
				ret = false;
			} else {
				// The final argument 1 is AudioTrack.MODE_STREAM, so data is fed block by block
				// with write.
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioConfig.RATE_OF_RECORDER_AND_TRACK,
						AudioConfig.TRACK_CHANNEL_CONFIG, AudioConfig.ENCODING_PCM_DEFAULT, pBufferSize, 1);
				audioTrack.setStereoVolume(1.0f, 1.0f);
				audioTrack.play();
				ret = true;
			}
		} catch (Exception e) {
			ret = false;
			stopPlay();
		}

		return ret;
	}

	private void playFromList() {
		while (isPlaying) {
			synchronized (object) {
				try {
					if (dataList != null && dataList.size() > 0) {
						times = 0;
						playData = dataList.remove(0);
						audioTrack.write(playData.getRealData(), 0, playData.getSize());
					} else {
						// Example: the queue empties at t=5000, so times becomes 5000. Silence is
						// written until t=6000, and then playback ends. Any block that arrives
						// before then resets times to 0.
						if (times == 0) {
							times = System.currentTimeMillis();
						}
						// 超过一秒没有数据则停止播放，否则写入静音数据
						if (System.currentTimeMillis() - times >= 1000) {
							isPlaying = false;
							times = 0;
							// The delegate was built with a null type list, and a null argument
							// array passes arrayContentsEq, so bound handlers are called with no
							// arguments.
							evt_OnNoPersonTalking.invoke((Object[]) null);
						} else {
							audioTrack.write(silentData, 0, silentData.length);
						}
					}

				} catch (Exception e) {
					// A write failure ends playback the same way the idle timeout does; the inner
					// catch keeps a failing handler from escaping the thread.
					e.printStackTrace();
					isPlaying = false;
					times = 0;
					try {
						evt_OnNoPersonTalking.invoke((Object[]) null);
					} catch (Exception e1) {

					}
				}
			}
		}
	}

	public void startPlaying() {
		if (!isPlaying) {
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		// The whole playback holds this lock, so a second run thread waits until the first has
		// finished and released its track.
		synchronized (object) {
			boolean ret = true;
			isPlaying = true;
			// ret false means go on and play; if init fails, isPlaying is cleared and the thread
			// ends without touching the track.
			if (initAudioPlayer()) {
				ret = false;
			} else {
				isPlaying = false;
			}
			if (!ret) {
				playFromList();
				stopPlay();
			}
		}
	}

	/**
	 * 释放
	 */
	private void stopPlay() {
		if (audioTrack != null) {
			audioTrack.release();
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlaying() {
		// The loop sees the cleared flag on its next pass, and run then releases the track.
		isPlaying = false;
		dataList.clear();
	}

}
