/*
 * Opens the system insert-contact screen prefilled from the activity's corpInfo, then cancels the
 * activity's telDialog. Only non-empty name, phone and company values become intent extras, so
 * blank fields arrive empty in the contact form.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class AddContactClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    AddContactClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.INSERT");
        intent.setType("vnd.android.cursor.dir/person");
        // TextUtils.isEmpty treats null and "" alike, so a missing field adds no extra at all
        // rather than an empty one.
        if (!TextUtils.isEmpty(this.activity.corpInfo.getName())) {
            intent.putExtra("name", this.activity.corpInfo.getName());
        }
        if (!TextUtils.isEmpty(this.activity.corpInfo.getPhone())) {
            intent.putExtra("phone", this.activity.corpInfo.getPhone());
        }
        if (!TextUtils.isEmpty(this.activity.corpInfo.getCompany())) {
            intent.putExtra("company", this.activity.corpInfo.getCompany());
        }
        this.activity.startActivity(intent);
        this.activity.telDialog.cancel();
    }
}
