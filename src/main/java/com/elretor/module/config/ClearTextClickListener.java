/*
 * Click handler that empties the position-description text field by setting its content to an
 * empty string.
 */
package com.elretor.module.config;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final PosDescActivity activity;

    ClearTextClickListener(PosDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.contentEdit.setText("");
    }
}
