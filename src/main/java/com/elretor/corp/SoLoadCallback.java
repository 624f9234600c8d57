/*
 * Receives the install result. On success it loads the native libraries unless they are already
 * loaded, and if all of them load it posts SoLoadFinishTask to the main thread after 1000 ms;
 * failure and progress are ignored.
 */
package com.elretor.corp;

import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;

class SoLoadCallback implements SoLibraryManager.InstallCallback {
    final SoDownloadTask owner;

    SoLoadCallback(SoDownloadTask downloadTask){
        owner = downloadTask;
    }

    @Override
    public void onSucess() {
        AppLog.logDebug("CyvabexLogic", "load so files in Non main thread !!!");
        // Checking first avoids loading the libraries twice.
        if (!CyvabexSoLoader.getInstance().isSoLoaded()) {
            boolean loadSoRet = CyvabexSoLoader.getInstance().loadSoFiles();
            if (loadSoRet) {
                IMOApp.getInstance().getMainHandler().postDelayed(new SoLoadFinishTask(this), 1000);
            }
        }
    }

    @Override
    public void onFailed(int errorCode) {
    }

    @Override
    public void onProcess(int downloadedBytes, int totalBytes) {
    }
}
