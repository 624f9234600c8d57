/*
 * Opens the system gallery picker for images under request code 1, which separates its result from
 * the camera's code 2.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class EditPersonFileGalleryListener implements View.OnClickListener {
    final EditPersonFileActivity activity;

    EditPersonFileGalleryListener(EditPersonFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent("android.intent.action.PICK", null);
            intent.setType("image/*");
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            this.activity.startActivityForResult(intent, 1);
            // This sits inside the try, so the dialog stays open if no app can handle the pick
            // intent and the launch throws.
            this.activity.headPicDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
