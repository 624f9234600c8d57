// Stand-in for Fresco's GenericDraweeHierarchy (com.facebook.drawee.generic): how a SimpleDraweeView shows
// its image (scale type) and what it shows while the image loads (the progress bar image).
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

    private final ImageView view;
    Drawable progressBarImage;
    ScalingUtils.ScaleType progressBarScaleType;
    ScalingUtils.ScaleType actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    public void setProgressBarImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        progressBarImage = drawable;
        progressBarScaleType = scaleType;
    }

    public Drawable getProgressBarImage() {
        return progressBarImage;
    }

    public ScalingUtils.ScaleType getProgressBarScaleType() {
        return progressBarScaleType;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualImageScaleType = scaleType;
        if (scaleType != null) {
            view.setScaleType(scaleType.toImageViewScaleType());
        }
    }

    public ScalingUtils.ScaleType getActualImageScaleType() {
        return actualImageScaleType;
    }
}
