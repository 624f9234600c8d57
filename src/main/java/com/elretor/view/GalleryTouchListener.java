/*
 * Touch listener that gives pinch zoom to the gallery's selected image. It acts only when that
 * view is an ImageShowView and records it as the gallery's current image. It returns false so the
 * gallery still handles the event itself.
 */
package com.elretor.view;

import android.view.MotionEvent;
import android.view.View;

class GalleryTouchListener implements View.OnTouchListener {

    final GalleryView galleryView;
    float startDistance;
    float startScale;

    GalleryTouchListener(GalleryView galleryView) {
        this.galleryView = galleryView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        view = galleryView.getSelectedView();
        if (view instanceof ImageShowView) {
            galleryView.currentImage = (ImageShowView) view;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A zero distance marks that no baseline has been taken yet for this gesture; the
                // first two-finger move sets it.
                startDistance = 0.0F;
                startScale = galleryView.currentImage.getScale();
            }
            // 双指缩放：按两指距离相对按下时的比例缩放图片
            if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
                float f = event.getX(0) - event.getX(1);
                float f1 = event.getY(0) - event.getY(1);
                f = (float) Math.sqrt(f * f + f1 * f1);
                if (startDistance == 0.0F) {
                    startDistance = f;
                } else {
                    // Scale follows the distance ratio. For example, a 200px baseline and a
                    // current distance of 300px give startScale times 1.5. The focus works out to
                    // the first pointer's position.
                    f /= startDistance;
                    galleryView.currentImage.zoomTo(startScale * f, event.getX(0) - event.getX(1) + event.getX(1), event.getY(0) - event.getY(1) + event.getY(1));
                }
            }
        }
        return false;
    }
}
