/*
 * Works like CorpTreeReloadListener2: it reaches the fragment through the handler and calls
 * onRefreshRequested.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class CorpTreeRetryListener implements View.OnClickListener {
    final CorpTreeHandler owner;

    CorpTreeRetryListener(CorpTreeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.onRefreshRequested();
    }


}
