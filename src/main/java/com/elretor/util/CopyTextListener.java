/*
 * Copies the given text to the clipboard when the dialog's first item (index 0) is clicked; clicks
 * on other items do nothing.
 */
package com.elretor.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

final class CopyTextListener implements DialogInterface.OnClickListener {

  final Activity activity;
  final StringBuffer text;

  CopyTextListener(Activity activity, StringBuffer text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == 0) {
      ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
      // An empty buffer is copied as a single space rather than an empty string.
      clipboard.setText(text.length() == 0 ? " " : text.toString());
    }
  }

}
