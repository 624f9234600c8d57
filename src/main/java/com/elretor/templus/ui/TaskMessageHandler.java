/*
 * Handles messages for the chat message adapter by their what code: 0 updates a progress bar, 1
 * forwards a status update and 2 stops a photo animation. Any other code is ignored.
 */
package com.elretor.templus.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

class TaskMessageHandler extends Handler {

    final ChatMessageAdapter owner;

    TaskMessageHandler(ChatMessageAdapter owner){
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ChatMessageAdapter.ProgressHolder ph = (ChatMessageAdapter.ProgressHolder) msg.obj;
                // Only a holder whose progress is 101 is applied, and its view must be a
                // ProgressBar. arg2 sets the maximum and arg1 the current value, and a bar that is
                // GONE is made visible.
                switch (ph.progress) {
                    case 101:
                        ProgressBar pb = (ProgressBar) ph.view;
                        pb.setMax(msg.arg2);
                        pb.setProgress(msg.arg1);
                        if (pb.getVisibility() == View.GONE) {
                            pb.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
            // The array must hold a Long, a Long, an Integer, a String and an Integer in that
            // order, and they are passed after arg1 and arg2; other types fail the casts.
            case 1:
                // obj holds the status values as an Object array
                owner.onMessageStatus(msg.arg1, msg.arg2,
                        (Long) ((Object[]) msg.obj)[0], (Long) ((Object[]) msg.obj)[1],
                        ((Integer) ((Object[]) msg.obj)[2]).intValue(),
                        (String) ((Object[]) msg.obj)[3], ((Integer) ((Object[]) msg.obj)[4]).intValue());
                break;
            case 2:
                Long mid = (Long) msg.obj;
                // Any non-zero arg2 is passed on as 1, so stopPhotoAnimation only ever receives 0
                // or 1.
                if (msg.arg2 == 0) {
                    owner.stopPhotoAnimation(mid, 0);
                } else {
                    owner.stopPhotoAnimation(mid, 1);
                }
                break;
        }
    }
}
