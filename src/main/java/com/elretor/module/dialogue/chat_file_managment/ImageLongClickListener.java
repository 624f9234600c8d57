/*
 * Opens a confirm-or-cancel dialog when an image is long-pressed. Its confirm button is bound to a
 * ConfirmDeleteClickListener that receives this listener, the pressed item and the dialog, so it
 * can delete the item and close the dialog.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.view.View;

import com.elretor.R;
import com.elretor.view.ConfirmCancelDialog;

class ImageLongClickListener implements FileGroupAdapter.OnItemLongClickListener {
    final ImageFragment fragment;

    ImageLongClickListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLongClick(View view, int position, Object object) {
        final Object item = object;
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(fragment.context, fragment.context.getResources().getString(
                R.string.cancel));
        confirmCancelDialog.setMessage(fragment.context.getResources().getString(R.string.confirm_delete_file));
        confirmCancelDialog.setSureText(fragment.context.getResources().getString(R.string.ok));
        // Passing this listener lets the confirm handler reach the fragment's chatCallback when it
        // deletes.
        confirmCancelDialog.setSureClickListener(new ConfirmDeleteClickListener(this, item, confirmCancelDialog));
        confirmCancelDialog.show();
    }
}
