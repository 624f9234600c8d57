/*
 * Turns raw touch events into drag, fling and scale callbacks for one listener, and create picks
 * the implementation from the platform API level. The three detectors form a chain of subclasses.
 * The single-touch one tracks position and velocity. The multi-pointer one follows one chosen
 * pointer, so a finger lifting does not make the drag jump. The scale one also feeds each event to
 * a ScaleGestureDetector before handing it down the chain. The listener field must be set before
 * events arrive, and create sets it.
 */
package com.elretor.view.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class GestureDetector2 {

	public static interface OnGestureListener {
		public void onDrag(float dx, float dy);

		public void onFling(float startX, float startY, float velocityX,
				float velocityY);

		public void onScale(float scaleFactor, float focusX, float focusY);
	}

	OnGestureListener listener;

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract boolean isScaling();

	public static GestureDetector2 create(Context context,
			OnGestureListener listener) {
		GestureDetector2 detector;
		int version = Build.VERSION.SDK_INT;
		// API levels below 5 have no per-pointer MotionEvent methods, and levels below 8 have no
		// ScaleGestureDetector, so each branch uses the richest detector the platform supports.
		if (version < 5) {
			detector = new SingleTouchDetector(context);
		} else if (version < 8) {
			detector = new MultiPointerDetector(context);
		} else {
			detector = new ScaleDetector(context);
		}
		detector.listener = listener;
		return detector;
	}

	private static class SingleTouchDetector extends GestureDetector2 {

		private VelocityTracker velocityTracker;
		private boolean isDragging;

		/**
		 * Holds the position at the last reported drag step, not at the last event, so small moves
		 * add up until the touch slop is crossed.
		 */
		float lastX, lastY;

		final float minimumFlingVelocity;
		final float touchSlop;

		public SingleTouchDetector(Context context) {
			final ViewConfiguration configuration = ViewConfiguration
					.get(context);
			minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			touchSlop = configuration.getScaledTouchSlop();
		}

		float getTouchX(MotionEvent event) {
			return event.getX();
		}

		float getTouchY(MotionEvent event) {
			return event.getY();
		}

		@Override
		public boolean isScaling() {
			return false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new tracker is obtained for every gesture and recycled on UP or CANCEL, so it
				// is null between gestures.
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);

				lastX = getTouchX(event);
				lastY = getTouchY(event);
				isDragging = false;
				break;

			case MotionEvent.ACTION_MOVE:
				final float x = getTouchX(event);
				final float y = getTouchY(event);

				// Deltas are measured from the last reported point. With a touchSlop of 8, a move
				// of 5 px is not reported, and a following move to 10 px reports onDrag(10, 0) in
				// one step.
				final float dx = x - lastX;
				final float dy = y - lastY;

				if (!isDragging) {
					isDragging = FloatMath.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}

				if (isDragging) {
					listener.onDrag(dx, dy);
					lastX = x;
					lastY = y;

					// The tracker can be null here after a CANCEL, until the next DOWN. Movements
					// are only recorded once dragging has started.
					if (velocityTracker != null) {
						velocityTracker.addMovement(event);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (isDragging) {
					if (velocityTracker != null) {
						lastX = getTouchX(event);
						lastY = getTouchY(event);

						// Velocity in pixels per second
						velocityTracker.addMovement(event);
						velocityTracker.computeCurrentVelocity(1000);

						final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
								.getYVelocity();

						// A fling needs either axis to reach the platform minimum; the slower axis
						// is passed along as it is.
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
							// Both velocities are passed with their sign inverted relative to the
							// finger's motion.
							listener.onFling(lastX, lastY, -vX, -vY);
						}
					}
				}

				// Recycle Velocity Tracker
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}

			// Always claims the event so the rest of the gesture keeps coming to this detector.
			return true;
		}

	}

	@TargetApi(5)
	private static class MultiPointerDetector extends SingleTouchDetector {

		private static final int INVALID_POINTER_ID = -1;

		private int activePointerId = INVALID_POINTER_ID;
        /**
         * Pointer indices shift as fingers go down and up, so this index is looked up again from
         * activePointerId on every event.
         */
        private int activePointerIndex = 0;

		public MultiPointerDetector(Context context) {
			super(context);
		}
		
		@Override
		float getTouchX(MotionEvent event) {
            float x;
            try {
                // Any exception from the indexed lookup, such as an out-of-range index, falls back
                // to the primary pointer's coordinate.
                x = event.getX(activePointerIndex);
            }catch (Exception e) {
                x = event.getX();
            }
            return x;
		}
		
		@Override
		float getTouchY(MotionEvent event) {
            float y;
            try {
                y = event.getY(activePointerIndex);
            }catch (Exception e) {
                y = event.getY();
            }
            return y;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Masking removes the pointer-index bits, so a POINTER_UP from any finger matches its
			// case.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = event.getPointerId(0);
				break;
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activePointerId = INVALID_POINTER_ID;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Extracts which pointer index went up from the high bits of the action.
				int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = event.getPointerId(newPointerIndex);
					// Resets the last position to the new pointer, so the next delta is not the
					// distance between the two fingers.
					lastX = event.getX(newPointerIndex);
					lastY = event.getY(newPointerIndex);
				}
				break;
			}
			// This runs before the superclass reads coordinates, so it uses the index for this
			// event. With no active pointer it looks up pointer id 0.
			activePointerIndex = event.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
			
			return super.onTouchEvent(event);
		}
		
	}

	@TargetApi(8)
	private static class ScaleDetector extends MultiPointerDetector {

		/**
		 * Field initializers run before the rest of the constructor body, so this listener exists
		 * when scaleDetector is built below.
		 */
		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureListener(
				this);
		private final ScaleGestureDetector scaleDetector;

		public ScaleDetector(Context context) {
			super(context);

			scaleDetector = new ScaleGestureDetector(context, scaleListener);
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every event goes to the scale detector first, and its result is ignored. Drag
			// handling still runs during a pinch, and isScaling lets callers tell the two apart.
			scaleDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}
	}

}
