/*
 * Click handler that confirms the photo preview: it reports RESULT_OK and closes the preview
 * activity.
 */
package com.elretor.module.dialogue;

import android.app.Activity;
import android.view.View;

class PhotoPreviewConfirmListener implements View.OnClickListener {
   final PhotoPreviewActivity activity;

   PhotoPreviewConfirmListener(PhotoPreviewActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      // The launching intent is returned as the result data.
      this.activity.setResult(Activity.RESULT_OK, this.activity.getIntent());
      this.activity.finish();
   }
}
