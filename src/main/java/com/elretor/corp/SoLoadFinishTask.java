/*
 * Runs on the main thread after loading: it initialises the call feature, marks it inited, then
 * logs in.
 */
package com.elretor.corp;

import com.elretor.global.IMOApp;

class SoLoadFinishTask implements Runnable {
    final SoLoadCallback owner;

    SoLoadFinishTask(SoLoadCallback loadCallback){
        owner = loadCallback;
    }

    @Override
    public void run() {
        IMOApp.getInstance().initCyvaBexCall();
        IMOApp.getInstance().setMtCallInited(true);
        // The chain goes SoLoadCallback, then SoDownloadTask, then the CyvabexLoginCallback that
        // started the download.
        owner.owner.owner.initLoginAfterIM();
    }
}
