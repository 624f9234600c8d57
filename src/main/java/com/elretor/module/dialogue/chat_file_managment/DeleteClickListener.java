/*
 * Turns a long click on a file row into a confirmation dialog. Deletion happens only when the
 * confirm button is pressed, through ConfirmDeleteListener.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.R;
import com.elretor.view.ConfirmCancelDialog;

/**
 * 删除文件
 */
class DeleteClickListener implements ChatFileAdapter.DeleteListener {
    final FileFragment fragment;

    DeleteClickListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    public void onDelectClick(View view, int groupId, int childId,
                              Object obj) {
        // The cancel text is passed in the constructor, and the message and confirm text are set
        // below.
        final ConfirmCancelDialog dialog = new ConfirmCancelDialog(fragment.context, fragment.context.getResources().getString(R.string.cancel));
        dialog.setMessage(fragment.context.getResources().getString(R.string.confirm_delete_file));
        dialog.setSureText(fragment.context.getResources().getString(R.string.ok));
        // This listener and the dialog are handed over so the confirm action can reach the
        // fragment and then dismiss the dialog.
        dialog.setSureClickListener(new ConfirmDeleteListener(this, obj, dialog));
        dialog.show();
    }
}
