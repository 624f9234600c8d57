/*
 * Starts the camera to take a photo for an attachment. A random .jpg name is placed in the task's
 * attachment folder and the file is created. The camera is told to write there, and the path is
 * kept on the activity as pendingPath for when the result with request code 1 returns.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.elretor.util.FileStorage;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

class TakePhotoClickListener implements View.OnClickListener {
    final TaskDetailsInfoActivity activity;

    TakePhotoClickListener(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // A random UUID name keeps each new photo from overwriting an earlier one in the same
            // task folder.
            String fileName = UUID.randomUUID().toString() + ".jpg";
            activity.pendingPath = FileStorage.getTaskAttachmentPath(fileName, activity.task.getTaskId());
            Uri fileUri = Uri.fromFile(FileStorage.ensureFile(new File(activity.pendingPath)));
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            activity.startActivityForResult(captureIntent, 1);
            activity.attachPopupDialog.dismiss();
        } catch (IOException ioException) {
            ioException.printStackTrace();
            activity.pendingPath = null;
            Toast.makeText(activity, "照片文件创建失败", Toast.LENGTH_SHORT).show();
        }
    }
}
