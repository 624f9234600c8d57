/*
 * Records microphone frames into an AMR file while reporting its growing size, and plays voice
 * files through a MediaPlayer whose output moves between speaker and earpiece on proximity and
 * headset events. startRecording opens the file, writes the header, starts Speex and the AMR
 * encoder and registers onAudioDataCap with AudioCapture. Each data frame is then measured,
 * optionally denoised, encoded and appended, and every fifth one reports an estimated size through
 * fileSender, which reaches onFileChanged and sendProgress once startFileWatch has registered it.
 * Playback goes through startPlayback, which switches to call audio mode and starts a progress
 * loop: scheduleProgress posts ProgressUpdater, whose message makes ProgressHandler call
 * refreshProgress, which posts again until removeProgressUpdates. The static flags are shared by
 * every instance, and release undoes the audio mode, receivers, encoder and stream.
 */
package com.elretor.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ProgressBar;

import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.receiver.HeadsetPlugReceiver;
import com.elretor.receiver.ProximityReceiver;
import com.elretor.task.CommonDelegate;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;

import io.kvh.media.amr.AmrEncoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;

public class AudioHelper {

	public static String TAG = "AudioHelper";

	/**
	 * Shared by all instances. It is set at startRecording and cleared only when onAudioDataCap
	 * sees dataType 2, not by stopRecording itself.
	 */
	public static volatile boolean isRecording = false;

	/**
	 * Set by setCallAudioMode. stopPlayback restores the saved route only while this is true, so a
	 * second stop does not restore twice.
	 */
	public static volatile boolean inCallMode = false;

	/**
	 * Written first into every recording; its 6 characters are also added to the size estimate in
	 * onAudioDataCap.
	 */
	private static String AMR_HEADER = "#!AMR\n";

	/**
	 * Static, so disableProximitySwitch turns off routeToSpeaker and routeToEarpiece for every
	 * instance; nothing in this class sets it back.
	 */
	private static boolean proximityEnabled = true;

	private Context context = null;

	private AudioManager audioManager = null;
	private String recordPath;
	private String recordName;
	private String playPath;

	/**
	 * Only the value 2 makes startRecording start the file watch and lets canRecord pass.
	 */
	public int recordMode = 2;

	/**
	 * Its parameter types match onFileChanged (path, name, size, chunk size, end flag).
	 * onAudioDataCap invokes it, and onFileChanged receives the calls once startFileWatch
	 * registers it.
	 */
	public CommonDelegate fileSender = new CommonDelegate(new Class[] { String.class, String.class, Integer.class, Integer.class,
			Boolean.class });

	private MediaPlayer mediaPlayer = null;

	private MediaRecorder mediaRecorder = null;

	private MediaPlayer.OnCompletionListener completionListener = null;

	private long recordStartTime = 0;

	/**
	 * Passed to TaskScheduler.startAudioTask when the first chunk of a recording is reported.
	 */
	private int recordOffset = 0;

	/**
	 * The route from before call mode. It is captured on every setCallAudioMode(true) and put back
	 * by setCallAudioMode(false) and by release.
	 */
	private int savedAudioMode = 0;

	private boolean savedSpeakerphone = false;

	/**
	 * Open only from startRecording until an end frame or release closes it; onAudioDataCap writes
	 * encoded frames only while it is non-null.
	 */
	private OutputStream outputStream = null;

	/**
	 * Native denoiser handle from AudioUtil.initSpeex. 0 means none, and frames are denoised only
	 * while it is positive.
	 */
	private long speexState = 0;

	/**
	 * True between AmrEncoder.init and AmrEncoder.exit, guarding both encode and a second exit.
	 */
	private boolean isEncoding = false;

	/**
	 * Receives one encoded frame; only the first encodeLen bytes are written out.
	 */
	private byte[] encodeBuffer = new byte[128];

	private final Timer timer = new Timer(true);

	/**
	 * Package-visible so ProgressUpdater can send through it; release sets it to null.
	 */
	Handler progressHandler = new ProgressHandler(this);

	/**
	 * Non-null only between startFileWatch and stopFileWatch; onFileChanged ignores calls while it
	 * is null.
	 */
	private FileState fileState = null;

	public File recordFile = null;

	/**
	 * Stays -1 until sendProgress reports a chunk starting at byte 0.
	 */
	private int sendIndex = -1;

	/**
	 * Millisecond position that play resumes from when no player exists; pause, restore, refresh
	 * and restart write it.
	 */
	private int playPosition = 0;

	/**
	 * Ranges from 0 to 90, because the formula in updateVolume tops out at 10 * log10(2^30), about
	 * 90.
	 */
	private int volumeLevel = 0;

	private long lastVolumeTime = 0;

	private Vibrator vibrator;

	private ProgressBar progressBar;

	public void setRecordOffset(int offset) {
		recordOffset = offset;
	}

	public void setRecordMode(int mode) {
		recordMode = mode;
	}

	/**
	 * The Activity is kept as context for the vibrator lookup and for the current-activity check
	 * in onDistance.
	 */
	public AudioHelper(Activity ctx, View clickSource) {
		context = ctx;
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Process-wide and one-way.
	 */
	public static void disableProximitySwitch() {
		proximityEnabled = false;
	}

	/**
	 * With true, it saves the route and picks the earpiece when syncing or a wired headset is on,
	 * the speaker otherwise. It also subscribes to headset and proximity events and takes
	 * transient focus on the voice-call stream. With false, it restores only the values that
	 * differ, drops focus and unsubscribes. Calls should alternate, since each true call
	 * overwrites the saved route with the current one.
	 */
	public void setCallAudioMode(boolean callMode) {
		inCallMode = callMode;
		if (callMode) {
			savedAudioMode = audioManager.getMode();
			savedSpeakerphone = audioManager.isSpeakerphoneOn();
			if (LocalCache.isSyncing || audioManager.isWiredHeadsetOn()) {
				routeToEarpiece();
			} else {
				routeToSpeaker();
			}
			HeadsetPlugReceiver.getInstance().callbacks.register(this, "onHeadsetPlugged");
			ProximityReceiver.getInstance().callbacks.register(this, "onDistance");
			int stream = AudioManager.STREAM_VOICE_CALL;
			int listener;
			// Exclusive transient focus exists only from KitKat; earlier versions ask for plain
			// transient focus.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				listener = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
			} else {
				listener = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
			}
			audioManager.requestAudioFocus(null, stream, listener);
		} else {
			if (audioManager.getMode() != savedAudioMode) {
				audioManager.setMode(savedAudioMode);
			}
			if (audioManager.isSpeakerphoneOn() != savedSpeakerphone) {
				audioManager.setSpeakerphoneOn(savedSpeakerphone);
			}
			audioManager.abandonAudioFocus(null);
			HeadsetPlugReceiver.getInstance().callbacks.unregister(this);
			ProximityReceiver.getInstance().callbacks.unregister(this);
		}
	}

	public int getSendIndex() {
		return sendIndex;
	}

	/**
	 * Skips empty ranges, where end is not above start. A range starting at 0 is the first chunk
	 * of a recording and starts a TaskScheduler audio task, whose index getSendIndex then returns.
	 * A failing progress callback is only logged.
	 */
	private void sendProgress(String filePath, String fileName, int start, int end, int isEnd) {
		if (end > start) {
			AppLog.logDebug(TAG, "start ---> " + start);
			AppLog.logDebug(TAG, "end ---> " + end);
			AppLog.logDebug(TAG, "isEnd ---> " + isEnd);
			if (start == 0) {
				sendIndex = TaskScheduler.startAudioTask(0, recordOffset, filePath);
			}
			try {
				CallbackRegistry.getInstance().fileProgressSignature.invoke(fileName, start, end, isEnd);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Gets the Vibrator lazily. The pattern waits 100 ms and vibrates 400 ms, and repeat index 1
	 * keeps it repeating until the vibrator is cancelled.
	 */
	public void vibrate(int mode) {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		long[] pattern = { 100, 400 };
		vibrator.vibrate(pattern, 1);
	}

	public int getPlayPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Gate for onFileChanged: it needs an active session from the event dispatcher and recordMode
	 * 2.
	 */
	public boolean canRecord() {
		boolean sessionOnline = IMOApp.getEventDispatcher().isSessionActive();
		return (sessionOnline && recordMode == 2);
	}

	/**
	 * Frame callback registered by startRecording. dataType 0 with samples is audio to measure,
	 * denoise, encode and append. dataType 1 or 2 closes the file, reports its real length with
	 * end true, frees Speex and the encoder and clears the path fields; only 2 also clears the
	 * recording flags and stops the file watch.
	 */
	public void onAudioDataCap(Integer pieceIndex, short[] nDataBuf, Integer nLen, Integer dataType) {
		if (nDataBuf != null && nLen > 0 && dataType == 0) {
			updateVolume(nDataBuf);
			AppLog.logDebug(TAG, "onDataCap: pieceIndex:" + pieceIndex + ",nLen:" + nLen);
			if (speexState > 0) {
				if (IMOApp.getInstance().getSettingsManager().isDenoiseEnabled()) {
					AudioUtil.SpeexDenoiseData(speexState, nDataBuf);
				}
			}
			if (isEncoding) {
				// Encodes the whole sample array into encodeBuffer and returns the byte count; a
				// count of 0 or less writes nothing.
				int encodeLen = AmrEncoder.encode(7, nDataBuf, encodeBuffer);
				if (outputStream != null && encodeLen > 0) {
					AppLog.logDebug(TAG,
							"onDataCap: encoded len:" + encodeLen + ",content" + encodeBuffer[0] + "," + encodeBuffer[1] + ","
									+ encodeBuffer[2]);
					try {
						outputStream.write(encodeBuffer, 0, encodeLen);
						// Runs for pieces 0, 5, 10 and so on. The size assumes every frame encoded
						// to this frame's length: at pieceIndex 10 with 32 bytes per frame it is
						// 32 * 11 + 6 = 358. The constant 1435 arrives in onFileChanged as its
						// chunk size b.
						if (pieceIndex % 5 == 0) {
							outputStream.flush();
							int len = pieceIndex + 1;
							int recordedLen = encodeLen * len + AMR_HEADER.length();
							fileSender.invoke(recordPath, recordName, recordedLen, 1435, false);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} else if (dataType == 2 || dataType == 1) {
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
					outputStream = null;
					// Reported before recordPath and recordName are cleared below, since the
					// callback needs them. The length comes from the file itself, not from the
					// estimate.
					fileSender.invoke(recordPath, recordName, (int) recordFile.length(), 1435, true);
				}
				if (speexState != 0) {
					AudioUtil.deInitSpeex(speexState);
					speexState = 0;
				}
				if (isEncoding) {
					AmrEncoder.exit();
					isEncoding = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			recordFile = null;
			recordPath = null;
			recordName = null;
			// With dataType 1, the file watch and isRecording stay in place.
			if (dataType == 2) {
				isRecording = false;
				recordingInProgress = false;
				stopFileWatch();
			}
		}
	}

	/**
	 * Turns byte counts from fileSender into fixed-size chunk reports for the watched file. Calls
	 * for other names, or while canRecord fails, are ignored, and each call advances at most one
	 * chunk.
	 */
	public void onFileChanged(String filePath, String fileName, Integer sent, Integer b, Boolean end) {
		if (canRecord()) {
			if (fileState != null && (fileState.fileName.compareTo(fileName) == 0)) {
				if (!end) {
					// Example with b = 1435 and chunkIndex 0: sent 38 gives index 0 and nothing
					// happens. Sent 1500 gives index 1, so bytes 0 to 1435 are reported and
					// chunkIndex becomes 1. A later sent of 4400 gives index 3, yet only bytes
					// 1435 to 2870 are reported.
					int currIndex = sent.intValue() / b.intValue();
					if (currIndex != fileState.chunkIndex) {
						sendProgress(filePath, recordName, fileState.chunkIndex * b.intValue(), (fileState.chunkIndex + 1)
								* b.intValue(), 0);
						fileState.chunkIndex = fileState.chunkIndex + 1;
					}
				} else {
					// The final report runs from the current chunk start to the real length and
					// resets chunkIndex for the next recording. If sent does not exceed that
					// start, sendProgress skips it.
					sendProgress(filePath, recordName, fileState.chunkIndex * b.intValue(), sent, 1);
					fileState.chunkIndex = 0;
				}
			}
		}
	}

	/**
	 * Any earlier stream is closed and the file is truncated before the header goes in. Speex, the
	 * encoder and the optional file watch are all ready before capture starts.
	 */
	public void startRecording(final File file) throws IOException {
		isRecording = true;
		recordingInProgress = true;
		recordPath = file.getAbsolutePath();
		AppLog.logError(TAG, "startRecordAudio, " + file.getPath());
		if (outputStream != null) {
			outputStream.flush();
			outputStream.close();
			outputStream = null;
		}
		outputStream = new BufferedOutputStream(new FileOutputStream(file), 717);
		outputStream.write(AMR_HEADER.getBytes("utf-8"));
		recordFile = file;
		// Takes the base name without extension: "/x/voice.amr" gives "voice". The name must have
		// a dot after its last separator, or substring throws StringIndexOutOfBoundsException.
		recordName = recordPath.substring(recordPath.lastIndexOf(File.separator) + 1, recordPath.lastIndexOf("."));
		speexState = AudioUtil.initSpeex();
		AmrEncoder.init(0);
		isEncoding = true;
		if (recordMode == 2) {
			startFileWatch(recordPath, recordName);
		}
		recordStartTime = AppUtils.getLocalTimeMillis();
		// Registered before start so no early frame is missed.
		AudioCapture.getInstance().frameListeners.register(this, "onAudioDataCap");
		AudioCapture.getInstance().start();
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Returns 0 before a recording and after an end frame, when recordPath is null; File.length
	 * also gives 0 for a missing file.
	 */
	public long getRecordedLength() {
		long recordedLen = 0L;
		if (recordPath == null)
			return recordedLen;
		File audioPath = new File(recordPath);
		recordedLen = audioPath.length();
		AppLog.logDebug(TAG, " audioPath =" + audioPath.getPath() + " 长度=" + recordedLen + " 文件是否存在=" + audioPath.exists());
		return recordedLen;
	}

	/**
	 * Only asks AudioCapture to stop; the stream, encoder and flags are torn down in
	 * onAudioDataCap when its end frame arrives.
	 */
	public void stopRecording() {
		AppLog.logError(TAG, "stopRecordAudio");
		if (isRecording) {
			AudioCapture.getInstance().stop();
		}
	}

	/**
	 * Returns the time elapsed since startRecording, clamped to 1 to 60000 ms. 75 s elapsed gives
	 * 60000, a clock that stepped back gives 1, and before any recording the zero start time also
	 * gives 60000.
	 */
	public long getRecordDuration() {
		// 最长录制1分钟
		long duration = 1 * 60 * 1000;

		long now = AppUtils.getLocalTimeMillis();
		long currDuration = (now - recordStartTime);
		if (currDuration <= 0) {
			currDuration = 1;
		}
		if (currDuration > duration) {
			currDuration = duration;
		}
		return currDuration;
	}

	/**
	 * Resumes playback. A live player, such as a paused one, supplies its own position; otherwise
	 * the stored playPosition is used, for example the value restoreProgressBar set.
	 */
	public void play(final File file, boolean isLoop, MediaPlayer.OnCompletionListener completionListener, ProgressBar progressBar) {
		if (mediaPlayer != null) {
			playPosition = mediaPlayer.getCurrentPosition();
		}
		startPlayback(playPosition, file, isLoop, completionListener, progressBar);
	}

	/**
	 * Synchronized with stopPlayback. The current playback is stopped first, which fires its
	 * completion listener if it was playing.
	 */
	public synchronized void playFromBeginning(final File file, boolean isLoop, MediaPlayer.OnCompletionListener completionListener,
			ProgressBar progressBar) {
		playPosition = 0;
		stopPlayback(true);
		startPlayback(playPosition, file, isLoop, completionListener, progressBar);
	}

	/**
	 * Order matters: the player is reset before setDataSource, the route is chosen before the
	 * stream type, and the stream type is set before prepare. Playback starts at the playPosition
	 * field. Any failure releases the player and runs stopPlayback(false), which also undoes call
	 * mode and clears the cached state.
	 */
	private void startPlayback(int offset, final File file, boolean isLoop, MediaPlayer.OnCompletionListener completionListener,
			ProgressBar progressBar) {
		AppLog.logError(TAG, "play file:" + file.getAbsolutePath());
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.stop();
		}
		try {
			this.progressBar = progressBar;
			setCallAudioMode(true);
			// Applies the route through switchToSpeaker or switchToEarpiece directly, so it runs
			// even after disableProximitySwitch, unlike the routeTo calls inside setCallAudioMode.
			switchAudioRoute();
			this.completionListener = completionListener;
			// reset returns the stopped or fresh player to the idle state, the only state where
			// setDataSource is allowed.
			mediaPlayer.reset();
			mediaPlayer.setOnCompletionListener(completionListener);
			playPath = file.getAbsolutePath();
			// Marks this path as state 2 before loading; a failure clears it again through
			// stopPlayback.
			PlayStateCache.getInstance().setState(playPath, 2);
			mediaPlayer.setDataSource(playPath);
			// Modes other than normal, in-call and in-communication leave the player's default
			// stream type.
			int audioMode = audioManager.getMode();
			if (audioMode == AudioManager.MODE_NORMAL) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} else if (audioMode == AudioManager.MODE_IN_CALL || audioMode == AudioManager.MODE_IN_COMMUNICATION) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			// prepare is synchronous and must finish before seekTo and start.
			mediaPlayer.prepare();
			mediaPlayer.seekTo(playPosition);
			mediaPlayer.setLooping(isLoop);
			mediaPlayer.start();
			isPlaying = true;
			ProximityReceiver.getInstance().start();
			HeadsetPlugReceiver.getInstance().start();
			// progressBar must be non-null. Otherwise this throws after playback has started, and
			// the catch stops playback.
			this.progressBar.setProgress(playPosition);
			scheduleProgress();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			stopPlayback(false);
		}
	}

	/**
	 * Reuses any existing FileState and restarts its chunk count at 0 for the new file.
	 */
	public void startFileWatch(String filePath, String fileName) {
		if (fileState == null) {
			fileState = new FileState();
		}
		fileState.chunkIndex = 0;
		fileState.filePath = filePath;
		fileState.fileName = fileName;
		fileSender.register(this, "onFileChanged");
	}

	public void stopFileWatch() {
		fileSender.unregister(this);
		fileState = null;
	}

	/**
	 * Also attaches the listener to a live player; restartPlayback reattaches the stored one after
	 * recreating the player.
	 */
	public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(completionListener);
		}
	}

	/**
	 * Stops the progress loop, restores the saved route if call mode is on, stops proximity events
	 * and clears every cached play state, then releases the player. The completion listener fires
	 * only when asked for and only if the player is actually playing, so a paused player does not
	 * trigger it. The listener receives null instead of the player.
	 */
	public synchronized void stopPlayback(boolean triggerCompletionListener) {
		removeProgressUpdates();
		if (inCallMode) {
			setCallAudioMode(false);
		}
		ProximityReceiver.getInstance().stop();
		PlayStateCache.getInstance().clearStates();
		if (completionListener != null && mediaPlayer != null && mediaPlayer.isPlaying() && triggerCompletionListener) {
			completionListener.onCompletion(null);
		}
		isPlaying = false;
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Runs at most once every 100 ms; frames in between leave volumeLevel unchanged. A non-null
	 * array must be non-empty, since the sum is divided by its length.
	 */
	public void updateVolume(short[] nDataBuf) {
		if ((System.currentTimeMillis() - lastVolumeTime) >= 100) {
			lastVolumeTime = System.currentTimeMillis();
			if (nDataBuf != null) {
				long v = 0;
				for (short dataBuf : nDataBuf) {
					v += dataBuf * dataBuf;
				}
				// Ten times log10 of the mean square sample: samples all at 1000 give 10 *
				// log10(1000000) = 60. Each square fits an int, since 32768 squared is 2^30.
				// Silence is counted as a mean of 1, which gives level 0.
				volumeLevel = (int) (Math.log10(Math.max(1L, v / nDataBuf.length)) * 10);
			}
		}
	}

	/**
	 * Scales the level as a percentage of maxVolume with integer division: level 60 and maxVolume
	 * 7 give 420 / 100 = 4. Since the level stays at or below 90, the result never exceeds 90% of
	 * maxVolume.
	 */
	public int getVolumeLevel(int maxVolume) {
		return volumeLevel * maxVolume / 100;
	}

	/**
	 * Returns true only when the mode had to change to normal. Turning the speakerphone on alone
	 * returns false, because only a mode change alters the stream a player needs.
	 */
	public boolean switchToSpeaker() {
		boolean routeChanged = false;
		if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			routeChanged = true;
		}
		if (!audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(true);
		}
		return routeChanged;
	}

	/**
	 * Uses in-communication mode from Honeycomb on and in-call mode before it. It returns true
	 * only when the mode changed, and always leaves the speakerphone off.
	 */
	public boolean switchToEarpiece() {
		boolean routeChanged = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			} else {
				routeChanged = false;
			}
		} else if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			routeChanged = false;
		}
		if (audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(false);
		}

		return routeChanged;
	}

	/**
	 * Picks speaker or earpiece; this has a side effect of setting mode/speakerphone
	 * 
	 * @return whether the audio mode was changed
	 */
	private boolean switchAudioRoute() {
		// Follows the same rule as setCallAudioMode: syncing or a wired headset selects the
		// earpiece, anything else the speaker.
		if (LocalCache.isSyncing || audioManager.isWiredHeadsetOn()) {
			return switchToEarpiece();
		} else {
			return switchToSpeaker();
		}
	}

	/**
	 * Registered by setCallAudioMode(true). When this helper's activity is current, a wired
	 * headset, syncing or a near object selects the earpiece.
	 */
	public void onDistance(Boolean screenOff) {
		AppLog.logError(TAG, "onDistance," + screenOff);
		if (context.equals(IMOApp.getInstance().getCurrentActivity())) { // only while this helper's activity is current
			// ProximityReceiver passes true when nothing is near (phone away from the ear): speaker.
			if (!audioManager.isWiredHeadsetOn() && screenOff && !LocalCache.isSyncing) {
				routeToSpeaker();
			} else {
				routeToEarpiece();
			}
		}
	}

	/**
	 * Registered by setCallAudioMode(true). Unplugging selects the speaker unless syncing;
	 * plugging in selects the earpiece.
	 */
	public void onHeadsetPlugged(Boolean headsetPlugged) {
		if (!headsetPlugged && !LocalCache.isSyncing) {
			routeToSpeaker();
		} else {
			routeToEarpiece();
		}
	}

	/**
	 * Recreates the playing player on the stream matching the given audio mode,
	 * keeping its position and looping.
	 */
	private void restartPlayback(int mode) {
		try {
			// Only a playing player is rebuilt, and only for the three modes with a known stream.
			// The stream type can be set only before prepare, so the old player is released and a
			// new one is prepared, seeked and restarted. The listener is detached while the old
			// player is released, and a failure is only logged.
			if (mediaPlayer != null && mediaPlayer.isPlaying()
					&& (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_NORMAL || mode == AudioManager.MODE_IN_COMMUNICATION)) {
				mediaPlayer.setOnCompletionListener(null);
				playPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
				boolean isLoop = mediaPlayer.isLooping();
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(playPath);
				if (mode == AudioManager.MODE_NORMAL) {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				} else if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				}
				mediaPlayer.prepare();
				mediaPlayer.seekTo(playPosition);
				mediaPlayer.setLooping(isLoop);
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * chunkIndex is the next chunk onFileChanged will report; fileName selects which fileSender
	 * calls count.
	 */
	private static class FileState {
		public int chunkIndex;

		public String fileName;

		public String filePath;
	}

	/**
	 * Does nothing after disableProximitySwitch. The player is rebuilt only when the mode changed
	 * while it is playing; a speakerphone change alone keeps it.
	 */
	public void routeToSpeaker() {
		if (!proximityEnabled)
			return;
		if (switchToSpeaker() && mediaPlayer != null && mediaPlayer.isPlaying()) {
			restartPlayback(audioManager.getMode());
		}
	}

	/**
	 * Mirrors routeToSpeaker for the earpiece.
	 */
	public void routeToEarpiece() {
		if (!proximityEnabled)
			return;
		if (switchToEarpiece() && mediaPlayer != null && mediaPlayer.isPlaying()) {
			restartPlayback(audioManager.getMode());
		}
	}

	/**
	 * One step of the progress loop: it reads the position, refreshes the bar's max and value, and
	 * posts the next step. The loop ends when removeProgressUpdates runs or when the bar or player
	 * is null.
	 */
	public void refreshProgress() {
		if (progressBar != null && mediaPlayer != null) {
			playPosition = mediaPlayer.getCurrentPosition();
			progressBar.setMax(mediaPlayer.getDuration());
			progressBar.setProgress(playPosition);
			AppLog.logDebug("aaaa", "refreshProgressBar currentPosition = " + playPosition);
			scheduleProgress();
		}
	}

	/**
	 * The null token removes every pending post and message, so the loop stops even between steps.
	 */
	public void removeProgressUpdates() {
		progressHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Holds the helper weakly so queued messages do not keep it alive. Handler's no-argument
	 * constructor binds to the creating thread's Looper, so AudioHelper must be built on a thread
	 * that has one.
	 */
	static class ProgressHandler extends Handler {
		private WeakReference ownerRef = null;

		public ProgressHandler(AudioHelper helper) {
			ownerRef = new WeakReference(helper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what 3, sent by ProgressUpdater, is handled; if the helper has been collected,
			// the message is dropped.
			case 3:
				if (ownerRef != null && ownerRef.get() != null) {
					AudioHelper audioHelper = (AudioHelper) ownerRef.get();
					audioHelper.refreshProgress();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * A single instance, reused by every scheduleProgress call.
	 */
	Runnable progressRunnable = new ProgressUpdater(this);

	public void scheduleProgress() {
		progressHandler.post(progressRunnable);
	}

	/**
	 * Moves the progress display to a new bar for the current playback. Pending updates are
	 * cleared first so only one loop runs. Without a player, the cached play states are cleared
	 * instead.
	 */
	public void bindProgressBar(ProgressBar progressBar) {
		if (mediaPlayer != null) {
			this.progressBar = progressBar;
			this.progressBar.setMax(mediaPlayer.getDuration());
			this.progressBar.setProgress(playPosition);
			removeProgressUpdates();
			scheduleProgress();
		} else {
			PlayStateCache.getInstance().clearStates();
		}
	}

	/**
	 * Shows a paused position on a bar and stores it as playPosition. With progress 12000 and no
	 * live player, the next play starts at 12000 ms.
	 */
	public void restoreProgressBar(ProgressBar progressBar, int progress, int max) {
		this.progressBar = progressBar;
		this.progressBar.setMax(max);
		this.progressBar.setProgress(progress);
		playPosition = progress;
	}

	/**
	 * Restores the route, stops the loop, marks the file as state 3 and saves the position. The
	 * player is paused, not released, so play resumes from it. Without a player, only the cached
	 * states are cleared.
	 */
	public void pausePlayback(File file) {
		if (mediaPlayer != null) {
			setCallAudioMode(false);
			removeProgressUpdates();
			PlayStateCache.getInstance().setState(file.getAbsolutePath(), 3);
			playPosition = getCurrentPosition();
			mediaPlayer.pause();
			isPlaying = false;
		} else {
			PlayStateCache.getInstance().clearStates();
		}
	}

	/** True while a voice message plays (cleared by stop and pause). */
	public static volatile boolean isPlaying = false;

	// the names the older chat screens use
	/** True while a voice message is being recorded (same as isRecording). */
	public static boolean recordingInProgress = false;

	/** Drops the voice file being fetched / played: playback of that file stops. */
	public void cancelDownload(File file) {
		// Playback stops only when this is the file being played; the cached states are cleared
		// either way.
		if (file != null && file.getAbsolutePath().equals(playPath)) {
			stopPlayback(false);
		}
		PlayStateCache.getInstance().clearStates();
	}

	public void removeCallBack() {
		removeProgressUpdates();
	}

	/**
	 * Always starts at 0, discarding any paused position.
	 */
	public void startPlayRecordAudio(File file, boolean isLoop, MediaPlayer.OnCompletionListener listener, ProgressBar progressBar) {
		playFromBeginning(file, isLoop, listener, progressBar);
	}

	/** Resumes a paused voice message from where it stopped. */
	public void startAudioAfterPause(File file, boolean isLoop, MediaPlayer.OnCompletionListener listener, ProgressBar progressBar) {
		play(file, isLoop, listener, progressBar);
	}

	public void stopPlayRecordAudio(boolean triggerCompletionListener) {
		stopPlayback(triggerCompletionListener);
	}

	public void contiueUpdateProgressBar(ProgressBar progressBar) {
		bindProgressBar(progressBar);
	}

	public void setPausePlayProgress(ProgressBar progressBar, int progress, int max) {
		restoreProgressBar(progressBar, progress, max);
	}

	public int getPlayCurrentPosition() {
		return getCurrentPosition();
	}

	public int getAudioPlayDuration() {
		return getDuration();
	}

	public void pauseAudio(File file) {
		pausePlayback(file);
	}

	public void setPlayCompletionListener(MediaPlayer.OnCompletionListener listener) {
		setCompletionListener(listener);
	}

	/**
	 * Returns 0 when no player exists.
	 */
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * Full teardown. Afterwards the helper must not be reused, because progressHandler is null and
	 * stopPlayback and scheduleProgress dereference it. The saved mode and speakerphone are
	 * restored unconditionally, so without a prior setCallAudioMode(true) this sets mode 0, which
	 * is normal mode, and turns the speakerphone off. An open recording is closed without a final
	 * fileSender report.
	 */
	public void release() {
		stopPlayback(false);
		timer.cancel();
		AudioCapture.getInstance().frameListeners.unregister(this);
		audioManager.setMode(savedAudioMode);
		audioManager.setSpeakerphoneOn(savedSpeakerphone);
		if (outputStream != null) {
			try {
				outputStream.flush();
				outputStream.close();
				outputStream = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (isEncoding) {
			AmrEncoder.exit();
			isEncoding = false;
		}
		if (speexState != 0) {
			AudioUtil.deInitSpeex(speexState);
			speexState = 0;
		}
		ProximityReceiver.getInstance().stop();
		HeadsetPlugReceiver.getInstance().stop();
		HeadsetPlugReceiver.getInstance().callbacks.unregister(this);
		ProximityReceiver.getInstance().callbacks.unregister(this);
		mediaRecorder = null;
		progressHandler = null;
		fileState = null;
	}
}
