package com.elretor.view;

import android.widget.CompoundButton;

class SettingCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingItemView settingItem;
    final com.elretor.view.SettingItemView.SettingItemClickListener listener;

    SettingCheckListener(SettingItemView settingitemview, com.elretor.view.SettingItemView.SettingItemClickListener settingitemclicklistener) {
        settingItem = settingitemview;
        listener = settingitemclicklistener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Fires on every state change, including programmatic toggles. The listener must be
        // non-null, because it is not checked here.
        listener.onSettingItemClick(settingItem);
    }
}
