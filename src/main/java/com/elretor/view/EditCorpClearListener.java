/*
 * Empties the text field of the given EditCorpItemView on any click by setting an empty string.
 */
package com.elretor.view;

import android.view.View;

class EditCorpClearListener implements View.OnClickListener {

    final EditCorpItemView view;

    EditCorpClearListener(EditCorpItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.editText.setText("");
    }

}
