/*
 * Cancel handler for the item picker: it reports result code 0 (RESULT_CANCELED), frees the
 * ObjectStore entry that holds the item list, then closes the screen.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.corp.ObjectStore;

class CorpSelectCancelListener implements View.OnClickListener {
    final CorpSelectItemActivity activity;

    CorpSelectCancelListener(CorpSelectItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.setResult(0);
        ObjectStore.getInstance().remove(this.activity.dataId);
        this.activity.finish();
    }
}
