/*
 * Turns recorder message codes into RecordListener calls on the thread whose Looper was current
 * when it was built, since the no-argument Handler constructor binds to that Looper. Codes 100 and
 * 101 come from RecordProgressListener's timer ticks, and 102 to 104 come from VideoRecorder's
 * start, stop and cancel. Any other code goes to the recorder subclass.
 */
package com.elretor.common.recorder;

import android.os.Handler;
import android.os.Message;

class RecordHandler extends Handler {

    private static final int MSG_VIDEO_PROGRESS = 100;
    private static final int MSG_VIDEO_TIME_OUT = 101;
    private static final int MSG_VIDEO_START = 102;
    private static final int MSG_VIDEO_STOP = 103;
    private static final int MSG_VIDEO_CANCLE = 104;

    final VideoRecorder owner;

    RecordHandler(VideoRecorder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // Timeout stops recording first; when that stop succeeds it posts 103 behind this
            // message, so the listener hears onTimeOut before onStop.
            case MSG_VIDEO_TIME_OUT:
                owner.stopRecording();
                if (owner.listener != null) {
                    owner.listener.onTimeOut(owner.videoPath, owner.getDuration());
                }
                break;
            case MSG_VIDEO_PROGRESS:
                if (owner.listener != null) {
                    owner.listener.onProgress(owner.getDuration(), owner.getMaxDuration());
                }
                break;
            case MSG_VIDEO_START:
                owner.listener.onStart();
                break;
            case MSG_VIDEO_STOP:
                owner.listener.onStop(owner.videoPath, owner.getDuration());
                break;
            case MSG_VIDEO_CANCLE:
                owner.listener.onCancle(owner.videoPath);
                break;
            default:
                owner.handleCustomMessage(msg);
                break;
        }
    }
}
