/*
 * Keeps the tab strip in step with swipes: when a page becomes selected, the tab at the same index
 * is selected unless it already is. The other two callbacks do nothing.
 */
package com.elretor.module.workbench.notice;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final NoticeReadStatuActivity activity;

    PageChangeListener(NoticeReadStatuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.tabsView.getCurrentTabIndex() != position) {
            activity.tabsView.setCurrentTab(position);
        }
    }
}
