/*
 * Click handler that deletes the previewed photo's file, or its directory tree, at photoPath, and
 * then closes the preview.
 */
package com.elretor.module.dialogue;

import android.view.View;

import com.elretor.util.FileStorage;

import java.io.File;

class PhotoPreviewDeleteListener implements View.OnClickListener {
   final PhotoPreviewActivity activity;

   PhotoPreviewDeleteListener(PhotoPreviewActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      FileStorage.deleteRecursively(new File(this.activity.photoPath));
      this.activity.finish();
   }
}
