package com.elretor.module.dialogue;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatMessage;
import com.elretor.util.AppUtils;

/**
 * Click handler for forwarding the image currently shown.
 */
class ForwardClickListener implements View.OnClickListener {
   final PhotoScrollActivity activity;

   ForwardClickListener(PhotoScrollActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.saveDialog.cancel();
      ChatMessage currentMsg = this.activity.adapter.getItemAt(this.activity.currentIndex);
      if(currentMsg != null) {
         // Nothing happens when there is no current message. Otherwise the image becomes the
         // forward item and the forward picker opens.
         IMOApp.getInstance().getFileTransferManager().setForwardItem(AppUtils.toImageRequest(currentMsg));
         IMOApp.getInstance().getFileTransferManager().openForwardPicker(this.activity);
      }

   }
}
