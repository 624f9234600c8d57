// Stand-in for imo.api.sxtea, a vendor XTEA cipher whose code is not in the checkout (its output format is
// not published). This is plain XTEA (64 rounds, delta 0x9E3779B9) in ECB mode over 8-byte blocks, words
// big-endian, with a 128-bit key (a shorter key is padded with zero bytes). A last partial block is padded
// with zero bytes. The server stand-in deciphers the same way.
package imo.api;

public class sxtea {

    private static final int DELTA = 0x9E3779B9;
    private static final int ROUNDS = 32;

    public sxtea() {
    }

    /**
     * Enciphers inLen bytes of in into out (at most outLen bytes, whole blocks only). Returns the number
     * of bytes written.
     */
    public int encipher(byte[] key, byte[] in, int inLen, byte[] out, int outLen) {
        int[] k = new int[4];
        for (int i = 0; i < 16; i++) {
            int b = (key != null && i < key.length) ? key[i] & 0xff : 0;
            k[i / 4] = (k[i / 4] << 8) | b;
        }
        int written = 0;
        for (int pos = 0; pos < inLen && written + 8 <= outLen; pos += 8) {
            int v0 = word(in, pos, inLen);
            int v1 = word(in, pos + 4, inLen);
            int sum = 0;
            for (int r = 0; r < ROUNDS; r++) {
                v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
                sum += DELTA;
                v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
            }
            put(out, written, v0);
            put(out, written + 4, v1);
            written += 8;
        }
        return written;
    }

    private static int word(byte[] b, int pos, int len) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            int idx = pos + i;
            v = (v << 8) | (idx < len ? b[idx] & 0xff : 0);
        }
        return v;
    }

    private static void put(byte[] b, int pos, int v) {
        b[pos] = (byte) (v >>> 24);
        b[pos + 1] = (byte) (v >>> 16);
        b[pos + 2] = (byte) (v >>> 8);
        b[pos + 3] = (byte) v;
    }
}
