/*
 * Adds local files as attachments of a task off the UI thread. For each path, unless skipCopy is
 * set, a unique path in the task's folder is resolved, and the file is copied there when that path
 * differs. The manager builds an attachment from the resulting path, which is marked state 1 and
 * added to the activity's list. When the network is up, the state becomes 2 and the upload starts.
 * After each file, a refresh of the attachment list is posted to the UI handler.
 */
package com.elretor.templus.ui;

import android.os.AsyncTask;

import com.elretor.common.ImageCompressor;
import com.elretor.corp.TeamplusManager;
import com.elretor.global.IMOApp;
import com.elretor.templus.base.UniqueFileNames;
import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.NetworkUtils;

import java.io.File;

class UploadAttachmentsTask extends AsyncTask {
    final TaskDetailsInfoActivity activity;
    final String[] paths;
    final Task task;
    final boolean skipCopy;

    UploadAttachmentsTask(TaskDetailsInfoActivity activity, String[] paths, Task task, boolean skipCopy) {
        this.activity = activity;
        this.paths = paths;
        this.task = task;
        this.skipCopy = skipCopy;
    }

    /**
     * Called from doInBackground, so it runs on a worker thread, while every list redraw goes
     * through the handler post at the end of each iteration.
     */
    protected Void uploadAttachments(Void... voids) {
        TeamplusManager manager = IMOApp.getApp().getTeamplusManager();

        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            String fileName = FileUtil.getFileName(path);
            String attachmentPath = FileStorage.getTaskAttachmentPath(fileName, task.getTaskId());
            File targetFile = new File(attachmentPath);

            String uniquePath;
            // With skipCopy set, the source path is used as it is and nothing is copied.
            if (!skipCopy) {
                uniquePath = UniqueFileNames.resolveUniquePath(path, task.getTaskId());
                // When the resolved path equals the source path, the file already sits at that
                // path, so no copy is made.
                if (!path.equals(uniquePath)) {
                    targetFile.getParentFile().mkdirs(); // the task's own folder (FileStorage makes none)
                    ImageCompressor.copyFile(new File(path), new File(uniquePath));
                }
            } else {
                uniquePath = path;
            }

            TaskAttachment attachment = manager.buildTaskAttachment(task.getTaskId(), uniquePath);
            attachment.setLocalUrl(uniquePath);
            // State 1 marks an attachment that has not been uploaded; TaskItemClickListener
            // retries such an attachment when it is tapped.
            attachment.setState(1);
            activity.attachments.add(attachment);

            // The network is checked for each file, so if it drops partway through, the remaining
            // attachments stay at state 1.
            if (NetworkUtils.isNetworkAvailable(activity.mContext)) {
                attachment.setState(2);
                manager.uploadTaskFile(attachment);
            }

            activity.getMyUIHandler().post(new UploadRefreshRunnable(this));
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadAttachments();
    }
}
