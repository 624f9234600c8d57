/*
 * Click listener for the tab at a fixed index. It calls selectTab only when that tab is not
 * already current, so repeat taps do nothing.
 */
package com.elretor.view;

import android.view.View;

class TabClickListener implements android.view.View.OnClickListener {

    final TabsView tabsView;
    final int index;

    TabClickListener(TabsView tabsView, int index) {
        this.tabsView = tabsView;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if(tabsView.currentTab != index) {
            tabsView.selectTab(index);
        }
    }
}
