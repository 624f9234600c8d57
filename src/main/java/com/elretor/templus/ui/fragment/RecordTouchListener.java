/*
 * Turns press, drag and release on the record-audio button into recording actions. A press starts
 * recording. Dragging more than 20 pixels above the button switches the tip to audio_tips11, and
 * dragging back restores audio_tips1. A release either discards, finishes or cancels the
 * recording. Other views are ignored, and returning false leaves each event to the view's own
 * touch handling as well.
 */
package com.elretor.templus.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.elretor.R;

class RecordTouchListener implements View.OnTouchListener
{
    final MessageRecordFragment fragment;
    RecordTouchListener(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
	if (v.getId() == R.id.btn_record_audio) {
	    int action = event.getAction();
	    if (action == MotionEvent.ACTION_UP) {
		if (fragment.recordTimer != null) {
		    fragment.resetRecordButton();
		    // A release with elapsedTicks under 1000, or with under 200 recorded, is discarded.
		    // Otherwise releaseAudio runs, unless the audio_tips11 tip is showing, in which case
		    // the recording is cancelled.
		    if (fragment.elapsedTicks < 1000 || fragment.audioRecorder.getRecordedLength() < 200) {
			fragment.discardRecording();
		    } else {
			if (fragment.currentTipRes != R.drawable.audio_tips11) {
			    fragment.releaseAudio();
			} else {
			    fragment.cancelRecord();
			}
		    }
		} else {
		    // With no timer running, a release only cancels the recording.
		    fragment.cancelRecord();
		}
	    } else if (action == MotionEvent.ACTION_DOWN) {
		fragment.startRecording();
	    } else if (action == MotionEvent.ACTION_MOVE) {
		float motionY = event.getY();
		if (fragment.currentTipRes == R.drawable.audio_tips11) {
		    if (motionY >= 0) {
			fragment.setTipImage(R.drawable.audio_tips1);
		    }
		} else {
		    // Y is relative to the button, so negative values lie above its top edge. For example,
		    // Y = -30 switches the tip and Y = -10 does not.
		    if (motionY < 0 && Math.abs(motionY) > 20) {
			fragment.setTipImage(R.drawable.audio_tips11);
		    }
		}

	    }
	}

	return false;
    }
}
