/*
 * Forwards a click to the owning fragment's onRefreshRequested, the same entry point the handler's
 * retry listeners use.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class CorpTreePullRefreshListener implements View.OnClickListener {
    final CorpTreeFragment owner;

    CorpTreePullRefreshListener(CorpTreeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onRefreshRequested();
    }
}
