/*
 * Scrolls the add-employee contact list to the letter touched on the side bar. It uses the
 * activity's letterIndex map from each letter to a list position.
 */
package com.elretor.module.phonebook;

import android.text.TextUtils;

import com.elretor.view.SideBar;

class SideBarLetterListener2 implements SideBar.OnTouchingLetterChangedListener {
   final AddEmployeeActivity activity;

   SideBarLetterListener2(AddEmployeeActivity activity) {
      this.activity = activity;
   }

   public void onTouchingLetterChanged(String letter) {
      // "#" jumps to the top of the list without consulting letterIndex.
      if(!TextUtils.isEmpty(letter) && letter.equals("#")) {
         this.activity.contactList.setSelection(0);
      } else if(this.activity.letterIndex != null && this.activity.letterIndex.size() > 0) {
         Integer index = (Integer)this.activity.letterIndex.get(letter);
         // A letter missing from the index leaves the list where it is.
         if(index != null) {
            int position = index.intValue();
            this.activity.contactList.setSelection(position);
         }
      }

   }
}
