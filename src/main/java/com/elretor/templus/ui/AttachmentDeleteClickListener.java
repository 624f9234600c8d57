/*
 * Handles a tap on an attachment row's delete icon by dropping that attachment from the adapter
 * and passing its md5 and local path to renameAttachment.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.templus.task.TaskAttachment;
import com.elretor.util.FileStorage;

class AttachmentDeleteClickListener implements View.OnClickListener
{
    final TaskAttachment attachment;
    final TaskAttachmentsAdapter adapter;

    AttachmentDeleteClickListener(TaskAttachmentsAdapter adapter, TaskAttachment attachment)
    {
        this.adapter = adapter;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        String filepath = FileStorage.getTaskAttachmentPath(attachment.getFileName(), attachment.getTaskId());
        FileStorage.getTaskThumbPath(attachment.getFileName(), attachment.getTaskId());
        // The item leaves the list first, so the refresh inside renameAttachment already draws the
        // shorter list.
        adapter.items.remove(attachment);
        adapter.renameAttachment(attachment.getMd5(), filepath);
    }
}
