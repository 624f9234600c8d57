package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

class SignClickListener implements View.OnClickListener {
    final PersonalDetailActivity activity;

    SignClickListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, WorkSignActivity.class);
        // The "sign" extra is an empty string without userInfo. Otherwise it holds the current sign.
        if (this.activity.userInfo == null) {
            intent.putExtra("sign", "");
        } else {
            intent.putExtra("sign", this.activity.userInfo.getSign());
        }
        // Request code 5 marks this result in the activity's onActivityResult.
        this.activity.startActivityForResult(intent, 5);
    }
}
