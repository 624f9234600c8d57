// Stand-in for the AMR-NB encoder io.kvh.media.amr.AmrEncoder (a JNI wrapper of opencore-amr, whose
// native library is not here). It encodes with the platform's own AMR-NB encoder (MediaCodec
// "audio/3gpp", 8 kHz mono): encode takes one 20 ms frame of 160 PCM samples and writes the AMR frames
// the codec has ready (each with its table-of-contents byte, as in an .amr file), returning their length
// (0 while the codec still holds the frame, -1 when no AMR encoder is available on this host).
// mode is the AMR-NB mode 0..7 (4.75 .. 12.2 kbit/s).
package io.kvh.media.amr;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AmrEncoder {

    private static final int[] BIT_RATES = {4750, 5150, 5900, 6700, 7400, 7950, 10200, 12200};
    /** Speech bytes after the table-of-contents byte, by frame type (8 = SID, 15 = no data). */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final long TIMEOUT_US = 10000;

    private static MediaCodec codec;
    private static int codecMode = -1;
    private static long presentationUs;
    private static final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    private AmrEncoder() {
    }

    /** Starts a new stream (dtx: discontinuous transmission; the platform encoder decides it itself). */
    public static synchronized void init(int dtx) {
        exit();
        presentationUs = 0;
        pending.reset();
    }

    public static synchronized int encode(int mode, short[] in, byte[] out) {
        if (mode < 0 || mode >= BIT_RATES.length || in == null || out == null) {
            return -1;
        }
        if (codec == null || codecMode != mode) {
            exit();
            codec = open(mode);
            if (codec == null) {
                return -1;
            }
            codecMode = mode;
        }
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                buffer.clear();
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                int samples = Math.min(in.length, buffer.remaining() / 2);
                for (int i = 0; i < samples; i++) {
                    buffer.putShort(in[i]);
                }
                codec.queueInputBuffer(index, 0, samples * 2, presentationUs, 0);
                presentationUs += samples * 1000000L / 8000;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex;
            while ((outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)) >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    byte[] bytes = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(bytes);
                    pending.write(bytes, 0, bytes.length);
                }
                codec.releaseOutputBuffer(outIndex, false);
            }
        } catch (RuntimeException e) {
            exit();
            return -1;
        }
        return takeWholeFrames(out);
    }

    public static synchronized void exit() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            codec.release();
            codec = null;
        }
        codecMode = -1;
    }

    private static MediaCodec open(int mode) {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATES[mode]);
            MediaCodec c = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            c.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            c.start();
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    /** Moves as many whole AMR frames as fit from the pending bytes into out; returns their length. */
    private static int takeWholeFrames(byte[] out) {
        byte[] data = pending.toByteArray();
        int used = 0;
        while (used < data.length) {
            int size = 1 + FRAME_BYTES[(data[used] >> 3) & 0x0F];
            if (used + size > data.length || used + size > out.length) {
                break;
            }
            used += size;
        }
        System.arraycopy(data, 0, out, 0, used);
        pending.reset();
        pending.write(data, used, data.length - used);
        return used;
    }
}
