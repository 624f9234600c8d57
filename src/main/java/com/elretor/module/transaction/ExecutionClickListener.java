package com.elretor.module.transaction;

import android.view.View;

/**
 * Explains the execution score (the question mark at the top right).
 */
class ExecutionClickListener implements View.OnClickListener {

    final TransActionActivity activity;

    ExecutionClickListener(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openExecutionHelp();
    }
}
