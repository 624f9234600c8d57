/*
 * Click handler for the favorites title-bar back button that finishes the FavoriteActivity it was
 * built with.
 */
package com.elretor.module.favorite;

import android.view.View;

class FavoriteBackListener implements View.OnClickListener {
    final FavoriteActivity activity;

    FavoriteBackListener(FavoriteActivity base) {
        activity = base;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
