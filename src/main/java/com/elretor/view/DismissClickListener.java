/*
 * Click listener that dismisses the given MoreActionDialog; the dialog attaches it to its cancel
 * label.
 */
package com.elretor.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final MoreActionDialog dialog;

    DismissClickListener(MoreActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
