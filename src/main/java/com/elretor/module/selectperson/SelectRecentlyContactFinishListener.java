/*
 * Click listener that finishes SelectRecentlyContactActivity; this listener sets no result itself.
 */
package com.elretor.module.selectperson;

import android.view.View;

class SelectRecentlyContactFinishListener implements View.OnClickListener {

    final SelectRecentlyContactActivity activity;

    SelectRecentlyContactFinishListener(SelectRecentlyContactActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
