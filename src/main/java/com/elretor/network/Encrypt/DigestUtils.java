package com.elretor.network.Encrypt;

import com.elretor.network.codec.DigestUtil;

import java.io.File;

/**
 * MD5 helpers (the older copy's names for DigestUtil).
 */
public class DigestUtils {

    /** MD5 of the string's UTF-8 bytes. */
    public static byte[] md5(String data) {
        return DigestUtil.md5Digest(StringUtils.toUtf8(data));
    }

    public static byte[] md5(byte[] data) {
        return DigestUtil.md5Digest(data);
    }

    /** Lowercase hex MD5. */
    public static String md5Hex(byte[] data) {
        return DigestUtil.md5Hex(data);
    }

    public static String md5Hex(String data) {
        return DigestUtil.md5Hex(StringUtils.toUtf8(data));
    }

    /** Lowercase hex MD5 of a file, or null when it cannot be read. */
    public static String getFileMD5(File file) {
        return DigestUtil.fileMd5Hex(file);
    }
}
