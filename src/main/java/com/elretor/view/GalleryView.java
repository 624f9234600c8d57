/*
 * Extends Gallery so that an enlarged image page is panned before the gallery moves to a
 * neighbour, a double tap toggles zoom, and a fling becomes a D-pad key step. Touch events pass
 * through dispatchTouchEvent into a GestureDetector for double taps, then on to Gallery, whose
 * onScroll and onFling are overridden here. Scroll and zoom handling act only when the selected
 * child is an ImageShowView. The screen size helpers require the context to be an Activity.
 */
package com.elretor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.lang.reflect.Field;

public class GalleryView extends Gallery {
    /**
     * Holds the last selected ImageShowView seen by onScroll or a double tap; it is reassigned on
     * each such event.
     */
    ImageShowView currentImage;

    private GestureDetector gestureDetector;

    /**
     * This constructor creates no GestureDetector or touch listener, which is why
     * dispatchTouchEvent checks for null.
     */
    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new DoubleTapListener());
        setOnTouchListener(new GalleryTouchListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // The detector only observes the event; its result is ignored, so Gallery still
            // receives every event.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View currentView = getSelectedView();
        int screenWidth = getWindowScreenWidth();
        int screenHeight = getWindowScreenHeight();
        if (currentView instanceof ImageShowView) {
            currentImage = (ImageShowView) currentView;
            float[] matrix = new float[9];
            currentImage.getImageMatrix().getValues(matrix);
            float scaledWidth = currentImage.getScale() * currentImage.getImageWidth();
            float scaledHeight = currentImage.getScale() * currentImage.getImageHeight();
            // 图片尺寸大于屏幕尺寸
            if ((int) scaledWidth > screenWidth || (int) scaledHeight > screenHeight) {
                // Holds the image's left edge; adding the scaled width gives its right edge.
                // Example: on a screen 1080 wide with a scaled width of 2000, translateX -500
                // gives a right edge of 1500, so a leftward drag with rect.left at 0 pans the
                // image. At translateX -1000 the right edge is 1000, so the gallery scrolls
                // instead.
                float translateX = matrix[Matrix.MTRANS_X];// matrix[2]
                float translateX_right = translateX + scaledWidth;
                Rect rect = new Rect();
                // A rect.left above 0, or a rect.right below the screen width, means the page does
                // not yet fill the screen, so the gallery keeps scrolling before any panning.
                currentImage.getGlobalVisibleRect(rect);
                // 滑动时手指向左移动
                if (distanceX > 0) {
                    // 图片显示的左边缘在屏幕内
                    if (rect.left > 0) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    }
                    // 图片左边已超出屏幕，右边界未到达屏幕右边界
                    else if (translateX_right < screenWidth) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        // Panning uses the negated distances because GestureDetector reports
                        // distance as previous minus current position.
                        currentImage.panBy(-distanceX, -distanceY);
                    }
                }
                // 滑动时手指向右移动
                else if (distanceX < 0) {
                    // 图片显示的右边缘在屏幕内
                    if (rect.right < screenWidth) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    }
                    // 图片左边缘在屏幕内
                    else if (translateX > 0) {
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        currentImage.panBy(-distanceX, -distanceY);
                    }
                }
            } else {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }

        // When distanceX is exactly 0 on an oversized image, neither branch runs, so a purely
        // vertical drag does nothing. False is returned in every case.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        // A rightward fling sends DPAD_LEFT, and equal start and end X counts as leftward.
        // Returning true replaces Gallery's own fling handling with this single key step.
        if (isFlingRightward(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        this.onKeyDown(keyCode, null);
        return true;
    }

    private boolean isFlingRightward(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View currentView = getSelectedView();
            if (currentView instanceof ImageShowView) {
                currentImage = (ImageShowView) currentView;
                int screenWidth = getWindowScreenWidth();
                int screenHeight = getWindowScreenHeight();
                // Toggles zoom: above getScaleRate it zooms back to that rate, otherwise to 1.0,
                // centred on the screen midpoint with a duration argument of 200.
                if (currentImage.getScale() > currentImage.getScaleRate()) {
                    currentImage.zoomTo(currentImage.getScaleRate(), screenWidth / 2, screenHeight / 2, 200);
                } else {
                    currentImage.zoomTo(1.0f, screenWidth / 2, screenHeight / 2, 200);
                }
            }
            return true;
        }
    }

    public int getWindowScreenWidth() {
        return ((Activity) this.getContext()).getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();
    }

    public int getWindowScreenHeight() {
        // The status bar height is subtracted from the display height.
        return ((Activity) this.getContext()).getWindow().getWindowManager().getDefaultDisplay()
                .getHeight() - getStatusHeight();
    }

    public int getStatusHeight() {
        Rect frame = new Rect();
        ((Activity) this.getContext()).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // The visible display frame's top gives the status bar height; a value of 0 triggers the
        // reflection fallback.
        int statusHeight = frame.top;
        if (statusHeight == 0) {
            try {
                // Reads the status_bar_height resource id from the platform's internal dimen class
                // and resolves it to pixels; any listed failure is only logged, and 0 is returned.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusHeight = ((Activity) this.getContext()).getResources()
                        .getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

}
