/*
 * Toggles the server-address field on each click: it flips serverSettingShown, shows or hides
 * ipEdit, and swaps the button image between the fold and unfold drawables so the icon matches the
 * current state.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.R;

class LoginServerSettingClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginServerSettingClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.serverSettingShown) {
            this.activity.setBtnImage.setImageResource(R.drawable.unfold);
            this.activity.ipEdit.setVisibility(View.GONE);
            this.activity.serverSettingShown = false;
            // Returning here keeps the show branch below from running in the same click.
            return;
        }
        this.activity.setBtnImage.setImageResource(R.drawable.fold);
        this.activity.ipEdit.setVisibility(View.VISIBLE);
        this.activity.serverSettingShown = true;
    }
}
