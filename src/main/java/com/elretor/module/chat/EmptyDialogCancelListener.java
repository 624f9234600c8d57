/*
 * DialogInterface click listener whose onClick does nothing for any button.
 */
package com.elretor.module.chat;

import android.content.DialogInterface;

final class EmptyDialogCancelListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {}
}
