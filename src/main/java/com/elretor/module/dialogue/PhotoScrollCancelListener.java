/*
 * Click handler that cancels the photo viewer's save dialog.
 */
package com.elretor.module.dialogue;

import android.view.View;

class PhotoScrollCancelListener implements View.OnClickListener {
   final PhotoScrollActivity activity;

   PhotoScrollCancelListener(PhotoScrollActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.saveDialog.cancel();
   }
}
