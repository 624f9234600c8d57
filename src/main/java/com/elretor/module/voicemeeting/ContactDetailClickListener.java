/*
 * Opens ContactDetailActivity for the in-app user shown on CallDetailActivity and does nothing
 * when uid is 0. The uid and name are always passed. cid comes from the loaded profile's version,
 * or Integer.MAX_VALUE when no profile has been loaded yet.
 */
package com.elretor.module.voicemeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elretor.module.config.ContactDetailActivity;

class ContactDetailClickListener implements View.OnClickListener {
    final CallDetailActivity activity;

    ContactDetailClickListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.uid != 0) {
            Intent intent = new Intent(activity.mContext, ContactDetailActivity.class);
            Bundle bundle = new Bundle();
            if (activity.userInfo != null) {
                bundle.putInt("cid", activity.userInfo.getVersion());
            } else {
                bundle.putInt("cid", Integer.MAX_VALUE);
            }
            bundle.putInt("uid", activity.uid);
            bundle.putString("name", activity.name);
            intent.putExtras(bundle);
            activity.mContext.startActivity(intent);
        }
    }
}
