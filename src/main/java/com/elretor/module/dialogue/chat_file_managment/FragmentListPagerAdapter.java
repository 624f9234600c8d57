/*
 * Supplies the pager with fragments taken from a list, in list order; each element must be a
 * Fragment, or getItem's cast throws.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private ArrayList fragments;

    public FragmentListPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
