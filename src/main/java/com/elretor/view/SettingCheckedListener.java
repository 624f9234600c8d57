/*
 * Check listener that reports each checked-state change of the setting item to the given listener
 * and does nothing when that listener is null. The new state itself is not passed on.
 */
package com.elretor.view;

import android.widget.CompoundButton;

class SettingCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingItemView settingItem;
    final com.elretor.view.SettingItemView.SettingItemClickListener listener;

    SettingCheckedListener(SettingItemView settingItem, com.elretor.view.SettingItemView.SettingItemClickListener listener) {
        this.settingItem = settingItem;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(listener != null) {
            listener.onSettingItemClick(settingItem);
        }
    }
}
