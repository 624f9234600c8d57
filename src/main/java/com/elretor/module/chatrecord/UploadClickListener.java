/*
 * Click handler that marks a transfer item as uploading and shows its circular progress bar,
 * seeded from the adapter's stored progress.
 */
package com.elretor.module.chatrecord;

import android.view.View;

import com.elretor.common.ViewPoint;
import com.elretor.view.CircleProgressView;

class UploadClickListener implements View.OnClickListener {
    final CircleProgressView progressView;
    final com.elretor.orgtree.TreeItemInfo message;
    final ChatRecordAdapter4 host;

    UploadClickListener(ChatRecordAdapter4 chatRecordAdapter4, com.elretor.orgtree.TreeItemInfo tree, CircleProgressView circleProgressView) {
        this.host = chatRecordAdapter4;
        this.message = tree;
        this.progressView = circleProgressView;
    }

    @Override
    public void onClick(View v) {
        // lastName serves as the item's state marker; once it reads "uploading", further clicks do
        // nothing.
        if (!"uploading".equals(message.getLastName())) {
            message.setLastName("uploading");
            // x is applied as the current progress and y as the maximum. With no stored progress,
            // the bar is shown with whatever values it already has.
            ViewPoint progress = host.getTransferProgress(message.getDept());
            if (progress != null) {
                progressView.setMax(progress.y);
                progressView.setProgress(progress.x);
            }
            progressView.setVisibility(View.VISIBLE);
        }
    }
}
