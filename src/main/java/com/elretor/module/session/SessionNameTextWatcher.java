/*
 * Keeps two parts of the session rename screen in step with its name field after each edit. It
 * shows the clear button only while the field holds text, and it updates the length counter. It
 * reads and writes the activity's nameEdit, clearButton and countText directly, so they must be
 * set before any text change fires.
 */
package com.elretor.module.session;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SessionNameTextWatcher implements TextWatcher {

    final SessionNameChangeActivity activity;

    SessionNameTextWatcher(SessionNameChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(activity.nameEdit.getText().toString().length()>0){
            activity.clearButton.setVisibility(View.VISIBLE);
        }else{
            activity.clearButton.setVisibility(View.INVISIBLE);
        }

        // Shows the current length over 32. For example, 5 characters display as "5/32".
        activity.countText.setText(activity.nameEdit.length() + "/32");
    }

}
