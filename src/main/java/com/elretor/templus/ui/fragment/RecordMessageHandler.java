/*
 * Drives the voice-recording UI and message delivery on the thread whose Looper the handler was
 * created on. A what-0 message is a tick from RecordTimerTask: it advances elapsedTicks, ends or
 * cancels the recording and updates the volume and countdown tips. A what-1 message dismisses tip
 * popups, what-2 applies, refreshes and saves a TaskBackground, and what-3 sends a finished audio
 * clip.
 */
package com.elretor.templus.ui.fragment;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.templus.task.TaskBackground;

import java.io.File;

class RecordMessageHandler extends Handler {
	final MessageRecordFragment fragment;

	RecordMessageHandler(MessageRecordFragment f) {
		super();
		fragment = f;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		// Messages that arrive after the activity is gone or finishing, or while the fragment is
		// being removed, are dropped, so no view of a detached fragment is touched.
		if (fragment.getActivity() == null
				|| fragment.getActivity().isFinishing()
				|| fragment.isRemoving()) {
			return;
		}

		switch (msg.what) {
		case 0:
			// Each tick adds 100. At exactly 60000 the recording is released and nothing else runs
			// for that tick, so the count must land on that value, which holds while it starts at
			// a multiple of 100.
			fragment.elapsedTicks += 100;
			if (fragment.elapsedTicks == 60000) {
				fragment.releaseAudio();
				break;
			}

			// Once past 2000, a recorder that has produced less than 200 counts as failed and the
			// recording is cancelled. With no timer running, the partial file is deleted silently;
			// otherwise a failure toast is shown.
			if (fragment.audioRecorder != null
					&& fragment.elapsedTicks > 2000
					&& fragment.audioRecorder.getRecordedLength() < 200) {
				if (fragment.recordTimer == null) {
					fragment.cancelRecord();
					if (fragment.audioPath != null) {
						new File(fragment.audioPath).delete();
					}
					return;
				} else {
					fragment.cancelRecord();
					Toast.makeText(
							fragment.getActivity(),
							fragment.getResources().getString(
									R.string.record_audio_failure_toast),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The volume tip is not refreshed while audio_tips11 or audio_tips12 is shown, so
			// those two tips stay on screen.
			if (fragment.currentTipRes != R.drawable.audio_tips11
					&& fragment.currentTipRes != R.drawable.audio_tips12
					&& fragment.audioRecorder != null) {
				fragment.updateVolumeTip();
			}

			// This is the countdown. The remaining value is 60000 minus elapsedTicks, and on whole
			// seconds showRemainTime gets seconds minus one. For example, elapsedTicks 50000 gives
			// a remaining value of 10000, which shows the popup once and displays 9; at 59000 it
			// displays 0.
			if (fragment.elapsedTicks > 49000) {
				int remaindSeconds = 60000 - fragment.elapsedTicks;
				if (remaindSeconds % 1000 == 0) {
					if (remaindSeconds == 10000) {
						// 显示剩余十秒的对话框
						Resources mResources = IMOApp.getInstance()
								.getResources();
						float offsetY = mResources
								.getDimension(R.dimen.remaind_time_tips_popup_offsetY);
						fragment.remainTimePopup.showAtLocation(
								fragment.getView(), Gravity.CENTER, 0,
								(int) offsetY);
					}
					fragment.showRemainTime(remaindSeconds / 1000 - 1);
				}
			}
			break;
		case 1:
			// Popups are dismissed only while the tip is audio_tips12; otherwise this message has
			// no effect.
			if (fragment.currentTipRes == R.drawable.audio_tips12) {
				fragment.audioTipsPopup.dismiss();
				fragment.remainTimePopup.dismiss();
			}
			break;
		case 2:
			// obj must be a TaskBackground; any other type throws a ClassCastException.
			TaskBackground t = (TaskBackground) msg.obj;
			fragment.onTaskChanged(t);
			fragment.onRefresh2();
			fragment.msgManager.saveMessage(t);
			break;
		case 3:
			// obj must be the recorded audio path and arg1 its duration; the clip is sent only if
			// the path matches the current audio path.
			String path = (String) msg.obj;
			int progress = msg.arg1;
			// A null path or a null audioPath throws a NullPointerException at this comparison.
			if (path.compareTo(fragment.audioPath) == 0) {
				fragment.sendAudio(path, progress);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
