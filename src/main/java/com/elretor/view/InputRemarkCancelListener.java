/*
 * Closes the given InputRemarkDialog on any click; installed as its cancel handler.
 */
package com.elretor.view;

import android.view.View;

class InputRemarkCancelListener implements View.OnClickListener {
  final InputRemarkDialog dialog;
  
  InputRemarkCancelListener( InputRemarkDialog dialog )
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
