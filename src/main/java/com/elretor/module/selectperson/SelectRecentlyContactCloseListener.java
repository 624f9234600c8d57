/*
 * Close-button listener that finishes SelectRecentlyContactActivity; this listener sets no result
 * itself.
 */
package com.elretor.module.selectperson;

import android.view.View;

class SelectRecentlyContactCloseListener implements View.OnClickListener {

    final SelectRecentlyContactActivity activity;

    SelectRecentlyContactCloseListener(SelectRecentlyContactActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
