/*
 * Runnable that makes UserSettingFragment reload its corp information on whichever thread runs it.
 */
package com.elretor.module.config;

class RefreshProfileRunnable implements Runnable {
    final UserSettingFragment fragment;

    RefreshProfileRunnable(UserSettingFragment userSettingFragment) {
        this.fragment = userSettingFragment;
    }

    @Override
    public void run() {
        this.fragment.refreshCorpInfo();
    }
}
