/*
 * Flips the open-type switch. The check box is set to the opposite of isEdited, and isEdited is
 * then read back from the box so that both agree.
 */
package com.elretor.module.workmeeting;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final WorkMetCreaterActivity activity;

    ToggleClickListener(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openTypeView.setChecked(!this.activity.isEdited);
        this.activity.isEdited = this.activity.openTypeView.isChecked();
    }
}
