/*
 * Holds the CorpTreeHandler and, on click, calls onRefreshRequested on that handler's fragment
 * through owner.owner.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class CorpTreeReloadListener2 implements View.OnClickListener {
    final CorpTreeHandler owner;

    CorpTreeReloadListener2(CorpTreeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.onRefreshRequested();
    }
}
