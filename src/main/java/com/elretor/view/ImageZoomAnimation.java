/*
 * Runnable that zooms an image linearly. Each run sets the scale to startValue plus rate times the
 * elapsed milliseconds, capped at duration. It reposts itself on the view's handler until the
 * duration is reached.
 */
package com.elretor.view;

class ImageZoomAnimation implements Runnable {

    final ImageShowView imageView;
    final float startValue;
    final float rate;
    final float focusX;
    final float focusY;
    final float duration;
    final long startTime;

    ImageZoomAnimation(ImageShowView imageView, float duration, long startTime, float startValue, float rate, 
            float focusX, float focusY) {
        this.imageView = imageView;
        this.duration = duration;
        this.startTime = startTime;
        this.startValue = startValue;
        this.rate = rate;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        float elapsed = Math.min(duration, now - startTime);
        // For example, start 1.0, rate 0.002 and duration 500 end at scale 2.0.
        imageView.zoomTo(startValue + rate * elapsed, focusX, focusY);
        if (elapsed < duration) {
            imageView.handler.post(this);
        }
    }
}
