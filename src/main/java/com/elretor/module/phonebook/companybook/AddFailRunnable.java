/*
 * Applies a failed add result to the contacts adapter on the adapter's Handler. It clears the
 * row's active flag and picks a toast or dialog by result code. For codes 14 and 29 it also stores
 * a new invite state, then it redraws the list.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.R;
import com.elretor.friend.bean.FriendState;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

class AddFailRunnable implements Runnable {
    final InviteResultCallback outer;
    final int userId;
    final int resultCode;

    AddFailRunnable(InviteResultCallback outer, int userId, int resultCode) {
        this.outer = outer;
        this.userId = userId;
        this.resultCode = resultCode;
    }

    public void run() {
        // The state can be null when the row has no stored state yet, and each use below checks
        // for that.
        FriendState friendState = this.outer.adapter.findFriendState(this.userId);
        if (friendState != null) {
            friendState.setActive(false);
        }
        if (this.resultCode == 14) {
            // The toast shows only when the row already held count 4 before this result replaces
            // it with 4 again.
            if (friendState != null && friendState.getCount() == 4) {
                ToastUtil.showCustomToastResources(this.outer.adapter.context, 0, R.string.has_inform, 0, false);
            }
            this.outer.adapter.setInviteState(this.userId, 4);
        } else if (this.resultCode == 29) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.outer.adapter.context);
            confirmDialog.setMessage(this.outer.adapter.context.getString(R.string.add_colleagues_already_in_the_organization_dialog_text));
            confirmDialog.show();
            this.outer.adapter.setInviteState(this.userId, 1);
        } else if (this.resultCode == 18) {
            ToastUtil.showCustomToastResources(this.outer.adapter.context, 0, R.string.add_cooleagues_unbind_moblie, 0, false);
        } else {
            ToastUtil.showCustomToastResources(this.outer.adapter.context, R.string.err, R.string.request_fail, 0, false);
        }
        this.outer.adapter.notifyDataSetChanged();
    }
}
