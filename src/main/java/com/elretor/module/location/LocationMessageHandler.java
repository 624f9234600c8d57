/*
 * Handler that makes two UI changes on PickLocationActivity, chosen by the message code: 0
 * refreshes the location list's data, and 1 swaps the list for the loading view.
 */
package com.elretor.module.location;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LocationMessageHandler extends Handler {
    final PickLocationActivity activity;

    LocationMessageHandler(PickLocationActivity pickLocationActivity) {
        activity = pickLocationActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The cast requires the list's adapter to be a LocationSearchAdapter, or it throws.
            case 0:
                ((LocationSearchAdapter)activity.locationListView.getAdapter())
                        .notifyDataSetChanged();
                break;

            case 1:
                activity.locationListView.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
