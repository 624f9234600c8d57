/*
 * Click handler that only dismisses the corporate tree fragment's dialog, leaving loading, refresh
 * and data state untouched.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class CorpTreeDismissListener implements View.OnClickListener {
    final CorpTreeFragment fragment;

    CorpTreeDismissListener(CorpTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dialog.dismiss();
    }
}
