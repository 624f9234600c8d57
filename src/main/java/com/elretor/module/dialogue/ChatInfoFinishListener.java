/*
 * Click handler that closes its ChatInfoActivity by calling finish().
 */
package com.elretor.module.dialogue;

import android.view.View;

class ChatInfoFinishListener implements View.OnClickListener {
   final ChatInfoActivity activity;

   ChatInfoFinishListener(ChatInfoActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.finish();
   }
}
