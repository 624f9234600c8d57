/*
 * Closes the add-employee screen when clicked, by finishing the activity passed to the
 * constructor.
 */
package com.elretor.module.phonebook;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
   final AddEmployeeActivity activity;

   BackClickListener2(AddEmployeeActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.finish();
   }
}
