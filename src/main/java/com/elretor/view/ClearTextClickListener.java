/*
 * Empties the text field of an EditTextViewPlus when the clicked view, such as its delete icon, is
 * tapped.
 */
package com.elretor.view;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final EditTextViewPlus editView;

    ClearTextClickListener(EditTextViewPlus editTextViewPlus) {
        this.editView = editTextViewPlus;
    }

    @Override
    public void onClick(View v) {
        // Setting the text to an empty string leaves the field in place.
        editView.editText.setText("");
    }
}
