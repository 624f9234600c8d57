/*
 * Pre-draw hook that gives the setting item's base layout full-width, wrap-content linear layout
 * params once. The initialized flag makes later frames skip that step, and returning true lets
 * drawing go ahead.
 */
package com.elretor.view;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class SettingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final SettingItemView settingItem;

    SettingPreDrawListener(SettingItemView settingItem) {
        this.settingItem = settingItem;
    }

    @Override
    public boolean onPreDraw() {
        if(!settingItem.initialized) {
            settingItem.initialized = true;
            settingItem.baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return true;
    }
}
