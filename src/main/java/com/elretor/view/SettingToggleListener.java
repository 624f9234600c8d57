/*
 * Click listener that flips the setting item's check box state, which fires any attached
 * checked-change listener as CompoundButton.toggle does.
 */
package com.elretor.view;

import android.view.View;

class SettingToggleListener implements android.view.View.OnClickListener {

    final SettingItemView settingItem;

    SettingToggleListener(SettingItemView settingItem) {
        this.settingItem = settingItem;
    }

    @Override
    public void onClick(View view) {
        settingItem.checkBox.toggle();
    }
}
