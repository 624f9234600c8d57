/*
 * Sends the allow-look item's checked state to the Teamplus manager on each click, but only while
 * allowLook is true; before a load succeeds, or after a failure, clicks send nothing.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.view.SettingItemView;

/**
 * 允许查看 切换监听器
 */
class TaskSettingsSwitchListener implements SettingItemView.SettingItemClickListener {
    final TaskSettingsActivity activity;

    TaskSettingsSwitchListener(TaskSettingsActivity taskSettingsActivity) {
        activity = taskSettingsActivity;
    }

    @Override
    public void onSettingItemClick(View v) {
        if (activity.allowLook) {
            IMOApp.getInstance().getTeamplusManager()
                    .setAllowView(activity.allowLookItem.isChecked());
        }
    }
}
