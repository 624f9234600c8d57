package com.elretor.module.dialogue.chat_file_managment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Serves a fixed list of fragments. The list is kept by reference, not copied.
 */
public class FragmentListPagerAdapter extends android.support.v4.app.t {

    private ArrayList fragments;

    public FragmentListPagerAdapter(android.support.v4.app.n fm, ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
