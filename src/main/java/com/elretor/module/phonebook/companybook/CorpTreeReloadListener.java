/*
 * Click handler that asks the corporate tree fragment to show its cancellable loading dialog;
 * nothing else happens on this click.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class CorpTreeReloadListener implements View.OnClickListener {
    final CorpTreeFragment fragment;

    CorpTreeReloadListener(CorpTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showCancelLoadingDialog();
    }
}
