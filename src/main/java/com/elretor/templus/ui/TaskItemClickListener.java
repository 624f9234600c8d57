/*
 * Handles a tap on an attachment in the list. Local file and thumbnail paths are built from the
 * file name and task id and written onto the attachment. The attachment's state and type then pick
 * the action. State 1 retries the upload when online. Images open in the image viewer, and AMR
 * audio opens the audio player. Any other file is cached in the manager under its MD5 and opened
 * in the file preview.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.file.FilePreviewActivity;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.NetworkUtils;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final TaskDetailsInfoActivity activity;

    TaskItemClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TaskAttachment attachment = activity.attachmentAdapter.getItemAt(position);
        // Not swapped: a TaskAttachment's thumb path holds the file itself (TeamplusManager.uploadTaskFile,
        // TaskParser), and the image viewer takes the original as localPath, the thumbnail as localHDPath.
        String thumbnailPath = FileStorage.getTaskAttachmentPath(attachment.getFileName(), activity.task.getTaskId());
        String hdFilePath = FileStorage.getTaskThumbPath(attachment.getFileName(), activity.task.getTaskId());
        attachment.setThumbPath(thumbnailPath);
        attachment.setPath(hdFilePath);

        // State 1 is what UploadAttachmentsTask gives each new attachment; it moves to 2 there
        // only if an upload starts, so offline additions stay at 1 and land here.
        if (attachment.getState() == 1) {
            // The failure callback returns early, so the upload call below does not run
            // offline.
            if (!NetworkUtils.isNetworkAvailable(IMOApp.getApp())) {
                activity.runNetErrorToast();
                return;
            }

            attachment.setThumbPath(thumbnailPath);
            attachment.setPath(hdFilePath);
            // notifyDataSetChanged redraws the list after the upload call, so the attachment's
            // current state is shown.
            IMOApp.getApp().getTeamplusManager().uploadTaskFile(attachment);
            activity.attachmentAdapter.notifyDataSetChanged();
        } else if (activity.attachmentAdapter.isImageExtension(attachment.getExtension())) {
            IMOApp.getApp().logEvent("client_event", "task_open_taskimage");
            Intent intent = new Intent(activity.mContext, AccessoryImageActivity.class);
            intent.putExtra("localPath", thumbnailPath);
            intent.putExtra("localHDPath", hdFilePath);
            intent.putExtra("title", attachment.getFileName());
            intent.putExtra("url", attachment.getUrl());
            intent.putExtra("size", attachment.getSize());
            activity.mContext.startActivity(intent);
        } else if (attachment.isAmr()) {
            IMOApp.getApp().logEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.task_detail_voice_attachment_click));
            Intent intent = new Intent(activity.mContext, TaskAudioFilePlayActivity.class);
            intent.putExtra("taskInfo", attachment);
            activity.mContext.startActivity(intent);
        } else {
            // The file is cached under its MD5 before the preview starts, because the preview
            // receives only that MD5 and chatType 4.
            IMOApp.getApp().getTeamplusManager().cacheAttachment(attachment.getMd5(), attachment);
            Intent intent = new Intent(activity.mContext, FilePreviewActivity.class);
            intent.putExtra("fileMd5", attachment.getMd5());
            intent.putExtra("chatType", 4);
            activity.mContext.startActivity(intent);
        }
    }
}
