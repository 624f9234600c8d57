/*
 * Runnable posted after a successful rename: it returns the new company name to the caller with
 * RESULT_OK and then closes the rename screen.
 */
package com.elretor.module.config;

import android.app.Activity;
import android.content.Intent;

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
        // The name is under "corpName_new".
        callback.activity.activity.setResult(Activity.RESULT_OK, intent);
        // finish comes after setResult, so the caller receives this intent.
        callback.activity.activity.finish();
    }
}
