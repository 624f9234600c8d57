/*
 * Closes the delete confirmation dialog when its cancel button is tapped, so no deletion step
 * runs.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

/**
 * 删除取消事件
 */
class DeleteCancelListener implements View.OnClickListener {
    final DeleteClickListener deleteClick;
    final ConfirmCancelDialog dialog;

    DeleteCancelListener(DeleteClickListener deleteClick, ConfirmCancelDialog dialog) {
        this.deleteClick = deleteClick;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog.
        dialog.cancel();
    }
}
