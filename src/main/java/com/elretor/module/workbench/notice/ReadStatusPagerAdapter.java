/*
 * Serves the activity's fragments list to the ViewPager. The count and order come straight from
 * that list on each call, and each entry is cast to Fragment because the list is raw.
 */
package com.elretor.module.workbench.notice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ReadStatusPagerAdapter extends FragmentPagerAdapter {
    final NoticeReadStatuActivity activity;

    ReadStatusPagerAdapter(NoticeReadStatuActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) activity.fragments.get(position);
    }
}
