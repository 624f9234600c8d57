package com.elretor.view;

/**
 * Linear zoom reposted on imageView's handler every frame. scale = startValue + rate × elapsed ms,
 * so rate is per millisecond.
 */
class ImageZoomAnimation implements Runnable {

    final ImageShowView imageView;
    final float startValue;
    final float rate;
    final float focusX;
    final float focusY;
    final float duration;
    final long startTime;

    ImageZoomAnimation(ImageShowView imageshowview, float f, long l, float f1, float f2, 
            float f3, float f4) {
        imageView = imageshowview;
        duration = f;
        startTime = l;
        startValue = f1;
        rate = f2;
        focusX = f3;
        focusY = f4;
    }

    @Override
    public void run() {
        long l = System.currentTimeMillis();
        // Elapsed time is clamped to duration, so the last frame lands exactly on the end value
        // and reposting stops.
        float f = Math.min(duration, l - startTime);
        imageView.zoomTo(startValue + rate * f, focusX, focusY);
        if (f < duration) {
            imageView.handler.post(this);
        }
    }
}
