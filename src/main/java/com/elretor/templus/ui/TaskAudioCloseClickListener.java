/*
 * Closes the audio playback activity with finish() when the attached close control is tapped.
 */
package com.elretor.templus.ui;

import android.view.View;

class TaskAudioCloseClickListener implements View.OnClickListener
{
    final TaskAudioFilePlayActivity activity;

    TaskAudioCloseClickListener(TaskAudioFilePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
