/*
 * Builds a one-to-one call intent (callType 0, multiCall false) to call back the party shown on
 * CallDetailActivity and hands it to startCall. A non-zero uid gives an in-app call by uid with
 * isImo true; uid 0 gives a phone call carrying the stored number and name.
 */
package com.elretor.module.voicemeeting;

import android.content.Intent;
import android.view.View;

class CallBackClickListener implements View.OnClickListener {
    final CallDetailActivity activity;

    CallBackClickListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.uid != 0) {
            Intent intent = new Intent(activity.mContext, CallActivity.class);
            intent.putExtra("callType", 0);
            intent.putExtra("isImo", true);
            intent.putExtra("multiCall", false);
            intent.putExtra("uid", activity.uid);
            activity.startCall(intent);
            return;
        }
        // Reached only when uid is 0, so the contact is known by phone number alone.
        Intent intent = new Intent(activity.mContext, CallActivity.class);
        intent.putExtra("callType", 0);
        intent.putExtra("isImo", false);
        intent.putExtra("multiCall", false);
        intent.putExtra("phoneNumber", activity.phone);
        intent.putExtra("userName", activity.name);
        activity.startCall(intent);
    }
}
