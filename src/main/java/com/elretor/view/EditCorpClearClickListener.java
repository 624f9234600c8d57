/*
 * Empties the item view's text field, which it reaches through the focus listener that installs it
 * while the field is focused and non-empty.
 */
package com.elretor.view;

import android.view.View;

class EditCorpClearClickListener implements View.OnClickListener {

    final EditCorpFocusListener listener;

    EditCorpClearClickListener(EditCorpFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.view.editText.setText("");
    }

}
