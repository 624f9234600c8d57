package com.elretor.network.codec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;

public class StringCodec {
    private final static char[] hexDigits = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static ArrayList pool = new ArrayList();
    public static Comparator comparator = new RangeStartComparator();

    /**
     * Converts an ASCII string to its constituent bytes.
     * 
     * @param s
     *            the ASCII string to convert.
     * @return the encoded bytes.
     * @throw IllegalStateException if the encoder is unable to encode the
     *        given string.
     */
    public static byte[] toAsciiBytes(String s) {
        return encode(s, "US-ASCII");
    }

    /**
     * Converts an UTF8 string to its constituent bytes.
     * 
     * @param s
     *            the UTF8 string to convert.
     * @return the encoded bytes.
     * @throw IllegalStateException if the encoder is unable to encode the
     *        given string.
     */
    public static byte[] toUtf8Bytes(String s) {
        return encode(s, "UTF-8");
    }

    public static byte[] toBytes(String s) {
        return toUtf8Bytes(s);
    }
    
    /**
     * Null in gives null out. An unknown charset name becomes IllegalStateException.
     */
    public static byte[] encode(String s, String encoding) {
        try {
            return s == null ? null : s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw newEncodingException(encoding, e);
        }
    }

    private static IllegalStateException newEncodingException(String encoding,
            UnsupportedEncodingException e) {
        return new IllegalStateException(encoding + ": " + e);
    }

    public static String decode(byte[] bytes, String encoding) {
        try {
            return bytes == null ? null : new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            throw newEncodingException(encoding, e);
        }
    }
    /**
     * Converts an UTF8 byte array to a string.
     * 
     * @param bytes
     *            the UTF8 bytes to convert.
     * @return the UTF8 string.
     * @throw IllegalStateException if the decoder is unable to decode the given
     *        bytes.
     */
    public static String decodeUtf8(byte[] bytes) {
        return decode(bytes, "UTF-8");
    }
    
    /**
     * Encodes as UTF-16LE (no byte-order mark) and appends two zero bytes. An empty string gives three zero bytes.
     */
    public static byte[] toUtf16Bytes(String string) {
        byte[] result;
        byte[] originB = null;
        if (string.length() == 0) {
            result = new byte[3];
        } else {
            try {
                originB = string.getBytes("UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            result = new byte[originB.length + 2];
            // Little-endian units without a byte-order mark, then the two-byte terminator;
            // e.g. "A" gives 41 00 00 00, what decodeUtf16Bytes reads.
            System.arraycopy(originB, 0, result, 0, originB.length);
        }
        return result;
    }

    /**
     * UTF-8 bytes followed by two zero bytes, e.g. "A" gives 41 00 00. An empty string gives three
     * zero bytes.
     */
    public static byte[] toNullTerminatedUtf8Bytes(String string) {
        byte[] result;
        byte[] originB = null;
        if (string.length() == 0) {
            result = new byte[3];
        } else {
            try {
                originB = string.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            result = new byte[2 + originB.length];
            System.arraycopy(originB, 0, result, 0, originB.length);
            result[originB.length] = 0;
            result[originB.length + 1] = 0;
        }
        return result;
    }    
    
    /**
     * Decodes little-endian UTF-16 bytes whose last two bytes are a terminator,
     * converting each unit to UTF-8 bytes. Three zero bytes give an empty string.
     */
    public static String decodeUtf16Bytes(byte[] utf16Bytes) {
        // Three zero bytes are the empty-string form that toUtf16Bytes produces.
        if (utf16Bytes.length == 3 && utf16Bytes[0] == 0 && utf16Bytes[1] == 0
                && utf16Bytes[2] == 0) {
            return "";
        }
        // Each two-byte unit yields at most three UTF-8 bytes, so twice the input length always
        // fits.
        byte[] newB = new byte[utf16Bytes.length * 2];
        byte[] newB1;
        int temp;
        int count = 0;
        int aimIndex = utf16Bytes.length - 2;

        for (int i = 0; i < aimIndex; i += 2) {
            newB1 = new byte[1];
            // Low byte first, e.g. 41 00 gives 0x41. A surrogate pair is combined into one code
            // point above 0xFFFF, written as four bytes.
            temp = utf16Bytes[i] & 0xff | (utf16Bytes[1 + i] & 0xff) << 8;
            if (temp >= 0xD800 && temp < 0xDC00 && i + 2 < aimIndex) {
                int low = utf16Bytes[i + 2] & 0xff | (utf16Bytes[i + 3] & 0xff) << 8;
                if (low >= 0xDC00 && low < 0xE000) {
                    temp = 0x10000 + ((temp - 0xD800) << 10) + (low - 0xDC00);
                    i += 2;
                }
            }
            if (temp < 0x80) {
                newB1[0] = (byte) temp;
            } else if (temp < 0x800) { // 由2个字节表示
                newB1 = new byte[2];
                newB1[0] = (byte) (temp >> 6 | 0xC0);
                newB1[1] = (byte) (temp & 0x3f | 0x80);
            } else if (temp < 0x10000) {
                newB1 = new byte[3];
                newB1[0] = (byte) (temp >> 12 | 0xE0);
                newB1[1] = (byte) (temp >> 6 & 0x3F | 0x80);
                newB1[2] = (byte) (temp & 0x3f | 0x80);
            } else {
                newB1 = new byte[4];
                newB1[0] = (byte) (temp >> 18 | 0xF0);
                newB1[1] = (byte) (temp >> 12 & 0x3F | 0x80);
                newB1[2] = (byte) (temp >> 6 & 0x3F | 0x80);
                newB1[3] = (byte) (temp & 0x3f | 0x80);
            }
            for (int j = 0; j < newB1.length; j++) {
                newB[count] = newB1[j];
                count++;
            }
        }
        byte[] finalB = new byte[count];
        System.arraycopy(newB, 0, finalB, 0, count);
        // Decoded as UTF-8.
        return decode(finalB, "UTF-8");
    }

    public static String escapeNonAscii(String srcString) {
        char[] chars = srcString.toCharArray();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < srcString.length(); i++) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(chars[i]);

            if (ub == Character.UnicodeBlock.BASIC_LATIN) {
                sb.append(chars[i]);
            } else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    && chars[i] >= 0xFF01 && chars[i] <= 0xFF5E) {
                int j = (int) chars[i];
                j = j - 65248;
                sb.append((char) j);
            } else {
                int j = chars[i];
                String tmp = "\\u" + String.format("%04x", j);
                sb.append(tmp.toLowerCase());
            }
        }

        return sb.toString();
    }

    /**
     * StringBuilder.reverse keeps surrogate pairs in order, so supplementary characters survive
     * the reversal.
     */
    public static String reverse2(String s) {
        return new StringBuilder(s).reverse().toString();
    }
}
