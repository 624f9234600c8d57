/*
 * Handles the create-organization item on UserSettingFragment. When ServerConfig.isConnType1
 * holds, it shows a CreateCorpDialog whose confirm button goes through
 * CreateOrgDialogClickListener, which closes the dialog and opens CreateCorpActivity. Any other
 * connection type logs the my_mastery_click event and opens TransActionActivity instead.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.transaction.TransActionActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.CreateCorpDialog;
import com.elretor.view.SettingItemView;

class CreateOrgClickListener implements SettingItemView.SettingItemClickListener {
    final UserSettingFragment fragment;

    CreateOrgClickListener(UserSettingFragment userSettingFragment) {
        this.fragment = userSettingFragment;
    }

    @Override
    public void onSettingItemClick(View view) {
        Intent intent;
        // The early return keeps the dialog path from also logging the event or opening
        // TransActionActivity, so exactly one branch runs per tap.
        if (ServerConfig.isConnType1()) {
            CreateCorpDialog createCorpDialog = new CreateCorpDialog(this.fragment.activity);
            createCorpDialog.setBackgroundResource(R.drawable.bg_zhixingli_normal);
            createCorpDialog.setSureText(this.fragment.getResources().getString(R.string.create_orga));
            createCorpDialog.setSureClickListener(new CreateOrgDialogClickListener(this, createCorpDialog));
            createCorpDialog.show();
            return;
        }
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.my_mastery_click));
        intent = new Intent(this.fragment.activity, TransActionActivity.class);
        this.fragment.startActivity(intent);
    }
}
