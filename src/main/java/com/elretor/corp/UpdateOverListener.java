/*
 * Maps AppUpdater's end events back to AppUpdateManager: 0 and 1 are only logged, 2 clears
 * dialogShowing, and other values are ignored.
 */
package com.elretor.corp;

import com.elretor.util.AppLog;
import com.elretor.util.AppUpdater;

class UpdateOverListener implements AppUpdater.UpdateListener {
    final AppUpdateManager owner;
    
    UpdateOverListener(AppUpdateManager updateManager){
        owner = updateManager;
    }
    
    @Override
    public void OnUpdateOver(int event) {
        switch (event) {
            case 0:
                AppLog.logDebug("ImoUpdateManager", "用户取消了下载更新");
                break;
            case 1:
                AppLog.logDebug("ImoUpdateManager", "下载更新失败了");
                break;
            case 2:
                // After this, a later version reply no longer opens the dialog by itself.
                owner.dialogShowing = false;
                break;
            default:
                break;
        }
    }
}
