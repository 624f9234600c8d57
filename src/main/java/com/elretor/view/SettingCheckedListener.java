package com.elretor.view;

import android.widget.CompoundButton;

class SettingCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingItemView settingItem;
    final com.elretor.view.SettingItemView.SettingItemClickListener listener;

    SettingCheckedListener(SettingItemView settingitemview, com.elretor.view.SettingItemView.SettingItemClickListener settingitemclicklistener) {
        settingItem = settingitemview;
        listener = settingitemclicklistener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // A null listener is allowed; the change then only updates the checkbox. The listener gets
        // the item, not the new state, so it reads the state from the checkbox.
        if(listener != null) {
            listener.onSettingItemClick(settingItem);
        }
    }
}
