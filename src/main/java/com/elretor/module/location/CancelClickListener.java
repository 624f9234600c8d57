/*
 * Click handler that ends the PickLocationWithPoiSearchActivity it holds by calling finish on it,
 * with no other work and no result set here.
 */
package com.elretor.module.location;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PickLocationWithPoiSearchActivity activity;

    CancelClickListener(PickLocationWithPoiSearchActivity pickLocationWithPoiSearchActivity) {
        this.activity = pickLocationWithPoiSearchActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
