/*
 * Fills the assistant fields of AssistHrActivity when an entry is picked from a string selection
 * dialog. If the title given at construction is non-empty, it reveals the name row and becomes its
 * text. If the picked value is non-empty, it is normalized and placed in the phone field with the
 * cursor at its end.
 */
package com.elretor.module.phonebook.companybook;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.elretor.util.dialog.DialogStringSelectListener;

class AssistHrSelectListener implements DialogStringSelectListener {
    final AssistHrActivity activity;
    final String title;

    AssistHrSelectListener(AssistHrActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onItemSelected(DialogInterface dialog, int selected, String value) {
        if (!TextUtils.isEmpty(this.title)) {
            activity.assistNameLayout.setVisibility(View.VISIBLE);
            activity.assistNameInput.setText(this.title);
        }
        if (!TextUtils.isEmpty(value)) {
            String telNumber = activity.normalizePhone(value);
            activity.assistTelInput.setText(telNumber);
            activity.assistTelInput.setSelection(telNumber.length());
        }
    }
}
