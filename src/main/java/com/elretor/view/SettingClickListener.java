/*
 * Click listener that toggles the setting item's check box, which also fires any listener attached
 * for checked-state changes.
 */
package com.elretor.view;

import android.view.View;

class SettingClickListener implements android.view.View.OnClickListener {

    final SettingItemView settingItem;

    SettingClickListener(SettingItemView settingItem) {
        this.settingItem = settingItem;
    }

    @Override
    public void onClick(View view) {
        settingItem.checkBox.toggle();
    }
}
