package com.elretor.network.Encrypt;

import com.elretor.network.codec.StringCodec;

/**
 * String/byte conversions of the wire format (the older copy's names for StringCodec): strings
 * travel as UTF-16LE with a 00 00 terminator.
 */
public class StringUtils {

    /** Wire UTF-16LE bytes (terminator included) to a string. */
    public static String UNICODE_TO_UTF8(byte[] utf16Bytes) {
        return StringCodec.decodeUtf16Bytes(utf16Bytes);
    }

    /** A string to wire UTF-16LE bytes with the 00 00 terminator. */
    public static byte[] ToUnicode(String s) {
        return StringCodec.toUtf16Bytes(s);
    }

    public static byte[] toUtf8(String s) {
        return StringCodec.toUtf8Bytes(s);
    }

    public static byte[] getBytesUsAscii(String s) {
        return StringCodec.toAsciiBytes(s);
    }

    public static String newStringUtf8(byte[] bytes) {
        return StringCodec.decodeUtf8(bytes);
    }

    public static String reverse(String s) {
        return StringCodec.reverse2(s);
    }
}
