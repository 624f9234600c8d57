/*
 * Delayed task from WelcomeActivity's share path that calls initPush on the already finished
 * activity 3000 ms later.
 */
package com.elretor.module.welcome;

class WelcomeHideTask implements Runnable {

    final WelcomeActivity activity;

    WelcomeHideTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initPush();
    }
}
