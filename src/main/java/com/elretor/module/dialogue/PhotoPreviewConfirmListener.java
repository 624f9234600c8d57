package com.elretor.module.dialogue;

import android.view.View;

class PhotoPreviewConfirmListener implements View.OnClickListener {
   final PhotoPreviewActivity activity;

   PhotoPreviewConfirmListener(PhotoPreviewActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      // -1 is RESULT_OK; the launching intent is returned as the result data.
      this.activity.setResult(-1, this.activity.getIntent());
      this.activity.finish();
   }
}
