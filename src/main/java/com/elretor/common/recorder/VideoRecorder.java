/*
 * Drives an Android camera preview and a MediaRecorder capture for a SurfaceView, reporting to a
 * RecordListener. The surface callbacks own the camera: surfaceCreated opens it and starts
 * preview, and surfaceDestroyed stops any recording and releases it. startRecording builds a
 * MediaRecorder on the unlocked camera and starts a RepeatingTimer. Through
 * RecordProgressListener, each tick updates duration and posts a progress or timeout message.
 * RecordHandler turns those messages into listener calls. Subclasses supply the tick interval, the
 * time limit and the handling of other message codes.
 */
package com.elretor.common.recorder;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elretor.common.RepeatingTimer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 视频录制
 * 
 */
public abstract class VideoRecorder implements SurfaceHolder.Callback {

    /**
     * SurfaceView,预览视图
     */
    private SurfaceView surfaceView;
    /**
     * Null until surfaceCreated opens it and again after surfaceDestroyed; it must be open before
     * startRecording, toggleZoom or focusAt.
     */
    private Camera camera;
    /**
     * Created anew by each startRecording, then released and set to null on every stop or failure.
     */
    private MediaRecorder recorder;
    /**
     * Read once in openCamera and reused by toggleZoom, so each zoom change also reapplies the
     * focus mode set there.
     */
    private Camera.Parameters cameraParams;
    /**
     * 可用预览宽高的集合
     */
    private SparseIntArray previewWidths;
    /**
     * Kept in step with previewWidths: entry i of both is the camera's i-th supported preview
     * size.
     */
    private SparseIntArray previewHeights;
    /**
     * 是否有可用的预览宽高
     */
    private boolean hasPreviewSizes;
    /**
     * 录制视频回调接口
     */
    RecordListener listener;
    /**
     * 录制视频的文件路径
     */
    String videoPath;
    /**
     * 是否录制中
     */
    private volatile boolean recording = false;
    /**
     * 视频时长
     */
    long duration;
    /**
     * Handler
     */
    private Handler handler;
    /**
     * 时间间隔计数器
     */
    private RepeatingTimer timer;
    /**
     * 是否已经自动超时结束
     */
    volatile boolean timedOut = false;
    /**
     * 是否放大
     */
    private boolean zoomed = false;
    /**
     * Selects which supported size startRecording uses; left at its default of 0, that is the
     * first listed size.
     */
    private int previewSizeIndex;
    private boolean focusLocked;

    /**
     * The handler is built here, so the recorder must be constructed on a thread with a Looper,
     * and all listener calls then run on that thread.
     */
    public VideoRecorder() {
        this.previewWidths = new SparseIntArray();
        this.previewHeights = new SparseIntArray();
        this.handler = new RecordHandler(this);
    }

    /**
     * Opens the default camera and caches its supported preview sizes; a setParameters failure is
     * only logged and the camera stays open.
     */
    private void openCamera() {
        this.camera = Camera.open();
        this.cameraParams = this.camera.getParameters();
        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        this.cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        try {
            this.camera.setParameters(this.cameraParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.focusLocked = false;
        List<Camera.Size> previewSizes = cameraParams.getSupportedPreviewSizes();
        // With no supported sizes, startRecording falls back to 320×240.
        if (previewSizes != null && previewSizes.size() > 0) {
            for (int i = 0; i < previewSizes.size(); i++) {
                previewWidths.put(i, previewSizes.get(i).width);
                previewHeights.put(i, previewSizes.get(i).height);
            }
            hasPreviewSizes = true;
        } else {
            hasPreviewSizes = false;
        }
    }

    protected abstract void handleCustomMessage(Message msg);

    /**
     * 获取录制间隔的毫秒数
     */
    protected abstract long getIntervalMillis();

    /**
     * 获取录制视频的最大长度
     */
    public abstract long getMaxDuration();

    /**
     * 设置录制回调的监听
     */
    public void setListener(RecordListener l) {
        this.listener = l;
    }

    /**
     * 是否正在录制中
     */
    public boolean isRecording() {
        return this.recording;
    }

    /**
     * 设置录制视频的保存路径
     */
    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    /**
     * 获取流逝的录制时间(毫秒)
     */
    public long getDuration() {
        return this.duration;
    }

    /**
     * 设置显示的Surface
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * 删除被录制的视频
     */
    public void deleteVideo() {
        // Requires videoPath to be set; the delete result is ignored, so a missing file goes
        // unreported.
        File videoFile = new File(videoPath);
        videoFile.delete();
    }

    /**
     * 开始录制视频
     */
    public boolean startRecording() {
        // Returns true once capture has started. On any exception it releases the MediaRecorder,
        // relocks the camera and returns false. The calls below follow MediaRecorder's required
        // order: camera and source, output format, encoder and size, output file, then prepare and
        // start.
        try {
            if (TextUtils.isEmpty(videoPath)) {
                throw new IllegalArgumentException("video path is null");
            }
            this.recording = true;
            this.timedOut = false;
            this.recorder = new MediaRecorder();
            // MediaRecorder can take the camera only after it is unlocked; the catch block locks
            // it back for preview.
            camera.unlock();
            recorder.setCamera(this.camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (hasPreviewSizes) {
                recorder.setVideoSize(previewWidths.get(this.previewSizeIndex), previewHeights.get(this.previewSizeIndex));
            } else {
                recorder.setVideoSize(320, 240);
            }
            recorder.setVideoFrameRate(3);
            // Rotates playback 90 degrees to match the display orientation set in surfaceCreated.
            recorder.setOrientationHint(90);
            File videoFile = new File(videoPath);
            // If the path has no parent directory, getParentFile returns null; the exception this
            // causes ends in the catch.
            if (!videoFile.getParentFile().exists()) {
                videoFile.getParentFile().mkdirs();
            }
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            this.recording = true;
            startTimer();
            if (listener != null) {
                // 102 is only posted when a listener is set; RecordHandler turns it into onStart.
                getHandler().sendEmptyMessage(102);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.recorder != null) {
                this.recorder.release();
                this.recorder = null;
            }
            if (camera != null) {
                try {
                    camera.lock();
                } catch (Exception ignored) {
                }
            }
            this.recording = false;
            return false;
        }
    }

    /**
     * Cancels any earlier timer first, so only one timer feeds this recorder.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        this.timer = new RepeatingTimer(1L, null, 0);
        this.timer.setRepeating(true);
        this.timer.setPeriod(getIntervalMillis());
        this.timer.setListener(new RecordProgressListener(this));
        this.timer.start();
    }

    /**
     * Used by RecordProgressListener at the time limit and by stopRecording; it does nothing if no
     * timer was started.
     */
    final void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        // Locked because it is called by users and also by the timeout message on the handler.
        // MediaRecorder.stop throws if no valid data was captured. In that case the recorder is
        // released, recording becomes false and no 103 is sent.
        synchronized (this) {
            if (!this.recording) {
                return;
            }

            try {
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
                this.recording = false;
                stopTimer();
            } catch (Exception e) {
                e.printStackTrace();
                if (this.recorder != null) {
                    this.recorder.release();
                    this.recorder = null;
                }
                this.recording = false;
                stopTimer();
                return;
            }
        }
        // Posted outside the lock, after the MediaRecorder has been released.
        if (listener != null) {
            getHandler().sendEmptyMessage(103);
        }
    }

    /**
     * 取消录制,将删除已经录制的视频
     */
    public void cancelRecording() {
        // Stops first, so a successful stop posts 103 ahead of 104 and the listener hears onStop
        // before onCancle; the file is deleted even when the stop failed.
        stopRecording();
        deleteVideo();
        if (listener != null) {
            getHandler().sendEmptyMessage(104);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openCamera();
            // Portrait rotation of the preview, matched by the 90-degree orientation hint in
            // startRecording.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ends any capture first, so the MediaRecorder is released before the camera it uses.
        stopRecording();
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public interface RecordListener {

        void onStart();

        void onProgress(long interval, long maxDuration);

        void onStop(String videoPath, long duration);

        void onCancle(String videoPath);

        void onTimeOut(String videoPath, long duration);
    }

    /**
     * 是否由于录制超时自动停止
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    public void toggleZoom() {
        this.zoomed = !this.zoomed;
        if (this.zoomed) {
            // Reads the max zoom from fresh parameters but applies the cached cameraParams.
            int maxZoom = camera.getParameters().getMaxZoom();
            this.cameraParams.setZoom(maxZoom);
            camera.setParameters(this.cameraParams);
        } else {
            this.cameraParams.setZoom(0);
            camera.setParameters(this.cameraParams);
        }
    }

    /**
     * 触屏对焦
     */
    public void focusAt(final Rect rect, final int screenWidth, final int screenHeight) {
        // 定义一个Camera.Parameters
        Camera.Parameters params = this.camera.getParameters();
        if (params != null) {
            // 如果摄像头支持对焦区域的话就设置对焦区域
            if (params.getMaxNumFocusAreas() != 0) {
                // 将屏幕坐标换算为摄像头对焦区域坐标(-1000~1000)
                final Rect focusRect = new Rect();
                // Maps screen pixels to the camera's -1000 to 1000 area space with integer math:
                // on a 1080-wide screen, x 270 becomes 270*2000/1080-1000 = -500.
                focusRect.set(rect.left * 2000 / screenWidth - 1000, rect.top * 2000 / screenHeight - 1000,
                        rect.right * 2000 / screenWidth - 1000, rect.bottom * 2000 / screenHeight - 1000);
                List<Camera.Area> areas = new ArrayList<>();
                // 设置对焦区域和对焦权重
                areas.add(new Camera.Area(focusRect, 1000));
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                params.setFocusAreas(areas);

                try {
                    // 设置Camera.Parameters
                    this.camera.setParameters(params);
                    // A null callback starts one focus run and gives no notice when it completes.
                    this.camera.autoFocus(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
