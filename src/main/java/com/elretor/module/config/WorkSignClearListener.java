/*
 * Click listener that empties WorkSignActivity's content field, discarding the typed signature in
 * one tap.
 */
package com.elretor.module.config;

import android.view.View;

class WorkSignClearListener implements View.OnClickListener {
    final WorkSignActivity activity;

    WorkSignClearListener(WorkSignActivity workSignActivity) {
        this.activity = workSignActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.contentEdit.setText("");
    }
}
