/*
 * Click handler that runs the chat session's primary action, doing nothing while the activity has
 * no chatSession.
 */
package com.elretor.module.dialogue;

import android.view.View;

class ChatInfoPrimaryActionListener implements View.OnClickListener {
   final ChatInfoActivity activity;

   ChatInfoPrimaryActionListener(ChatInfoActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      if(this.activity.chatSession != null) {
         this.activity.chatSession.performPrimaryAction();
      }

   }
}
