package com.elretor.view;

import android.view.View;

class EditFocusListener implements View.OnFocusChangeListener {

    final EditTextViewPlus editView;

    EditFocusListener(EditTextViewPlus editView) {
        this.editView = editView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The delete icon shows only while the field has focus, holds text and allows the icon.
        // Losing focus always hides it.
        if (hasFocus) {
            if (!this.editView.isTextEmpty() && this.editView.showDeleteIcon) {
                this.editView.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                this.editView.deleteIcon.setVisibility(View.GONE);
            }
        } else {
            this.editView.deleteIcon.setVisibility(View.GONE);
        }

    }

}
