package com.elretor.view.photoview;

import android.view.ScaleGestureDetector;

/**
 * Passes each pinch step of the platform scale detector to the detector's listener.
 */
class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

	final GestureDetector2 detector;

	ScaleGestureListener(GestureDetector2 detector) {
		this.detector = detector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleDetector) {
		float factor = scaleDetector.getScaleFactor();
		// NaN or infinite factors come from degenerate spans and are skipped.
		if (Float.isNaN(factor) || Float.isInfinite(factor)) {
			return false;
		}
		if (detector.listener != null) {
			detector.listener.onScale(factor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleDetector) {
	}
}
