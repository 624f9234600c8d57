/*
 * Check listener that reports every checked-state change of the setting item to the given
 * listener, whether a tap or code made the change. The new state itself is not passed on.
 */
package com.elretor.view;

import android.widget.CompoundButton;

class SettingCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingItemView settingItem;
    final com.elretor.view.SettingItemView.SettingItemClickListener listener;

    SettingCheckListener(SettingItemView settingItem, com.elretor.view.SettingItemView.SettingItemClickListener listener) {
        this.settingItem = settingItem;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        listener.onSettingItemClick(settingItem);
    }
}
