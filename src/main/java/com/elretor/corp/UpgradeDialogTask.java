/*
 * Runnable posted to the UI thread that opens the update dialog on the current activity through
 * startUpdate.
 */
package com.elretor.corp;

import com.elretor.global.IMOApp;

class UpgradeDialogTask implements Runnable {
    final AppUpdateManager owner;
    UpgradeDialogTask(AppUpdateManager updateManager){
        owner = updateManager;
    }

    @Override
    public void run() {
        owner.startUpdate(IMOApp.getInstance().getCurrentActivity());
    }
}
