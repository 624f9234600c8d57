/*
 * Confirm-button handler for the CreateCorpDialog built by CreateOrgClickListener; it reaches the
 * fragment and its activity through that parent listener.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.module.join.CreateCorpActivity;
import com.elretor.view.CreateCorpDialog;

class CreateOrgDialogClickListener implements View.OnClickListener {
    final CreateOrgClickListener parent;
    final CreateCorpDialog dialog;

    CreateOrgDialogClickListener(CreateOrgClickListener createOrgClickListener, CreateCorpDialog createCorpDialog) {
        this.parent = createOrgClickListener;
        this.dialog = createCorpDialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before CreateCorpActivity starts, so it is already gone when the
        // user comes back to the settings screen.
        this.dialog.dismiss();
        Intent intent = new Intent(this.parent.fragment.activity, CreateCorpActivity.class);
        this.parent.fragment.startActivity(intent);
    }
}
