/*
 * Click handler that closes the two-dimension code screen by finishing its activity.
 */
package com.elretor.module.config;

import android.view.View;

class TwoDimensionFinishListener implements View.OnClickListener {
    final TwoDimensionCodeActivity activity;

    TwoDimensionFinishListener(TwoDimensionCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        this.activity.finish();
    }
}
