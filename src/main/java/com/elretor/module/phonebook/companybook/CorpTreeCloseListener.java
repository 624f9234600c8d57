/*
 * Close handler for the corporate tree dialog: it dismisses the fragment's dialog, then puts the
 * fragment back into its loading state.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class CorpTreeCloseListener implements View.OnClickListener {
    final CorpTreeFragment fragment;

    CorpTreeCloseListener(CorpTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dialog.dismiss();
        this.fragment.showLoadingState();
    }
}
