/*
 * Tapping the remark input closes the preset list if it is open and refreshes the select button
 * image; otherwise it does nothing.
 */
package com.elretor.view;

import android.view.View;

class InputRemarkEditClickListener implements View.OnClickListener {
  final InputRemarkDialog dialog;
  
  InputRemarkEditClickListener(InputRemarkDialog dialog )
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v) {
    if (dialog.remarkLayout.getVisibility()==View.VISIBLE) {
      dialog.remarkLayout.setVisibility(View.GONE);
      dialog.updateSelectButton();
    }
  }
}
