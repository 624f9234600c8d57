/*
 * Answers a load request: reads the JSON saved under the key in the user session, logs it, and
 * sends it to the web side together with the key and the original request content.
 */
package com.elretor.module.workbench;

import com.elretor.util.AppLog;

class LoadDataRunnable
        implements Runnable{

    final OpennewappActivity activity;

    final String key;

    final String content;

    LoadDataRunnable(OpennewappActivity openapp, String dataKey, String dataContent){
        super();
        activity = openapp;
        key = dataKey;
        content = dataContent;
    }

    @Override
    public void run(){
        String json = activity.userSession.loadDataJson(key);
        AppLog.logDebug("OpennewappActivity", "web send 2 loaddata json= " + json);
        activity.sendToWeb(json, key, content);
    }
}
