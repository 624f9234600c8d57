package com.elretor.module.config;

import android.content.Intent;

/**
 * Returns the new corp name to the caller and closes.
 */
class ModifyCorpNameResultRunnable implements Runnable {
    final ModifyCorpNameCallback callback;
    final String corpName;

    ModifyCorpNameResultRunnable(ModifyCorpNameCallback callback, String corpName) {
        this.callback = callback;
        this.corpName = corpName;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("corpName_new", corpName);
        // -1 is RESULT_OK, and the name is under "corpName_new".
        callback.activity.activity.setResult(-1, intent);
        callback.activity.activity.finish();
    }
}
