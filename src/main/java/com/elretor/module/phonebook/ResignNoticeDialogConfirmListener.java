/*
 * Runs when the user confirms clearing resignation notices. It dismisses the dialog and empties
 * the adapter. It then shows the empty view in place of the list and reminder, deletes the stored
 * notices, and reports a tracking event.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmCancelDialog;

class ResignNoticeDialogConfirmListener implements View.OnClickListener {
    final ResignNoticeConfirmListener parentListener;
    final ConfirmCancelDialog dialog;

    ResignNoticeDialogConfirmListener(ResignNoticeConfirmListener parentListener,
                                      ConfirmCancelDialog dialog) {
        this.parentListener = parentListener;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // The dialog is closed first, so it is gone before the list and storage are cleared.
        this.dialog.dismiss();
        this.parentListener.activity.adapter.clearItems();
        // clearItems does not notify by itself, so the list is refreshed here.
        this.parentListener.activity.adapter.notifyDataSetChanged();
        this.parentListener.activity.emptyLayout.setVisibility(View.VISIBLE);
        this.parentListener.activity.remindLayout.setVisibility(View.GONE);
        this.parentListener.activity.listView.setVisibility(View.GONE);
        // The stored notices are cleared as well, so they do not come back when the screen
        // reloads.
        ChatDataManager.getInstance().clearResignNotices();
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent
                .organization_frame_employee_turnover_notice_empty_click));
    }
}
