/*
 * Runs an AudioCapture's read loop on its own thread. While state is eRecording and the recorder
 * reports recording, it reads numbered frames; otherwise it sleeps 10 ms. When state leaves
 * eRecording or readFrame returns false, it sets state to eStoped, passes the number of frames
 * tried to frameListeners.onCaptureStopped and exits.
 */
package com.elretor.util;

import android.media.AudioRecord;

class AudioCaptureThread implements Runnable {

    final AudioCapture audioCapture;
    private int count;

    AudioCaptureThread(AudioCapture audioCapture) {
        this.audioCapture = audioCapture;
        count = 0;
    }

    @Override
    public void run() {
        AppLog.logError("AudioCapture", (new StringBuilder()).append("thread Id:").append(Thread.currentThread().getId()).toString());
        int i = 0;
        boolean frameRead = true;
        do {
            // stop when recording ends or a frame could not be read
            if (audioCapture.state != AudioCapture.State.eRecording || !frameRead) {
                audioCapture.state = AudioCapture.State.eStoped;
                audioCapture.frameListeners.onCaptureStopped(i, null, 0, 2);
                AppLog.logError("AudioCapture", "record thread quit");
                return;
            }
            try {
                if (audioCapture.recorder != null && audioCapture.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    // j is this frame's zero-based index, and i, already incremented, is the count
                    // reported on stop.
                    int j = i;
                    i = j + 1;
                    frameRead = audioCapture.readFrame(j);
                } else {
                    Thread.sleep(10L);
                }
            } catch (Exception exception) {
                // Exceptions are printed and the loop continues, with frameRead unchanged.
                exception.printStackTrace();
            }
        } while (true);
    }
}
