/*
 * Starts the camera to take a new head picture. A fresh image path for the current user is saved
 * on the activity and passed as the capture output, under request code 2.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.FileStorage;

class EditPersonFileCameraListener implements View.OnClickListener {
    final EditPersonFileActivity activity;

    EditPersonFileCameraListener(EditPersonFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The path is stored on the activity before launch so the result handler can find the
        // photo, which the camera writes to that file.
        this.activity.cameraPath = FileStorage.newImageFile((long) NetworkConstants.uid, false);
        try {
            this.activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE").putExtra("output", Uri.fromFile(FileStorage.ensureFile(this.activity.cameraPath))), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picker dialog is cancelled even when the launch throws.
        this.activity.headPicDialog.cancel();
    }
}
