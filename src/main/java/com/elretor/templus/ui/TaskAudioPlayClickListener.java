/*
 * Drives the audio play button: it checks download status and the local file first, then starts,
 * resumes or stops playback according to the activity's playState.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class TaskAudioPlayClickListener implements View.OnClickListener
{
    final TaskAudioFilePlayActivity activity;

    TaskAudioPlayClickListener(TaskAudioFilePlayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // When isFileDownloaded returns true, only a toast appears and playback is not touched.
        if (activity.isFileDownloaded())
        {
            ToastUtil.showCustomToastResources(activity.getApplicationContext(), 0, R.string.audio_is_dowloading, 0, false);
        }
        else if (!activity.checkLocalFile())
        {
            // With no local file, a toast appears, the download starts and the controls are
            // redrawn to match.
            ToastUtil.showCustomToastResources(activity.getApplicationContext(), 0, R.string.audio_noexists_loading, 0, false);
            activity.downloadFile();
            activity.updateViewState();
        }
        else
        {
            // State 0 calls startPlay(false) and state 3 calls startPlay(true); states 1 and 2
            // stop playback, and any other value does nothing.
            switch (activity.playState)
            {
                case 0x0:
                {
                    activity.startPlay(false);
                    break;
                }

                case 0x3:
                {
                    activity.startPlay(true);
                    break;
                }

                case 0x1:
                case 0x2:
                {
                    // Position and duration are copied into the activity before stopPlay, so it
                    // keeps the point where playback stopped.
                    activity.playPosition = activity.audioPlayer.getCurrentPosition();
                    activity.playLength = activity.audioPlayer.getDuration();
                    activity.stopPlay();
                    break;
                }

                default:
                    break;

            }
        }
    }
}
