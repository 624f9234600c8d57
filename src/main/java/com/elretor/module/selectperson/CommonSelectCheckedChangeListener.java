/*
 * Copies a checkbox's state to the activity's command handler: checking the box enables sending a
 * message, and unchecking it disables sending.
 */
package com.elretor.module.selectperson;

import android.widget.CompoundButton;

import com.elretor.module.chat.SelectPersonAction;

class CommonSelectCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final CommonSelectActivity activity;

    CommonSelectCheckedChangeListener(CommonSelectActivity a) {
        activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // cmdHandler must be a SelectPersonAction at this point, or the cast throws
        // ClassCastException on the first change.
        if (isChecked) {
            ((SelectPersonAction)activity.cmdHandler).setSendMessageEnabled(true);
        } else {
            ((SelectPersonAction)activity.cmdHandler).setSendMessageEnabled(false);
        }
    }
}
