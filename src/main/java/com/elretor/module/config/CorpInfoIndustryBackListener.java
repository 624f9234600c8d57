/*
 * Back button handler for the industry screen; it only finishes the activity and sets no result
 * here.
 */
package com.elretor.module.config;

import android.view.View;

class CorpInfoIndustryBackListener implements View.OnClickListener {
    final CorpInfoIndustryActivity activity;

    CorpInfoIndustryBackListener(CorpInfoIndustryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
