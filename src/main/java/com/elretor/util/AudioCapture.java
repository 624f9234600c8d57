/*
 * Records microphone audio through one shared instance as 8000 Hz mono 16-bit PCM and hands it out
 * in frames of 160 shorts. start() builds an AudioRecord, starts it and launches a thread running
 * an AudioCaptureThread that is given this instance. readFrame fills one frame through readLocked
 * and passes it, with the caller's response id, to frameListeners. stop() sets the volatile state
 * first, interrupts the thread and then releases the recorder. readLocked and releaseRecorder
 * share the instance lock, so a release waits for any read in progress.
 */
package com.elretor.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.elretor.task.CommonDelegate;

import java.util.Arrays;

public class AudioCapture {

	enum State {
		eNone, eInit, eRecording, eStoped
	}

	int readOffset = 0;

	/**
	 * Read by the capture thread and written by start and stop; readLocked serves reads only in
	 * eRecording.
	 */
	volatile State state = State.eNone;

	AudioRecord recorder = null;

	private Thread captureThread = null;

	private int frameBytes = 0;

	private Runnable captureTask = null;

	private static AudioCapture instance = null;

	private static int bufferSize = 1920;

    /**
     * The parameter types follow each invoke call below: response id, frame buffer or null,
     * samples read, and status 0 for a full frame or 1 for a read error.
     */
    public CommonDelegate frameListeners = new CommonDelegate(new Class<?>[] {
			Integer.class, short[].class, Integer.class, Integer.class });

	public static AudioCapture getInstance() {
		if (instance == null) {
			instance = new AudioCapture();
		}
		return instance;
	}

	private AudioCapture() {
	}

	private void initRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat) throws Exception {
		try {
			int channel = channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
			int format = audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
			// Worked numbers: mono 16-bit gives 160 * 1 * 16 / 16 = 160, stereo 16-bit gives 320
			// and mono 8-bit gives 80.
			frameBytes = 160 * channel * format / 16;
			int minBuffersize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			// The buffer holds at least four frames and a whole number of them. A negative error
			// from getMinBufferSize is also lifted to four frames. For example, 700 is rounded up
			// to 700 + 160 - 60 = 800.
			if (minBuffersize < frameBytes * 4) {
					minBuffersize = frameBytes * 4;
			}
			if (minBuffersize % frameBytes != 0) {
					minBuffersize = minBuffersize + frameBytes - minBuffersize % frameBytes;
			}
			recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, minBuffersize);	
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				AppLog.logError("AudioCapture", "init fail");
				throw new Exception("AudioCaptuer init fail");
			}
			state = State.eInit;
		} catch (Throwable t) {
			throw t;
		}
	}

	final boolean readFrame(int responseID) {
		short[] frameBuf = new short[160];
		
		//read data
		Arrays.fill(frameBuf,(short)0);
		int readLen = 0;
		// Loops until 160 samples arrive, and each partial read advances the offset and sleeps 5
		// ms, so reads of 100 then 60 deliver one frame. Integer.MIN_VALUE from readLocked returns
		// false without notifying listeners. A negative AudioRecord error notifies them with a
		// null buffer and status 1.
		while (readLen < 160) {
			int readed = readLocked(frameBuf, readLen);
			if (readed != Integer.MIN_VALUE) {
				AppLog.logDebug("AudioCapture", "readData, read: "+readed+",already read:"+readLen);
				if (readed< 0) {
					AppLog.logError("AudioCapture", "readData, read len < 0");
					if (readLen == 160) {
						frameListeners.invoke(responseID, frameBuf,readLen, 0);
						return true;
					}else {
						frameListeners.invoke(responseID, null, 0,1);
						return false;
					}
					
				}else {
					readLen += readed;
					if (readLen == 160) {
						frameListeners.invoke(responseID, frameBuf, readLen, 0);
						return true;
					}else if (readLen > 160) {
						AppLog.logError("AudioCapture", "readData, read len > frameBufSize");
						return false;
					}else {
						AppLog.logError("AudioCapture", "readed data len:"+readLen);
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							// An interrupt during the sleep leaves readFrame as the original
							// InterruptedException, unchecked at compile time through rethrow.
							throw rethrow(e);
						}
					}
				}
			}else {
				AppLog.logError("AudioCapture", "readData, invalid state or device");
				return false;
			}
		}
		return false;
	}


	public boolean start(){
		try {
			// Stops any previous capture so a restart does not hold two recorders or threads at once.
			stop();
			initRecorder(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if(recorder!= null){
				captureTask = new AudioCaptureThread(this);
				recorder.startRecording();
				// If the recorder did not enter the recording state, stop() releases it and start
				// falls through to return false.
				if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
					stop();
				}else {
					state = State.eRecording;
					captureThread = new Thread(captureTask);
					captureThread.start();
					AppLog.logError("AudioCapture","start success");
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	public void stop() {
		state = State.eStoped;
		if (captureThread != null) {
			captureThread.interrupt();
		}
		releaseRecorder();

	}

	// Reads under the same lock as releaseRecorder, so the recorder cannot be released mid-read.
	private synchronized int readLocked(short[] buf, int offset) {
		// Integer.MIN_VALUE lies outside anything read returns, so readFrame can tell a refusal
		// here apart from AudioRecord error codes.
		if (state != State.eRecording || recorder == null || Thread.currentThread().isInterrupted()) {
			return Integer.MIN_VALUE;
		}
		// Asks only for the rest of the frame, so offset plus count never passes 160.
		return recorder.read(buf, offset, 160 - offset);
	}

	private synchronized void releaseRecorder(){
		if (recorder != null) {
			recorder.setRecordPositionUpdateListener(null);
			// stop() is called only on a recorder that is recording. The recorder is then released
			// and nulled, so a second call does nothing and readLocked refuses to read.
			if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				recorder.stop();
			}
			recorder.release();
			recorder = null;
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the checked exception needs no
		// throws clause. The cast is erased and the original object propagates. Callers write
		// throw rethrow(e) so the compiler sees the path end.
		throw (T) thrown;
	}

}
