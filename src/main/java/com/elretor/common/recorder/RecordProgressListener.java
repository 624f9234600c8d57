/*
 * Timer callback that converts each tick into elapsed recording time and posts either a progress
 * (100) or a timeout (101) message to the recorder's handler.
 */
package com.elretor.common.recorder;

import android.os.Message;
import android.view.View;

import com.elretor.common.RepeatingTimer;

class RecordProgressListener implements RepeatingTimer.TickCallback {

    final VideoRecorder recorder;

    RecordProgressListener(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onTick(View v, int timerId, int tickCount) {
        // Duration comes from the tick count, not a clock: a 100 ms interval on tick 25 gives 2500
        // ms.
        this.recorder.duration = this.recorder.getIntervalMillis() * tickCount;
        Message msg = new Message();
        if (this.recorder.duration >= this.recorder.getMaxDuration()) {
            msg.what = 101;
            // The timer is stopped before posting, so no tick follows the timeout.
            this.recorder.timedOut = true;
            this.recorder.stopTimer();
        } else {
            msg.what = 100;
        }
        this.recorder.getHandler().sendMessage(msg);
    }
}
