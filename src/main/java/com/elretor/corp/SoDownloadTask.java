/*
 * Timer task that starts the shared loader's download and install, reporting through a
 * SoLoadCallback linked back to this task and its owner.
 */
package com.elretor.corp;

import java.util.TimerTask;

class SoDownloadTask extends TimerTask {
    final CyvabexLoginCallback owner;

    SoDownloadTask(CyvabexLoginCallback callback){
        owner = callback;
    }

    @Override
    public void run() {
        CyvabexSoLoader.getInstance().downloadAndInstall(new SoLoadCallback(this));
    }
}
