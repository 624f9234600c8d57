/*
 * Keeps the company name screen's clear button and counter in step with the text after each edit;
 * only afterTextChanged does any work.
 */
package com.elretor.module.config;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ModifyCorpNameTextWatcher implements TextWatcher {
    final ModifyCorpNameActivity activity;

    ModifyCorpNameTextWatcher(ModifyCorpNameActivity activity) {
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
        // Even a lone space counts as text, so the clear button is shown.
        if (this.activity.editCorpName.getText().toString().length() > 0) {
            this.activity.deleteButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout.
            this.activity.deleteButton.setVisibility(View.INVISIBLE);
        }
        // The 19 is part of the display text, e.g. eight characters show "8/19"; nothing in this
        // watcher stops input past 19.
        this.activity.countView.setText(this.activity.editCorpName.length() + "/19");
    }
}
