/*
 * Runnable that shows a short Toast saying the personal profile could not be read; duration 0 is
 * Toast.LENGTH_SHORT, and the context is the application, not the fragment.
 */
package com.elretor.module.config;

import android.widget.Toast;

import com.elretor.global.IMOApp;

class ShowReadProfileFailRunnable implements Runnable {
    final UserSettingFragment fragment;

    ShowReadProfileFailRunnable(UserSettingFragment userSettingFragment) {
        this.fragment = userSettingFragment;
    }

    @Override
    public void run() {
        Toast.makeText(IMOApp.getInstance(), "读取个人资料失败", 0).show();
    }
}
