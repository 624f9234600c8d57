/*
 * Forwards a click on a photo page to the adapter's image click listener, when one is set, and
 * passes it the clicked view.
 */
package com.elretor.module.picture;

import android.view.View;

import com.elretor.view.photoview.PhotoView;

class PhotoClickListener implements View.OnClickListener {
    final PhotoPagerAdapter adapter;

    PhotoClickListener(PhotoPagerAdapter photoPagerAdapter) {
        this.adapter = photoPagerAdapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.imgClickListener != null) {

            // The cast holds because the adapter attaches this listener only to PhotoView pages.
            PhotoView image = (PhotoView) v;
            image.getScaleType();
            adapter.imgClickListener.imgClick(image);

        }
    }

}
