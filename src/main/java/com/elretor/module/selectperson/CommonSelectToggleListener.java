/*
 * Click listener that flips the activity's addWordCheckBox, so tapping this view has the same
 * effect as tapping the box.
 */
package com.elretor.module.selectperson;

import android.view.View;

class CommonSelectToggleListener implements View.OnClickListener {

    final CommonSelectActivity activity;

    CommonSelectToggleListener(CommonSelectActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.addWordCheckBox.toggle();
    }
}
