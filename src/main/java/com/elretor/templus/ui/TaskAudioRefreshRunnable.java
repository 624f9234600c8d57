/*
 * Runnable that calls updateViewState on the audio playback activity when run.
 */
package com.elretor.templus.ui;

class TaskAudioRefreshRunnable implements Runnable
{
    final TaskAudioFilePlayActivity activity;

    TaskAudioRefreshRunnable(TaskAudioFilePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.updateViewState();
    }
}
