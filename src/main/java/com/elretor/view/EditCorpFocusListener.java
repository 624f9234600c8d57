/*
 * Shows the delete icon and arms the delete row only while the item view's field has focus and
 * holds text; in every other case it hides the icon and removes the row's handler. The item's own
 * focusListener, if set, is told of the change first.
 */
package com.elretor.view;

import android.text.TextUtils;
import android.view.View;

class EditCorpFocusListener implements View.OnFocusChangeListener {

    final EditCorpItemView view;

    EditCorpFocusListener(EditCorpItemView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (view.focusListener != null) {
            view.focusListener.onFocuseChange(v, hasFocus);
        }

        if (hasFocus) {
            if (!TextUtils.isEmpty(view.editText.getText())) {
                view.deleteIcon.setVisibility(View.VISIBLE);
                view.deleteRow.setOnClickListener(new EditCorpClearClickListener(this));
            } else {
                // INVISIBLE rather than GONE, so the icon keeps its space and the row does not
                // shift.
                view.deleteIcon.setVisibility(View.INVISIBLE);
                view.deleteRow.setOnClickListener(null);
            }
        } else {
            view.deleteIcon.setVisibility(View.INVISIBLE);
            view.deleteRow.setOnClickListener(null);
        }
    }

}
