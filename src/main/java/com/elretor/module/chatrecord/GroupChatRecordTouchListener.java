/*
 * Blocks the view it is attached to from handling touch: because onTouch returns true, the view
 * never scrolls or reacts to taps.
 */
package com.elretor.module.chatrecord;

import android.view.MotionEvent;
import android.view.View;

class GroupChatRecordTouchListener implements View.OnTouchListener {
   final GroupChatRecordSearchBgActivity activity;

   GroupChatRecordTouchListener(GroupChatRecordSearchBgActivity activity) {
      this.activity = activity;
   }

   // 消费所有触摸事件
   @Override public boolean onTouch(View v, MotionEvent event) {
      return true;
   }
}
