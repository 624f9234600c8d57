/*
 * Classifies a touch point into one of four zones for a record control. While recording, a touch
 * below the centre line means cancel and a touch above it is the top zone. While idle, only a band
 * under the centre counts as the centre zone.
 */
package com.elretor.common.recorder;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

public class TouchZoneDetector {

    public static final int TOUCH_ZONE_BOTTOM = 0;
    public static final int TOUCH_ZONE_CENTER = 1;
    public static final int TOUCH_ZONE_TOP = 2;
    public static final int TOUCH_ZONE_CANCEL = 3;

    private Point touchCenter;//触屏的中心点
    private Rect zoneRect;

    public TouchZoneDetector(int centerX, int centerY, int width, int height) {
        this.touchCenter = new Point(centerX, centerY);
        // The hit band is the middle fifth of the width, running down from centerY for height
        // pixels; a width of 1000 gives x from 400 to 600.
        this.zoneRect = new Rect((width - width / 5) / 2, centerY, (width - width / 5) / 2 + width / 5, centerY + height);
    }

    public int getTouchZone(MotionEvent event, boolean recording) {
        if (recording && event.getY() > touchCenter.y) {
            return TOUCH_ZONE_CANCEL;
        }
        if (!recording && this.zoneRect.contains((int) event.getX(), (int) event.getY())) {
            return TOUCH_ZONE_CENTER;
        }
        if (recording && event.getY() < touchCenter.y) {
            return TOUCH_ZONE_TOP;
        }
        // Reached when idle outside the band, or when recording exactly on the centre line.
        return TOUCH_ZONE_BOTTOM;
    }
}
