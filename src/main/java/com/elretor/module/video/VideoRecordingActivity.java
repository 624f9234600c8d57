/*
 * Hold-to-record video screen. installViews binds the views and creates a DefaultVideoRecorder
 * that writes to the intent's videoPath; registerEvents then attaches the recorder callbacks, the
 * back button, the double-tap zoom detector and the preview touch handler. Every touch on the
 * window reaches onTouchEvent, where TouchZoneDetector maps it to a zone: a press in zone 1 starts
 * recording, dragging between zones 2 and 3 switches the cancel and send hints, and releasing in
 * zone 2 cancels while releasing in zone 3 sends. Delayed UI handler messages hide the double-tap
 * hint and the focus indicator.
 */
package com.elretor.module.video;

import android.graphics.Rect;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.recorder.DefaultVideoRecorder;
import com.elretor.common.recorder.TouchZoneDetector;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;
import com.elretor.view.VideoRecordProgressView;

public class VideoRecordingActivity extends AbsBaseActivity {
    private SurfaceView previewSurface;
    private TouchZoneDetector touchArea;
    private DefaultVideoRecorder recorder;
    private View focusView;
    private TextView doubleTapHint;
    private ScaleAnimation focusAnimation;

    /**
     * Message 0 hides the double-tap zoom hint and message 1 hides the focus indicator. Both are
     * posted from installViews, and message 1 is posted again on each focus tap.
     */
    @Override
    protected void MyHandleMsg(Message msg){
        switch (msg.what){
            case 0:
                doubleTapHint.setVisibility(View.GONE);
                break;
            case 1:
                focusView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    @Override
    protected void installViews() {
        setContentView(R.layout.activity_video_record);
        // The UI handler is set up here, before the delayed messages at the end of this method are
        // posted through it.
        InitUIHandler();
        mTitleBar.showTitle("" , "小视频");
        previewSurface = (SurfaceView) findViewById(R.id.surfaceView);
        progressView = (VideoRecordProgressView) findViewById(R.id.view_progress);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        frameLayout = (FrameLayout) findViewById(R.id.layout);
        recordButton = findViewById(R.id.view_record);
        cancelHint = (TextView) findViewById(R.id.tv_canlce);
        doubleTapHint = (TextView)findViewById(R.id.tv_double_tobig);
        upCancelHint = (TextView) findViewById(R.id.tv_up_canlce);
        focusView = findViewById(R.id.view_focus);
        recorder = new DefaultVideoRecorder();
        // If the launching intent has no videoPath extra, getStringExtra yields null and null is
        // what the recorder receives.
        recorder.setVideoPath(getIntent().getStringExtra("videoPath"));
        recorder.setSurfaceView(previewSurface);
        // Both hints disappear 3000 ms after setup, unless a focus tap reschedules message 1
        // first.
        getMyUIHandler().sendEmptyMessageDelayed(0, 3000);
        getMyUIHandler().sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Removes any pending hide, plays a shrink from double size to normal around the view centre
     * over 500 ms, and schedules the hide 2000 ms later. Repeated taps therefore keep the
     * indicator visible until 2 s after the last tap.
     */
    private void showFocusIndicator() {
        getMyUIHandler().removeMessages(1);
        // The animation is built once and reused; clearAnimation restarts it if an earlier run is
        // still playing.
        if(focusAnimation == null) {
            ScaleAnimation animation = new ScaleAnimation(2f, 1f, 2f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            focusAnimation = animation;
        }

        focusView.clearAnimation();
        focusView.startAnimation(focusAnimation);
        focusView.setVisibility(View.VISIBLE);
        getMyUIHandler().sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    protected void registerEvents() {
        recorder.setListener(new RecordEventHandler(this));
        mTitleBar.setLeftBtnListener(new BackButtonListener(this));
        // TouchListener reads this field, so it is assigned before the touch listener is attached
        // on the next line.
        gestureDetector = new GestureDetector(this, new GestureListener());
        videoLayout.setOnTouchListener(new TouchListener(this));
    }

    /**
     * A double tap toggles recorder zoom; every other gesture keeps the SimpleOnGestureListener
     * default.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onDoubleTap(MotionEvent e) {
            recorder.toggleZoom();
            AppLog.logDebug("VideoRecordingActivity", "onDoubleTap");
            return true;
        }
    }

    /**
     * Reuses the launching intent as the result, adds the recorder's duration under "duration" and
     * reports RESULT_OK. It runs both on a send release and on recorder timeout.
     */
    final void finishWithDuration() {
        long dur = recorder.getDuration();
        this.getIntent().putExtra("duration", dur);
        this.setResult(RESULT_OK, this.getIntent());
        finish();
    }

    /**
     * These fields are package-private so that RecordEventHandler and TouchListener can reach
     * them.
     */
    GestureDetector gestureDetector;
    private RelativeLayout videoLayout;
    private FrameLayout frameLayout;
    VideoRecordProgressView progressView;

    TextView cancelHint;
    TextView upCancelHint;

    private View recordButton;
    private boolean highlighted;
    /**
     * The colour is changed only when the requested state differs from the stored flag. Example:
     * two consecutive moves inside zone 2 call setProgressColor(R.color.red) only once. The flag
     * starts false, which matches the normal colour.
     */
    void setProgressHighlight(boolean red) {
        if (highlighted != red) {
            highlighted = red;
            if (red)
                progressView.setProgressColor(R.color.red);
            else
                progressView.setProgressColor(R.color.video_progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every touch on the window goes to onTouchEvent before normal dispatch, so the record-button
     * zones still react when a child view such as the preview layout consumes the event. The
     * result of onTouchEvent is ignored here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The zone detector is created on the first touch, after layout has given the record
        // button its screen position and size. It is never rebuilt, so later changes to the
        // button's position or size don't reach it.
        if (touchArea == null) {
            int[] loc = new int[2];
            recordButton.getLocationOnScreen(loc);
            int x = loc[0];
            int y = loc[1];
            touchArea = new TouchZoneDetector(x, y,
                    recordButton.getWidth(), recordButton.getHeight());
        }


        // Once the recorder's time limit has passed, touches are ignored; the timeout callback
        // already finishes the activity.
        if (recorder.isTimedOut()) {
            return false;
        }

        // Touch zones: 1 starts recording, 2 cancels, 3 sends on release
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int zone = touchArea.getTouchZone(event, recorder.isRecording());
                if (zone == 1) {
                    if (recorder.startRecording()) {
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Hints change only while recording. Zone 2 shows the cancel hint and turns the
                // bar red. Zone 3 restores the release-to-send hint and the normal colour. Any
                // other zone leaves the display as it is.
                if (recorder.isRecording()) {
                    int zone2 = touchArea.getTouchZone(event, recorder.isRecording());
                    switch (zone2) {
                        case 2:
                            if (cancelHint.getVisibility() == View.GONE) {
                                cancelHint.setVisibility(View.VISIBLE);
                            }
                            if (upCancelHint.getVisibility() == View.VISIBLE) {
                                upCancelHint.setVisibility(View.GONE);
                            }

                            setProgressHighlight(true);
                            break;
                        case 3:
                            if (cancelHint.getVisibility() == View.VISIBLE) {
                                cancelHint.setVisibility(View.GONE);
                            }
                            if (upCancelHint.getVisibility() == View.GONE) {
                                upCancelHint.setVisibility(View.VISIBLE);
                            }
                            setProgressHighlight(false);
                            break;
                    }
                }
                break;

            // The release position decides the outcome: zone 2 cancels the recording, zone 3 stops
            // it and returns the duration, and any other zone does nothing here.
            case MotionEvent.ACTION_UP:
                switch (touchArea.getTouchZone(event, recorder.isRecording())) {
                    case 2:
                        ToastUtil.showLongToast(this, "取消视频");
                        recorder.cancelRecording();
                        break;
                    case 3:
                        recorder.stopRecording();
                        ToastUtil.showLongToast(this, "发送视频");
                        finishWithDuration();
                        break;
                }
                break;
            default:
                break;
        }

        // This method always returns false, so it never reports an event as handled.
        return false;
    }

    /**
     * Acts only on ACTION_DOWN. It centres the indicator on the touch point and builds a rectangle
     * the size of the touch contact around that point. Example: a press at (300, 400) with touch
     * major 40 and minor 20 gives Rect(280, 390, 320, 410).
     */
    public void focusAt(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return;

        // The half sizes use integer division before they are subtracted from the float touch
        // coordinates.
        int hw = focusView.getWidth(), hh = focusView.getHeight();
        focusView.setX(event.getX() - hw / 2);
        focusView.setY(event.getY() - hh / 2);
        showFocusIndicator();

        float x = event.getX();
        float y = event.getY();
        float touchMajor = event.getTouchMajor();
        float touchMinor = event.getTouchMinor();

        Rect touchRect = new Rect(
                (int) (x - touchMajor / 2),
                (int) (y - touchMinor / 2),
                (int) (x + touchMajor / 2),
                (int) (y + touchMinor / 2));

        // The rectangle is in the preview layout's pixel coordinates, so the preview surface's
        // size is passed along with it.
        recorder.focusAt(touchRect, previewSurface.getWidth(), previewSurface.getHeight());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A recording still in progress is stopped when the screen is destroyed.
        if (recorder != null && recorder.isRecording()) {
            recorder.stopRecording();
        }

        previewSurface.destroyDrawingCache();
        previewSurface = null;
    }
}
