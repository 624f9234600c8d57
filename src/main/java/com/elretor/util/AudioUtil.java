/*
 * Loads the native VoiceUtil library the first time the class is used, and exposes Speex denoise
 * calls that work on a native handle.
 */
package com.elretor.util;

public class AudioUtil {
	static {
        System.loadLibrary("VoiceUtil");
    }

	private static long lastHandle = 0;
	private static long initHandle = 0;

	/**
	 * Returns the handle that SpeexDenoiseData and deInitSpeex take.
	 */
	public static native long initSpeex();
	
	public static native void SpeexDenoiseData(long handle, short[] data);
	
	public static native void deInitSpeex(long handle);
	
}
