// Stand-in for Fresco's ScalingUtils (com.facebook.drawee.drawable): the scale types, each the platform
// ImageView scale type of the same name.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {

    private ScalingUtils() {
    }

    public enum ScaleType {
        CENTER(ImageView.ScaleType.CENTER),
        CENTER_CROP(ImageView.ScaleType.CENTER_CROP),
        CENTER_INSIDE(ImageView.ScaleType.CENTER_INSIDE),
        FIT_CENTER(ImageView.ScaleType.FIT_CENTER),
        FIT_XY(ImageView.ScaleType.FIT_XY);

        private final ImageView.ScaleType platform;

        ScaleType(ImageView.ScaleType platform) {
            this.platform = platform;
        }

        public ImageView.ScaleType toImageViewScaleType() {
            return platform;
        }
    }
}
