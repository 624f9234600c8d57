/*
 * Deletes the value cached under one key in the activity's user session; the removal side of
 * SaveDataRunnable's putCache.
 */
package com.elretor.module.workbench;

class RemoveDataRunnable
        implements Runnable{

    final OpennewappActivity activity;

    final String key;

    RemoveDataRunnable(OpennewappActivity openapp, String dataKey){
        super();
        activity = openapp;
        key = dataKey;
    }

    @Override
    public void run(){
        activity.userSession.removeCache(key);
    }
}
