/*
 * Keeps the remark-editing screen's clear button and character counter in step with the text field
 * after each edit; the two other TextWatcher callbacks are left empty.
 */
package com.elretor.module.config;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ContactNameTextWatcher implements TextWatcher {
    final ModifyContactNameActivity activity;

    ContactNameTextWatcher(ModifyContactNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any character, even a single space, counts as text here, so the clear button appears.
        if (this.activity.editRemark.getText().toString().length() > 0) {
            this.activity.deleteButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, so the button keeps its space and the layout does not shift.
            this.activity.deleteButton.setVisibility(View.INVISIBLE);
        }
        // The limit is written into the display text, so five characters show as "5/16"; nothing
        // in this watcher stops longer input.
        this.activity.countView.setText(this.activity.editRemark.length() + "/16");
    }
}
