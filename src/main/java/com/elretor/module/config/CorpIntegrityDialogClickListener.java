/*
 * While FeatureFlags.isFeature2Enabled() is false, clicking shows a titled intro dialog about corp
 * info integrity; when the flag is on, the click does nothing. The sure and cancel buttons each
 * get their own listener. Each listener is built with this listener and the dialog, so it can
 * reach the activity and close the dialog.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.R;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.view.ConfirmTitleDialog;

class CorpIntegrityDialogClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    CorpIntegrityDialogClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        if (!FeatureFlags.isFeature2Enabled()) {
            ConfirmTitleDialog confirmTitleDialog = new ConfirmTitleDialog(this.activity);
            confirmTitleDialog.setMessage(this.activity.getResources().getString(R.string.corp_integrite_intro_des));
            confirmTitleDialog.setTitleText(this.activity.getResources().getString(R.string.corp_info_reward_title));
            confirmTitleDialog.setSureText(this.activity.getResources().getString(R.string.ok));
            confirmTitleDialog.setSureClickListener(new CorpIntegrityConfirmListener(this, confirmTitleDialog));
            // The cancel label uses corp_mask_info_cancel, not the generic cancel string the other
            // dialogs here use.
            confirmTitleDialog.setCancelText(this.activity.getString(R.string.corp_mask_info_cancel));
            confirmTitleDialog.setCancelClickListener(new CorpIntegrityCancelListener(this, confirmTitleDialog));
            confirmTitleDialog.show();
        }
    }
}
