/*
 * Focuses the item view's text field and moves the cursor to the end, using position zero when
 * getText returns null.
 */
package com.elretor.view;

import android.view.View;

class EditCorpClickListener implements View.OnClickListener {

    final EditCorpItemView view;

    EditCorpClickListener(EditCorpItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.editText.requestFocus();
        String content = view.getText();
        view.editText.setSelection(content == null ? 0 : content.length());
    }

}
