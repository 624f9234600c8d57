/*
 * Dialog used by the photo viewer that also closes on the menu key. Other keys are handled as
 * usual.
 */
package com.elretor.module.dialogue;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class PhotoScrollDialog extends Dialog {
   final PhotoScrollActivity activity;

   PhotoScrollDialog(PhotoScrollActivity activity, Context context, int theme) {
      super(context, theme);
      this.activity = activity;
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Key code 82 is KEYCODE_MENU; only the first press, not auto-repeats, cancels and consumes
      // it.
      if(event.getKeyCode() == 82 && event.getRepeatCount() == 0) {
         this.cancel();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }
}
