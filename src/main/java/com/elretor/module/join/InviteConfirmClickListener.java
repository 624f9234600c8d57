/*
 * Accepts the selected invitation once the user confirms. It dismisses the dialog, refreshes the
 * list UI and sends queryCorpMembers for the selected record's object id.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.corp.HRManager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.view.ConfirmCancelDialog;

class InviteConfirmClickListener implements View.OnClickListener
{
    final ApplyInviteDialogRunnable host;
    final ConfirmCancelDialog dialog;

    InviteConfirmClickListener(ApplyInviteDialogRunnable host, ConfirmCancelDialog dialog)
    {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        host.activity.refreshListUi();
        HRManager hr = new HRManager();
        // The returned id is kept in requestId so InviteRequestCallback can ignore replies to any
        // other request. ApplyItemClickListener must already have set selectedItem.
        host.activity.requestId = hr.queryCorpMembers(NetworkConstants.currentUserId, host.activity.adapter.getSelectedItem().getObjectId(), new InviteRequestCallback(this));
    }
}
