/*
 * Positive-button handler for the member-removal dialog. On click it shows the adapter's waiting
 * dialog, then asks the app's group manager to remove the member named by the stored request's
 * group id, company id and user id.
 */
package com.elretor.adapter;

import android.content.DialogInterface;

import com.elretor.dto.UserDto;
import com.elretor.global.IMOApp;

class ConfirmRemoveClickListener implements DialogInterface.OnClickListener {
    final GroupMemberAdapter adapter;

    final UserDto removeRequest;

    ConfirmRemoveClickListener(GroupMemberAdapter adapter,
            UserDto removeRequest) {
        this.adapter = adapter;
        this.removeRequest = removeRequest;
    }

    @Override
    public void onClick(DialogInterface dialog,int which){
        // This listener never dismisses the spinner; only the adapter's hideLoading closes it.
        adapter.showLoading();
        IMOApp.getInstance().getQGroupManager()
                .removeMember(removeRequest.getGroupId(),
                        removeRequest.getCid(),
                        removeRequest.getUid());
    }

}
