/*
 * Turns recorder lifecycle callbacks into updates of the recording screen. On start it shows the
 * progress bar and the release hint. On progress it feeds elapsed and total time to the bar. On
 * stop or cancel it hides the bar and both hints. On timeout it finishes the activity with the
 * recorded duration. It works directly on package-private views of the activity.
 */
package com.elretor.module.video;

import android.view.View;

import com.elretor.common.recorder.VideoRecorder;
import com.elretor.util.AppLog;

class RecordEventHandler implements VideoRecorder.RecordListener {
    final VideoRecordingActivity activity;
    RecordEventHandler(VideoRecordingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTimeOut(String path, long duration) {
        // A timeout is handled like a send: the activity returns RESULT_OK with the recorder's
        // duration.
        activity.finishWithDuration();
    }

    @Override
    public void onStop(String path, long duration) {
        AppLog.logDebug("VideoRecordingActivity","录制结束");
        activity.progressView.setVisibility(View.GONE);
        activity.cancelHint.setVisibility(View.GONE);
        activity.upCancelHint.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.upCancelHint.setVisibility(View.VISIBLE);
        // Resets the bar colour, in case an earlier drag into the cancel zone left it red.
        activity.setProgressHighlight(false);
    }

    @Override
    public void onProgress(long passSecond, long total) {
        // Both longs are cast to int, so totals are expected to fit in int range.
        activity.progressView.setMax((int) total);
        activity.progressView.setProgress((int) passSecond);
    }

    @Override
    public void onCancle(String videoPath) {
        AppLog.logDebug("VideoRecordingActivity","取消录制");
        activity.progressView.setVisibility(View.GONE);
        activity.cancelHint.setVisibility(View.GONE);
        activity.upCancelHint.setVisibility(View.GONE);
    }
}
