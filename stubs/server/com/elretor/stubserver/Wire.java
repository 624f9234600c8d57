// Stand-in for the app's backend (tests and the start command only, never in the app): the wire format of the
// native TCP protocol as the client writes and reads it: XTEA with the client's
// padding/chaining mode (network/codec/XteaCodec), big-endian ints, UTF-16LE strings with a 00 00 terminator.
package com.elretor.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

final class Wire {
    static final int HEADER = 29;
    private static final int DELTA = 0x9E3779B9;
    private static final SecureRandom RND = new SecureRandom();

    private Wire() {
    }

    static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static byte[] randomKey() {
        byte[] k = new byte[16];
        RND.nextBytes(k);
        return k;
    }

    // ---- XTEA, 32 cycles, words little-endian (XteaCodec.bytesToUnsignedInt / toBigEndianLow4) ----
    private static int le(byte[] b, int o) {
        return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8 | (b[o + 2] & 0xff) << 16 | (b[o + 3] & 0xff) << 24;
    }

    private static void putLe(byte[] b, int o, int v) {
        for (int i = 0; i < 4; i++) b[o + i] = (byte) (v >>> (8 * i));
    }

    private static byte[] block(byte[] key, byte[] in, boolean enc) {
        int[] k = {le(key, 0), le(key, 4), le(key, 8), le(key, 12)};
        int y = le(in, 0), z = le(in, 4);
        if (enc) {
            int sum = 0;
            for (int n = 0; n < 32; n++) {
                y += (((z << 4) ^ (z >>> 5)) + z) ^ (k[sum & 3] + sum);
                sum += DELTA;
                z += (((y << 4) ^ (y >>> 5)) + y) ^ (k[(sum >>> 11) & 3] + sum);
            }
        } else {
            int sum = DELTA * 32;
            for (int n = 0; n < 32; n++) {
                z -= (((y << 4) ^ (y >>> 5)) + y) ^ (k[(sum >>> 11) & 3] + sum);
                sum -= DELTA;
                y -= (((z << 4) ^ (z >>> 5)) + z) ^ (k[sum & 3] + sum);
            }
        }
        byte[] out = new byte[8];
        putLe(out, 0, y);
        putLe(out, 4, z);
        return out;
    }

    /** [hdr=(rand&0xF8)|pad][pad random][data][7 zeros]; Ci = E(Pi ^ Ci-1) ^ Pi-1 (XteaCodec.encryptWithPadding). */
    static byte[] encrypt(byte[] key, byte[] data) {
        if (data.length == 0) return data;
        int pad = (8 - data.length % 8) % 8;
        byte[] p = new byte[pad + 1 + data.length + 7];
        RND.nextBytes(p);
        p[0] = (byte) ((p[0] & 0xF8) | pad);
        System.arraycopy(data, 0, p, pad + 1, data.length);
        for (int i = p.length - 7; i < p.length; i++) p[i] = 0;
        byte[] out = new byte[p.length], prevC = new byte[8], prevP = new byte[8], t = new byte[8];
        for (int o = 0; o < p.length; o += 8) {
            for (int i = 0; i < 8; i++) t[i] = (byte) (p[o + i] ^ prevC[i]);
            byte[] c = block(key, t, true);
            for (int i = 0; i < 8; i++) c[i] ^= prevP[i];
            System.arraycopy(c, 0, out, o, 8);
            prevC = c;
            System.arraycopy(p, o, prevP, 0, 8);
        }
        return out;
    }

    /** The inverse; null when the length or the 7 trailing zero bytes are wrong (the client then reads nothing). */
    static byte[] decrypt(byte[] key, byte[] enc) {
        if (enc.length == 0) return enc;
        if (enc.length % 8 != 0 || enc.length < 16) return null;
        byte[] p = new byte[enc.length], prevC = new byte[8], prevP = new byte[8], t = new byte[8];
        for (int o = 0; o < enc.length; o += 8) {
            for (int i = 0; i < 8; i++) t[i] = (byte) (enc[o + i] ^ prevP[i]);
            byte[] d = block(key, t, false);
            for (int i = 0; i < 8; i++) d[i] ^= prevC[i];
            System.arraycopy(d, 0, p, o, 8);
            prevP = d;
            System.arraycopy(enc, o, prevC, 0, 8);
        }
        for (int i = p.length - 7; i < p.length; i++) if (p[i] != 0) return null;
        int pad = p[0] & 7, len = p.length - 1 - pad - 7;
        if (len < 0) return null;
        byte[] out = new byte[len];
        System.arraycopy(p, 1 + pad, out, 0, len);
        return out;
    }

    /** Server -> client frame (CommonInPacket.parseHeader): version 0xFF, header ret = the receiver's cid (DeptInfoInPacket reads it as the company id), newVersion 1, zip 0, original length. */
    static byte[] frame(int cmd, int seq, byte[] key, byte[] plain, int cid) {
        byte[] body = encrypt(key, plain);
        if (HEADER + body.length > 0xFFFF) throw new IllegalArgumentException("reply too long for a frame: " + cmd);
        ByteBuffer b = ByteBuffer.allocate(HEADER + body.length);
        b.putShort((short) (HEADER + body.length)).putShort((short) cmd).putInt(seq).put((byte) 0xFF)
                .putInt(cid).putInt(0).putInt(1).putInt(0).putInt(plain.length).put(body);
        return b.array();
    }

    // ---- strings (StringCodec.toUtf16Bytes / decodeUtf16Bytes) ----
    static byte[] utf16(String s) {
        if (s == null || s.isEmpty()) return new byte[3];
        byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
        byte[] out = new byte[b.length + 2];
        System.arraycopy(b, 0, out, 0, b.length);
        return out;
    }

    static String utf16(byte[] b) {
        int n = b.length - 2;
        if (n <= 1) return "";
        String s = new String(b, 0, n & ~1, StandardCharsets.UTF_16LE);
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == 0) end--;
        return s.substring(0, end);
    }

    /** Reads a plain body. */
    static final class In {
        final ByteBuffer b;

        In(byte[] data) {
            b = ByteBuffer.wrap(data);
        }

        int i() { return b.getInt(); }

        short s() { return b.getShort(); }

        long l() { return b.getLong(); }

        int u8() { return b.get() & 0xff; }

        byte[] raw(int n) {
            if (n < 0 || n > b.remaining()) throw new IllegalArgumentException("bad length " + n);
            byte[] x = new byte[n];
            b.get(x);
            return x;
        }

        /** int byte length + UTF-16LE + 00 00. */
        String str() { return utf16(raw(i())); }

        /** int length (+2) + UTF-8 bytes + 00 00. */
        String utf8z() {
            byte[] x = raw(i());
            int n = x.length;
            while (n > 0 && x[n - 1] == 0) n--;
            return new String(x, 0, n, StandardCharsets.UTF_8);
        }

        int left() { return b.remaining(); }
    }

    /** Writes a plain body. */
    static final class Out {
        private final ByteArrayOutputStream o = new ByteArrayOutputStream();

        Out i(int v) {
            for (int k = 24; k >= 0; k -= 8) o.write(v >>> k);
            return this;
        }

        Out s(int v) {
            o.write(v >>> 8);
            o.write(v);
            return this;
        }

        Out l(long v) {
            i((int) (v >>> 32));
            return i((int) v);
        }

        Out raw(byte[] b) {
            o.write(b, 0, b.length);
            return this;
        }

        Out str(String s) {
            byte[] b = utf16(s);
            return i(b.length).raw(b);
        }

        byte[] bytes() { return o.toByteArray(); }

        int size() { return o.size(); }
    }
}
