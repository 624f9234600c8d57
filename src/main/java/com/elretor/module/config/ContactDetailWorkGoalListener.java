/*
 * Opens WorkGoalActivity for the contact shown in ContactDetailActivity and passes the uid and the
 * current work goal. While userProfile is still null, an empty string is sent as work_goal, so the
 * extra is empty rather than missing.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.view.SettingItemView;

class ContactDetailWorkGoalListener implements SettingItemView.SettingItemClickListener {
    final ContactDetailActivity activity;

    ContactDetailWorkGoalListener(ContactDetailActivity contactDetailActivity) {
        this.activity = contactDetailActivity;
    }

    @Override
    public void onSettingItemClick(View view) {
        Intent intent = new Intent(this.activity.mContext, WorkGoalActivity.class);
        intent.putExtra("uid", this.activity.uid);
        intent.putExtra("work_goal", this.activity.userProfile != null ? this.activity.userProfile.getWorkGoal() : "");
        this.activity.startActivity(intent);
    }
}
