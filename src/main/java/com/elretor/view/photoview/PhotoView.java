package com.elretor.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that can be zoomed with two fingers and dragged while zoomed (when zoomable).
 * While zoomed it uses a matrix; back at scale 1 it returns to its set scale type.
 */
public class PhotoView extends ImageView implements GestureDetector2.OnGestureListener {

    private static final float MAX_SCALE = 3f;

    private boolean zoomable = true;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleType baseScaleType;
    private final GestureDetector2 detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = GestureDetector2.create(context, this);
        if (baseScaleType == null) {
            baseScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(baseScaleType);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            resetZoom();
        }
    }

    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public ScaleType getScaleType() {
        return baseScaleType;
    }

    private void resetZoom() {
        scale = 1f;
        matrix.reset();
        super.setScaleType(baseScaleType);
    }

    private void toMatrixMode() {
        if (super.getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = detector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled || scale > 1f;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (scale > 1f) {
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float next = scale * scaleFactor;
        if (next < 1f) {
            resetZoom();
            return;
        }
        if (next > MAX_SCALE) {
            scaleFactor = MAX_SCALE / scale;
            next = MAX_SCALE;
        }
        toMatrixMode();
        scale = next;
        matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        setImageMatrix(matrix);
    }
}
