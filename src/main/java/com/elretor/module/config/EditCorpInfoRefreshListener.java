/*
 * Click handler that submits the company info through the activity's submitCorpInfo; any
 * validation happens inside that method.
 */
package com.elretor.module.config;

import android.view.View;

class EditCorpInfoRefreshListener implements View.OnClickListener {
    final EditCorpInfoActivity activity;

    EditCorpInfoRefreshListener(EditCorpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submitCorpInfo();
    }
}
