/*
 * Posted to the UI handler after each file by UploadAttachmentsTask; it reaches the activity
 * through that task and calls refreshAttachments.
 */
package com.elretor.templus.ui;

class UploadRefreshRunnable implements Runnable {
    final UploadAttachmentsTask owner;

    UploadRefreshRunnable(UploadAttachmentsTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.refreshAttachments();
    }
}
