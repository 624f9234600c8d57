/*
 * Click handler that empties the dynamic-code login activity's phoneInput field, whatever it
 * holds; it keeps no state of its own.
 */
package com.elretor.module.login;

import android.view.View;

class DynamicCodeClearClickListener implements View.OnClickListener {
    final DynamicCodeLoginActivity activity;

    DynamicCodeClearClickListener(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.phoneInput.setText("");
    }
}
