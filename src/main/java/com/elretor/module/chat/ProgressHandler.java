/*
 * Handler on a caller-given Looper that MsgListAdapter uses to drive progress views and redraw the
 * list; other classes also post Runnables to it. What 0 carries a ProgressTarget in obj, with
 * progress in arg1 and the maximum in arg2, and the target's type picks the kind of view. What 7
 * redraws the whole list.
 */
package com.elretor.module.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.elretor.util.AppLog;
import com.elretor.view.CircleProgressView;

class ProgressHandler extends Handler
{
    final MsgListAdapter adapter;

    ProgressHandler(MsgListAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        int firstIndex;
        int lastIndex;

        switch (msg.what) {
            case 0:
                MsgListAdapter.ProgressTarget target = (MsgListAdapter.ProgressTarget) msg.obj;
                switch (target.type) {
                    case 101: // image upload progress
                        firstIndex = adapter.fragment.getFirstVisibleIndex();
                        lastIndex = adapter.fragment.getLastVisibleIndex();
                        // The accepted range starts one row before the first visible index. With
                        // rows 10 to 15 visible, positions 9 through 15 update the bar and all
                        // others are skipped; the log line below runs either way.
                        if (target.position >= firstIndex -1 && target.position <= lastIndex) {
                            ProgressBar uploadProgress = (ProgressBar) target.view;
                            uploadProgress.setMax(msg.arg2);
                            uploadProgress.setProgress(msg.arg1);
                            // Progress at or above the maximum, such as 100 of 100, hides the bar.
                            // Below the maximum, the bar is shown only while the message's status
                            // is 5 or 1; otherwise its visibility is left unchanged.
                            if (msg.arg1 >= msg.arg2) {
                                uploadProgress.setVisibility(View.GONE);
                            } else {
                                ChatMessage m = adapter.getMessageAt(target.position);
                                if (m != null && (m.getStatus() == 5 || m.getStatus() == 1)) {
                                    uploadProgress.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        AppLog.logError("MsgListAdapter", "img upload progress is : " + msg.arg1 + ", and max : " + msg.arg2);
                        break;
                    case 102: // circular progress view
                        // Type 102 sets the circle view's maximum and progress with no visibility
                        // change and no check of the visible range.
                        CircleProgressView mapProgress = (CircleProgressView) target.view;
                        mapProgress.setMax(msg.arg2);
                        mapProgress.setProgress(msg.arg1);
                        break;
                }
                break;
            case 7:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
