/*
 * Shared audio constants: 8000 Hz sampling, 16-bit PCM, mono input and output, the microphone as
 * source and 960-byte blocks.
 */
package com.elretor.audio.util;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioConfig {

	/**
	 * 录音机/播放器采样率
	 */
	public final static int RATE_OF_RECORDER_AND_TRACK = 8000;

	/**
	 * 录音机信道配置
	 */
	public final static int RECORDER_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

	/**
	 * 播放器信道配置
	 */
	public final static int PLAYER_CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	
	public final static int ENCODING_PCM_DEFAULT = AudioFormat.ENCODING_PCM_16BIT;
	
	
	public final static int TRACK_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	
	public final static int AUDIO_RESOURCE = MediaRecorder.AudioSource.MIC;
	
	/**
	 * 960 bytes is 480 16-bit mono samples, which is 60 ms at 8000 Hz; AudioPlayer uses it as the
	 * size of its silence block.
	 */
	public final static int AUDIO_BLOCK_SIZE = 960;
	
}
