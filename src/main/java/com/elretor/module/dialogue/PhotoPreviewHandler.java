/*
 * Handler for the photo preview that shows the activity's popup window on message what 1 if it
 * exists and is not already showing.
 */
package com.elretor.module.dialogue;

import android.os.Handler;
import android.os.Message;

class PhotoPreviewHandler extends Handler {
   final PhotoPreviewActivity activity;

   PhotoPreviewHandler(PhotoPreviewActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if(msg.what == 1 && this.activity.popupWindow != null && !this.activity.popupWindow.isShowing()) {
         // Gravity 48 is Gravity.TOP; the vertical offset comes from the activity's
         // getPopupOffsetY.
         this.activity.popupWindow.showAtLocation(this.activity.previewView, 48, 0, this.activity.getPopupOffsetY(this.activity));
      }

   }
}
