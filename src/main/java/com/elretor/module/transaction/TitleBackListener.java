package com.elretor.module.transaction;

import android.view.View;

/**
 * The title bar's back button closes the time line.
 */
class TitleBackListener implements View.OnClickListener {

    final TransActionTimelineActivity activity;

    TitleBackListener(TransActionTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
