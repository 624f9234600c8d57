/*
 * Clears the company name field; the text watcher then hides the clear button and shows "0/19".
 */
package com.elretor.module.config;

import android.view.View;

class ModifyCorpNameClearListener implements View.OnClickListener {
    final ModifyCorpNameActivity activity;

    ModifyCorpNameClearListener(ModifyCorpNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.editCorpName.setText("");
    }
}
