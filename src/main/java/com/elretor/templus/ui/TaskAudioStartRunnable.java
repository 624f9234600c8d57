/*
 * Runnable that asks the audio playback activity to show the user name when run.
 */
package com.elretor.templus.ui;

class TaskAudioStartRunnable implements Runnable
{
    final TaskAudioFilePlayActivity activity;

    TaskAudioStartRunnable(TaskAudioFilePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.showUserName();
    }
}
