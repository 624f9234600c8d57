/*
 * Runs when the add-employee confirmation is accepted. It dismisses the dialog, puts the invite
 * button into a loading state and starts the invite for the phone captured when the dialog was
 * built. It reaches the activity through the AddEmployeeClickListener that created it.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class ConfirmAddClickListener implements android.view.View.OnClickListener {
   final AddEmployeeClickListener listener;
   final ConfirmCancelDialog dialog;
   final String phone;

   ConfirmAddClickListener(AddEmployeeClickListener listener, ConfirmCancelDialog dialog, String phone) {
      this.listener = listener;
      this.dialog = dialog;
      this.phone = phone;
   }

   public void onClick(View view) {
      this.dialog.dismiss();
      this.listener.activity.inviteButton.setVisibility(View.VISIBLE);
      // The text is blanked and the loading image shown so that the button reads as busy while
      // inviteByPhone runs.
      this.listener.activity.inviteButton.setText("");
      this.listener.activity.loadingImage.setVisibility(View.VISIBLE);
      this.listener.activity.stateText.setVisibility(View.GONE);
      this.listener.activity.inviteByPhone(this.phone);
   }
}
