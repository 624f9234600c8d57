/*
 * Empties the schedule title field on click; the calendar object keeps its title until save copies
 * the field into it.
 */
package com.elretor.module.schedule;

import android.view.View;

class ClearTitleListener implements View.OnClickListener {
    final CCalendarActivity activity;

    ClearTitleListener(CCalendarActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
    	activity.contentEdit.setText("");
    }
}
