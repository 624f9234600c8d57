/*
 * A Runnable that moves input focus to an EditConfirmDialog's edit field;
 * DialogueItemClickListener posts it 300 ms after showing the dialog.
 */
package com.elretor.module.chat;

import com.elretor.view.EditConfirmDialog;

class FocusRequestRunnable implements Runnable {
    final DialogueItemClickListener owner;
    final EditConfirmDialog dialog;

    FocusRequestRunnable(DialogueItemClickListener owner, EditConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.getInputEdit().requestFocus();
    }
}
