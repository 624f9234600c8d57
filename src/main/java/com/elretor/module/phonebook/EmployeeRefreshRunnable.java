/*
 * Reloads the add-employee contacts when run, and skips the reload once the activity is finishing
 * so that a closing screen is not refilled.
 */
package com.elretor.module.phonebook;

class EmployeeRefreshRunnable implements Runnable {
   final AddEmployeeActivity activity;

   EmployeeRefreshRunnable(AddEmployeeActivity activity) {
      this.activity = activity;
   }

   public void run() {
      if(!this.activity.isFinishing()) {
         this.activity.loadContacts();
      }

   }
}
