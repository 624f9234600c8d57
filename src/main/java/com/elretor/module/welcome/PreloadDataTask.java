/*
 * Background startup work for WelcomeActivity. It loads init data and, when uid and cid are both
 * positive, loads the local cache and preloads the database. It then hands control back to the UI
 * thread through PreloadDoneTask.
 */
package com.elretor.module.welcome;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.LoginUtil;

class PreloadDataTask implements Runnable {

    final WelcomeActivity activity;

    PreloadDataTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginUtil.loadInitData();

        // This check reads uid and cid after loadInitData has run.
        if (NetworkConstants.uid > 0 && NetworkConstants.cid > 0) {
            IMOApp.getInstance().loadLocalCacheOnStart();
            AppLog.logError("WelcomeActivity","preLoadDataFromDb begin");
            IMOApp.getInstance().preLoadDataFromDb();
            AppLog.logError("WelcomeActivity","preLoadDataFromDb end");
        } else {
            AppLog.logError("WelcomeActivity", "no login data");
        }

        // Posted in every case, even with no login data, so the activity always goes on to
        // runLocalLogic on the UI thread.
        activity.runOnUiThread(new PreloadDoneTask(this));
    }
}
