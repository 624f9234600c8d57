/*
 * Shared click listener for WorkSignActivity's title bar that dispatches on the view id: the left
 * button cancels the edit, the right text button submits the signature, and any other view is
 * ignored.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.R;

class WorkSignClickListener implements View.OnClickListener {
    final WorkSignActivity activity;

    WorkSignClickListener(WorkSignActivity workSignActivity) {
        this.activity = workSignActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                this.activity.cancelEdit();
                return;
            case R.id.btn_right_textview:
                this.activity.submitSign();
                return;
            default:
                return;
        }
    }
}
