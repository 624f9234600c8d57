/*
 * Back button handler for the font setting screen; it only finishes the activity.
 */
package com.elretor.module.config;

import android.view.View;

class FontSetBackListener implements View.OnClickListener {
    final FontSetActivity activity;

    FontSetBackListener(FontSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        this.activity.finish();
    }
}
