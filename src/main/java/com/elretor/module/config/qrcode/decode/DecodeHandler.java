package com.elretor.module.config.qrcode.decode;

import java.util.Hashtable;
import java.util.Vector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elretor.module.config.qrcode.CaptureActivity;
import com.elretor.module.config.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Drives the scan: starts the preview, hands preview frames to a decode thread, keeps the camera
 * focusing, and gives a decoded code to CaptureActivity.handleDecode.
 */
public final class DecodeHandler extends Handler {

    static final int MSG_AUTO_FOCUS = 1;
    static final int MSG_RESTART_PREVIEW = 2;
    static final int MSG_DECODE_SUCCEEDED = 3;
    static final int MSG_DECODE_FAILED = 4;
    static final int MSG_DECODE = 5;
    static final int MSG_QUIT = 6;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public DecodeHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(decodeFormats, characterSet);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case MSG_DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case MSG_DECODE_FAILED:
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.getHandler().obtainMessage(MSG_QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
            CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * Decodes preview frames off the UI thread and answers this handler.
     */
    private final class DecodeThread extends Thread {
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;
        private final Object ready = new Object();

        DecodeThread(Vector decodeFormats, String characterSet) {
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
            if (decodeFormats != null && !decodeFormats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            }
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            reader.setHints(hints);
        }

        Handler getHandler() {
            synchronized (ready) {
                while (handler == null) {
                    try {
                        ready.wait();
                    } catch (InterruptedException e) {
                        // keep waiting
                    }
                }
                return handler;
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            synchronized (ready) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == MSG_DECODE) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == MSG_QUIT) {
                            Looper.myLooper().quit();
                        }
                    }
                };
                ready.notifyAll();
            }
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                        CameraManager.get().buildLuminanceSource(data, width, height)));
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // no code in this frame
            } finally {
                reader.reset();
            }
            if (rawResult != null) {
                DecodeHandler.this.obtainMessage(MSG_DECODE_SUCCEEDED, rawResult).sendToTarget();
            } else {
                DecodeHandler.this.obtainMessage(MSG_DECODE_FAILED).sendToTarget();
            }
        }
    }
}
