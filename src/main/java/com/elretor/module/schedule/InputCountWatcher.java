/*
 * Watches the schedule content field. It shows the delete button only when there is non-blank
 * text, and it keeps the character count label current.
 */
package com.elretor.module.schedule;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elretor.R;

class InputCountWatcher
  implements TextWatcher
{
  final CCalendarActivity activity;
  
  InputCountWatcher(CCalendarActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void afterTextChanged(Editable s)
  {
    // Reads the field itself rather than the Editable passed in; both refer to the same text.
    String inputText = this.activity.contentEdit.getText().toString();
    // Text that is only whitespace counts as empty and hides the delete button.
    if (inputText.trim().length() > 0) {
      this.activity.deleteButton.setVisibility(View.VISIBLE);
    } else {
      this.activity.deleteButton.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    String txt = this.activity.contentEdit.getText().toString();
    // The count includes whitespace; for example, "  a" counts as 3.
    int len = txt == null ? 0 : txt.length();
    // The count is formatted into the schedule_input_count string, which must take one integer
    // argument.
    this.activity.inputCountView.setText(String.format(this.activity.getString(R.string.schedule_input_count), new Object[] {Integer.valueOf(len) }));
  }
}
