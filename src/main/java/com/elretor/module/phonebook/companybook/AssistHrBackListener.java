/*
 * Closes the owning AssistHrActivity by calling finish on it whenever the back view is clicked.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

/**
 * 返回
 */
class AssistHrBackListener implements View.OnClickListener {
    final AssistHrActivity owner;

    AssistHrBackListener(AssistHrActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
