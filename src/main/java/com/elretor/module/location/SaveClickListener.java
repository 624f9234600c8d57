/*
 * Click handler whose only action is calling saveAndFinish on the
 * PickLocationWithPoiSearchActivity it was given.
 */
package com.elretor.module.location;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final PickLocationWithPoiSearchActivity activity;

    SaveClickListener(PickLocationWithPoiSearchActivity pickLocationWithPoiSearchActivity) {
        this.activity = pickLocationWithPoiSearchActivity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAndFinish();
    }
}
