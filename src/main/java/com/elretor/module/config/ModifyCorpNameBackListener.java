/*
 * Back button handler for the company name screen; it finishes the activity without sending a
 * change.
 */
package com.elretor.module.config;

import android.view.View;

class ModifyCorpNameBackListener implements View.OnClickListener {
    final ModifyCorpNameActivity activity;

    ModifyCorpNameBackListener(ModifyCorpNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
