package com.elretor.view;

import android.view.View;

/**
 * Dismisses the dialog it was built with, and does nothing else.
 */
class DismissClickListener implements View.OnClickListener {

    final MoreActionDialog dialog;

    DismissClickListener(MoreActionDialog moreactiondialog) {
        dialog = moreactiondialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
