/*
 * Closes the given InputRemarkDialog on any click; installed as its default confirm handler.
 */
package com.elretor.view;

import android.view.View;

class InputRemarkCloseListener implements View.OnClickListener {
  final InputRemarkDialog dialog;
  
  InputRemarkCloseListener( InputRemarkDialog dialog )
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
