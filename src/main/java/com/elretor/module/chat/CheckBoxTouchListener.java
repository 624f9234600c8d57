/*
 * Touch handler that toggles the cb_check checkbox inside the touched view after a down and then
 * an up on that view, and it consumes every touch event.
 */
package com.elretor.module.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.elretor.R;

class CheckBoxTouchListener implements View.OnTouchListener {
  final MsgListAdapter owner;
  boolean pressed;

  CheckBoxTouchListener(MsgListAdapter owner) {
      this.owner = owner;
      this.pressed = false;
  }

  public boolean onTouch(View view, MotionEvent event) {
      switch(event.getAction()) {
      // Action 0 is MotionEvent.ACTION_DOWN, and it only arms the pressed flag.
      case 0:
          this.pressed = true;
          break;
      // Action 1 is ACTION_UP. The flag is cleared before the lookup, so a view with no cb_check
      // child just disarms it.
      case 1:
          if(this.pressed) {
              this.pressed = false;
              CheckBox box = (CheckBox)view.findViewById(R.id.cb_check);
              if(box != null) {
                  box.toggle();
                  return true;
              }
          }
      default:
      }

      // Returning true for every action, including moves, keeps the rest of the gesture coming to
      // this listener.
      return true;
  }
}
