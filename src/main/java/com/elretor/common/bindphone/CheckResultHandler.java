/*
 * Turns a positive bind check into the bind-phone guide screen. onCheckSuccess builds an Intent
 * for GuideBindPhoneActivity carrying the force flag, the alert and message texts and, when the
 * user manager knows it, the user's mobile number, then starts it from the app's current activity.
 * onCheckFailed does nothing.
 */
package com.elretor.common.bindphone;

import android.content.Intent;
import android.text.TextUtils;

import com.elretor.global.IMOApp;
import com.elretor.module.join.GuideBindPhoneActivity;
import com.elretor.network.conn.NetworkConstants;

class CheckResultHandler implements BindPhoneManager.BindCheckListener {

    final BindPhoneManager manager;

    CheckResultHandler(BindPhoneManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCheckSuccess(boolean show, boolean forceUser, String alertText,
            String messageText) {
        Intent intent = new Intent(IMOApp.getApp(), GuideBindPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("force", forceUser);
        intent.putExtra("textAlert", alertText);
        intent.putExtra("messageText", messageText);
        // SINGLE_TOP keeps a repeated check from stacking a second guide screen when one is
        // already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String userMobile =
                IMOApp.getApp().getUserManager()
                        .getMobile(NetworkConstants.uid);
        // The mobile extra is left out entirely when the stored number is null or empty.
        if (!TextUtils.isEmpty(userMobile)) {
            intent.putExtra("mobile", userMobile);
        };
        IMOApp.getApp().getCurrentActivity().startActivity(intent);
    }

    @Override
    public void onCheckFailed() {
    }

}
