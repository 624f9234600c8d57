/*
 * Click handler that dismisses the corporate tree dialog, asks the organization manager to reload,
 * then resets the loading view so it can show the new load.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class CorpTreeDismissReloadListener implements View.OnClickListener {
    final CorpTreeFragment fragment;

    CorpTreeDismissReloadListener(CorpTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dialog.dismiss();
        this.fragment.organizeManager.reload();
        this.fragment.loadingView.reset();
    }
}
