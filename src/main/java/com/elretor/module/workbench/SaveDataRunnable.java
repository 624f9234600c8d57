/*
 * Stores content sent by the web page in the activity's user session cache under the given key,
 * after logging both key and content.
 */
package com.elretor.module.workbench;

import com.elretor.util.AppLog;

class SaveDataRunnable
        implements Runnable{

    final OpennewappActivity activity;

    final String key;

    final String content;

    SaveDataRunnable(OpennewappActivity openapp, String dataKey, String dataContent){
        super();
        activity = openapp;
        key = dataKey;
        content = dataContent;
    }

    @Override
    public void run(){
        AppLog.logDebug("OpennewappActivity", "web send save key = " + key + " ; content = " + content);
        activity.userSession.putCache(key, content);
    }
}
