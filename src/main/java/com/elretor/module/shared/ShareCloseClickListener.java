/*
 * Closes the share sheet when the transparent area outside the grid is tapped. It uses a fast
 * fade, and finish still returns shareResult.
 */
package com.elretor.module.shared;

import android.view.View;

import com.elretor.R;

class ShareCloseClickListener implements View.OnClickListener {
    final IMOShareActivity activity;

    ShareCloseClickListener(IMOShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
    }
}
