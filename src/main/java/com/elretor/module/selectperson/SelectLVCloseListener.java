/*
 * Close-button listener that finishes SelectLVActivity; this listener sets no result itself.
 */
package com.elretor.module.selectperson;

import android.view.View;

class SelectLVCloseListener implements View.OnClickListener {

    final SelectLVActivity activity;

    SelectLVCloseListener(SelectLVActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
