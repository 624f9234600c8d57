/*
 * Click handler that closes the state settings screen by finishing its activity.
 */
package com.elretor.module.config;

import android.view.View;

class StateSetFinishListener implements View.OnClickListener {
    final StateSetActivity activity;

    StateSetFinishListener(StateSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
