package com.elretor.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * While the field has focus, the clear icon follows the text: shown (and its row tappable) when
 * there is text, hidden when it is empty.
 */
class EditCorpTextWatcher implements TextWatcher {

    final EditCorpItemView view;

    EditCorpTextWatcher(EditCorpItemView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!view.editText.hasFocus()) {
            return;
        }
        if (s.length() > 0) {
            view.deleteIcon.setVisibility(View.VISIBLE);
            view.deleteRow.setOnClickListener(new EditCorpClearListener(view));
        } else {
            view.deleteIcon.setVisibility(View.INVISIBLE);
            view.deleteRow.setOnClickListener(null);
        }
    }
}
