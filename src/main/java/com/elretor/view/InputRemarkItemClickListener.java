/*
 * Copies the tapped preset remark into the input, replacing any existing text, and closes the
 * preset list.
 */
package com.elretor.view;

import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class InputRemarkItemClickListener implements AdapterView.OnItemClickListener {
  final InputRemarkDialog dialog;
  
  InputRemarkItemClickListener( InputRemarkDialog dialog )
  {
    this.dialog = dialog;
  }
  
  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    dialog.remarkInput.setText( dialog.remarkTexts[ position ] );
    // Puts the cursor after the copied text so typing continues at the end.
    dialog.remarkInput.setSelection(dialog.remarkInput.length());
    dialog.remarkLayout.setVisibility(View.GONE);

    // Reports one quick-reply tracking event per tap, then refreshes the select button to match
    // the now hidden list.
    IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.task_quickly_reply_click));
    dialog.updateSelectButton();

  }
}
