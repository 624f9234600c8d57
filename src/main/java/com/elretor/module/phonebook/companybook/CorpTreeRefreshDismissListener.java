/*
 * Dismisses the corporate tree dialog, ends the pull-to-refresh animation and stops the manager's
 * update. refreshData follows only when the current department has data id 0 and the adapter holds
 * no rows, so an empty tree at that department is loaded again.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class CorpTreeRefreshDismissListener implements View.OnClickListener {
    final CorpTreeFragment fragment;

    CorpTreeRefreshDismissListener(CorpTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dialog.dismiss();
        this.fragment.refreshView.finishRefresh();
        this.fragment.organizeManager.stopUpdate();
        if (this.fragment.currentDeptItem != null && this.fragment.currentDeptItem.getDataId() == 0 && this.fragment.treeAdapter.getCount() == 0) {
            this.fragment.refreshData();
        }
    }
}
