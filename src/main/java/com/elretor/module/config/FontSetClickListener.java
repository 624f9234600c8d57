/*
 * Click handler that opens the font settings screen, using the system settings activity as the
 * Intent's context and launcher.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

class FontSetClickListener implements View.OnClickListener {
    final SystemSetActivity activity;

    FontSetClickListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(this.activity, FontSetActivity.class);
        this.activity.startActivity(intent);
    }
}
