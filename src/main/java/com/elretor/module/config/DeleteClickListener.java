/*
 * Handles the "delete" row of the contact popup. It closes the popup and asks for confirmation in
 * a ConfirmCancelDialog that names the contact. The dialog's two buttons are wired to
 * DeleteCancelListener and DeleteConfirmListener. Both listeners get this object and the dialog,
 * so they can reach the activity and close the dialog.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmCancelDialog;

/**
 * 删除好友
 */
class DeleteClickListener implements View.OnClickListener {
    final ContactMoreListener contactMore;

    DeleteClickListener(ContactMoreListener contactMore) {
        this.contactMore = contactMore;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_detail_more_sign_delete_click));

        // The popup is dismissed before the dialog opens, so both are never on screen together.
        contactMore.activity.dismissPopup();
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(
                contactMore.activity, contactMore.activity.mContext.getResources()
                .getString(R.string.cancel));
        // The message is the toast_del format string filled with the name currently shown in
        // nameText.
        dialog.setMessage(String.format(IMOApp.getInstance().getString(R.string.toast_del), contactMore.activity.nameText.getText().toString()));
        dialog.setSureText(contactMore.activity.mContext.getResources().getString(
                R.string.delete_ok));
        // The dialog is passed to both listeners because each one closes it on its own.
        dialog.setCancelClickListener(new DeleteCancelListener(this, dialog));
        dialog.setSureClickListener(new DeleteConfirmListener(this, dialog));
        dialog.show();

    }
}
