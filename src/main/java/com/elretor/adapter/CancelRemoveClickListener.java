/*
 * Negative-button handler for the member-removal dialog; its click does nothing, so the dialog
 * just closes without sending any removal.
 */
package com.elretor.adapter;

import android.content.DialogInterface;

class CancelRemoveClickListener implements DialogInterface.OnClickListener {
    final GroupMemberAdapter adapter;

    CancelRemoveClickListener(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog,int which){
        // cancel action
    }
}
