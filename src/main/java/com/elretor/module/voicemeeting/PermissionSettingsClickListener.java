/*
 * Opens the system app-details settings page for this package, in its own task because of
 * FLAG_ACTIVITY_NEW_TASK. It then cancels the permission dialog and sends CallActivity to the
 * background. Settings is started before the move so the user lands on it.
 */
package com.elretor.module.voicemeeting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elretor.view.ConfirmTitleDialog;

class PermissionSettingsClickListener implements View.OnClickListener {
    final CallActivity activity;
    final ConfirmTitleDialog dialog;

    PermissionSettingsClickListener(CallActivity activity, ConfirmTitleDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        dialog.cancel();
        activity.moveToBackground();
    }
}
