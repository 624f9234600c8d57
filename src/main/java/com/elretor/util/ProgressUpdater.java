/*
 * One step of AudioHelper's progress loop. scheduleProgress posts it; it waits 100 ms on
 * progressHandler's thread, then sends message 3, which ProgressHandler turns into
 * refreshProgress.
 */
package com.elretor.util;

import android.os.Message;
import android.util.Log;

class ProgressUpdater implements Runnable {
    final AudioHelper audioHelper;

    ProgressUpdater(AudioHelper helper) {
        audioHelper = helper;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(100);
            Message msg = audioHelper.progressHandler.obtainMessage();  //使用Handler.obtainMessage()方法，是重复利用已经创建的实例
            msg.what = 3;
            audioHelper.progressHandler.sendMessage(msg);
            Log.i("aaaa","mUpdateProgressBar");
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }
}
