/*
 * Click handler that passes each click straight to the activity's confirmExit.
 */
package com.elretor.module.config;

import android.view.View;

class EditCorpInfoSaveListener implements View.OnClickListener {
    final EditCorpInfoActivity activity;

    EditCorpInfoSaveListener(EditCorpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.confirmExit();
    }
}
