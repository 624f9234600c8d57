/*
 * Join-button handler for one invitation row. It stores the row's record as the adapter's
 * selectedItem before calling onAddCorpClick, so the activity and later InviteConfirmClickListener
 * read that record.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.corp.HRManager;

class ApplyItemClickListener implements View.OnClickListener
{
    final ApplyInviteAdapter adapter;
    final HRManager.ApplyRecord item;

    ApplyItemClickListener(ApplyInviteAdapter adapter, HRManager.ApplyRecord item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        adapter.selectedItem = item;
        adapter.activity.onAddCorpClick();
    }
}
