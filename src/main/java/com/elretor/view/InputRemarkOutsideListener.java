/*
 * Handles taps on the dialog's root view: a tap closes the preset list when it is open and
 * dismisses the dialog when it is closed; the select button is refreshed in both cases.
 */
package com.elretor.view;

import android.view.View;

class InputRemarkOutsideListener implements View.OnClickListener {
  final InputRemarkDialog dialog;
  
  InputRemarkOutsideListener( InputRemarkDialog dialog )
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v) {
    if ( dialog.remarkLayout.getVisibility() == View.VISIBLE ){
      dialog.remarkLayout.setVisibility(View.GONE);
    }
    else {
      dialog.dismiss();
    }

   dialog.updateSelectButton();
  }
}
