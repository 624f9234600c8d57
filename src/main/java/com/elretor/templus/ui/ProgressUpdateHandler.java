/*
 * Applies upload progress to a row's progress bar on the thread that owns this handler; the
 * attachments adapter sends MSG_UPDATE_PROGRESS messages carrying the bar in obj, the progress in
 * arg1 and the maximum in arg2.
 */
package com.elretor.templus.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

class ProgressUpdateHandler extends Handler
{
    final TaskAttachmentsAdapter activity;
    static final int MSG_UPDATE_PROGRESS = 0;

    ProgressUpdateHandler(TaskAttachmentsAdapter activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_UPDATE_PROGRESS:
            {
                ProgressBar bar = (ProgressBar) msg.obj;
                // The maximum is set before the progress because setProgress clamps to the current
                // maximum; a bar that is GONE is shown, while an INVISIBLE one is left as is.
                bar.setMax(msg.arg2);
                bar.setProgress(msg.arg1);

                if (bar.getVisibility() == View.GONE)
                {
                    bar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
