/*
 * Applies download progress to a bar on the handler's thread. Message code 0 carries the bar in
 * obj, the progress in arg1 and the maximum in arg2; any other code is ignored.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

class ProgressHandler extends Handler {
    final ChatFileAdapter adapter;

    ProgressHandler(ChatFileAdapter adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                ProgressBar bar = (ProgressBar) message.obj;
                bar.setMax(message.arg2);
                bar.setProgress(message.arg1);
                // A bar hidden during binding reappears once progress for its file arrives.
                if (bar.getVisibility() == View.GONE) {
                    bar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
