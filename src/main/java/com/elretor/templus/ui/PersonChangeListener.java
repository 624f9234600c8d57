/*
 * Whenever the selected-person count changes, asks the activity to recompute its member count; the
 * count passed in is not read.
 */
package com.elretor.templus.ui;

import com.elretor.view.PersonView;

class PersonChangeListener implements PersonView.OnCountChangeListener {

    final TasKCreaterFragmentActivity activity;

    PersonChangeListener(TasKCreaterFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(int count) {
        activity.updateMemberCount();
    }
}
