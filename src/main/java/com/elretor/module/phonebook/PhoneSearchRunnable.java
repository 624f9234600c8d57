/*
 * Loads the avatar for the activity's invitedUid and the phone given at construction. invitedUid
 * is read when run executes, not when the runnable is built.
 */
package com.elretor.module.phonebook;

class PhoneSearchRunnable implements Runnable {
   final AddContactsByPhoneActivity activity;
   final String phone;

   PhoneSearchRunnable(AddContactsByPhoneActivity activity, String phone) {
      this.activity = activity;
      this.phone = phone;
   }

   public void run() {
      this.activity.loadUserAvatar(this.activity.invitedUid, this.phone);
   }
}
