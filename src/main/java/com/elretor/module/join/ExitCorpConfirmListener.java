/*
 * Carries out the exit after the user confirms. It closes the confirmation dialog, refreshes the
 * list UI, then calls resetCorpAndRefresh on the same activity, in that order.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class ExitCorpConfirmListener implements View.OnClickListener
{
    final ExitCorpClickListener parent;
    final ConfirmCancelDialog dialog;

    ExitCorpConfirmListener(ExitCorpClickListener parent, ConfirmCancelDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        parent.activity.refreshListUi();
        parent.activity.resetCorpAndRefresh();
    }
}
