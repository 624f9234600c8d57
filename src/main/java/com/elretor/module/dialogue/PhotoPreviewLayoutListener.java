/*
 * Layout listener for the photo preview that measures the status bar once to size the preview
 * view, then shows the popup window after each layout if it is not already showing.
 */
package com.elretor.module.dialogue;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class PhotoPreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final PhotoPreviewActivity activity;

   PhotoPreviewLayoutListener(PhotoPreviewActivity activity) {
      this.activity = activity;
   }

   public void onGlobalLayout() {
      // A zero height means not yet measured; the visible frame's top is taken as the status bar
      // height, so a 1920 screen with a 72 top gives a preview height of 1848.
      if(this.activity.statusBarHeight == 0) {
         Rect r = new Rect();
         this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
         this.activity.statusBarHeight = r.top;
         this.activity.previewView.setScreen_H(this.activity.screenHeight - this.activity.statusBarHeight);
         this.activity.previewView.setScreen_W(this.activity.screenWidth);
      }

      // Same show condition as PhotoPreviewHandler, so whichever runs first shows the popup and
      // the other does nothing.
      if(this.activity.popupWindow != null && !this.activity.popupWindow.isShowing()) {
         this.activity.popupWindow.showAtLocation(this.activity.previewView, 48, 0, this.activity.getPopupOffsetY(this.activity));
      }

   }
}
