/*
 * Dismisses the wrapped dialog on a view click, doing nothing when the dialog is null.
 */
package com.elretor.util;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {

  final Dialog dialog;

  DismissListener(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

}
