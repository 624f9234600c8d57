/*
 * Runnable started on a new thread by WelcomeActivity's share path, so the database preload runs
 * off the UI thread.
 */
package com.elretor.module.welcome;

import com.elretor.global.IMOApp;

class ActivityPreloadTask implements Runnable {

    final WelcomeActivity activity;

    ActivityPreloadTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        IMOApp.getInstance().preLoadDataFromDb();
    }
}
