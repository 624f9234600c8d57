/*
 * Opens a confirm-or-cancel dialog when a link is long-pressed. Its confirm button is bound to a
 * LinkDeleteClickListener that receives this listener, the item and the dialog, so it can reach
 * the fragment's dataSource, delete the link and close the dialog.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.R;
import com.elretor.view.ConfirmCancelDialog;

class LinkLongClickListener implements LinkListAdapter.OnItemLongClickListener {
    final LinkFragment fragment;

    LinkLongClickListener(LinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLongClick(View view, int groupPosition, int childPosition, Object object) {
        final Object item = object;
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(fragment.context, fragment.context
                .getResources().getString(R.string.cancel));
        confirmCancelDialog.setMessage(fragment.context.getResources().getString(R.string.confirm_delete_file));
        confirmCancelDialog.setSureText(fragment.context.getResources().getString(R.string.ok));
        // Passing this listener is how the delete handler later reaches fragment.dataSource.
        confirmCancelDialog.setSureClickListener(new LinkDeleteClickListener(this, item, confirmCancelDialog));
        confirmCancelDialog.show();
    }
}
