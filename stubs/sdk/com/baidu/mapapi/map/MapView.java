// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map). The Baidu map engine is native code
// that loads tiles from Baidu's servers, so it cannot run here. This is a plain view: it draws the markers
// and the my-location point its BaiduMap keeps (Web-Mercator placement, no tiles), shows the info window
// view over its point, pans with a drag when scroll gestures are on, and reports a tap as a marker click
// (on a marker) or a map click with the tapped point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindowView;
    private boolean zoomControlsShown = true;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE4));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    void showInfoWindowView(InfoWindow window) {
        infoWindowView = window.view;
        if (infoWindowView.getParent() == null) {
            addView(infoWindowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    void removeInfoWindowView(InfoWindow window) {
        if (window.view.getParent() == this) {
            removeView(window.view);
        }
        if (infoWindowView == window.view) {
            infoWindowView = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null && infoWindowView != null) {
            float[] p = Projection.toScreen(window.position, map.target, map.zoom, getWidth(), getHeight());
            int w = infoWindowView.getMeasuredWidth();
            int h = infoWindowView.getMeasuredHeight();
            int l = Math.round(p[0] - w / 2f);
            int t = Math.round(p[1] - h + window.yOffset);
            infoWindowView.layout(l, t, l + w, t + h);
        }
    }

    private List<Marker> markersByZ() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : map.overlays) {
            if (o instanceof Marker && o.visible) {
                markers.add((Marker) o);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return markers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (Marker m : markersByZ()) {
            float[] p = Projection.toScreen(m.position, map.target, map.zoom, w, h);
            Bitmap icon = m.icon == null ? null : m.icon.bitmap;
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, p[0] - icon.getWidth() * m.anchorX, p[1] - icon.getHeight() * m.anchorY, null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(p[0], p[1], 8, paint);
            }
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            float[] p = Projection.toScreen(new LatLng(data.latitude, data.longitude), map.target, map.zoom, w, h);
            BitmapDescriptor custom = map.myLocationConfiguration == null ? null : map.myLocationConfiguration.customMarker;
            if (custom != null && custom.bitmap != null && !custom.bitmap.isRecycled()) {
                canvas.drawBitmap(custom.bitmap, p[0] - custom.bitmap.getWidth() / 2f, p[1] - custom.bitmap.getHeight() / 2f, null);
            } else {
                paint.setColor(Color.BLUE);
                canvas.drawCircle(p[0], p[1], 10, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
                    dragging = true;
                }
                if (dragging && map.getUiSettings().isScrollGesturesEnabled()) {
                    float[] c = {getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY)};
                    map.target = Projection.fromScreen(c[0], c[1], map.target, map.zoom, getWidth(), getHeight());
                    requestLayout();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        if (map.onMarkerClickListener != null) {
            List<Marker> markers = markersByZ();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker m = markers.get(i);
                if (hit(m, x, y) && map.onMarkerClickListener.onMarkerClick(m)) {
                    return;
                }
            }
        }
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(Projection.fromScreen(x, y, map.target, map.zoom, getWidth(), getHeight()));
        }
    }

    private boolean hit(Marker m, float x, float y) {
        float[] p = Projection.toScreen(m.position, map.target, map.zoom, getWidth(), getHeight());
        Bitmap icon = m.icon == null ? null : m.icon.bitmap;
        if (icon == null || icon.isRecycled()) {
            return Math.hypot(x - p[0], y - p[1]) <= 24;
        }
        float l = p[0] - icon.getWidth() * m.anchorX;
        float t = p[1] - icon.getHeight() * m.anchorY;
        return x >= l && x <= l + icon.getWidth() && y >= t && y <= t + icon.getHeight();
    }
}
