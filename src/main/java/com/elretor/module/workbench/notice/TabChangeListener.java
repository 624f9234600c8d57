/*
 * Moves the pager to the tapped tab's index, which works because the tabs and activity.fragments
 * share the same order.
 */
package com.elretor.module.workbench.notice;

import android.view.View;

import com.elretor.view.TabsView;

class TabChangeListener implements TabsView.TabChangedListener {
    final NoticeReadStatuActivity activity;

    TabChangeListener(NoticeReadStatuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(int tabIndex, View v) {
        activity.viewPager.setCurrentItem(tabIndex);
    }
}
