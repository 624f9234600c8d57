/*
 * MD5 helpers that digest byte arrays, strings and files, and render digests as lowercase hex
 * through toHex.
 */
package com.elretor.network.codec;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    /**
     * Gets a MessageDigest for the given algorithm.
     * 
     * @return A digest instance.
     * @throws RuntimeException
     *             when a {@link NoSuchAlgorithmException} is caught.
     */
    static MessageDigest getDigest(String algorithm) {
        // Each call returns a fresh MessageDigest, so callers never share digest state; a missing
        // algorithm becomes an unchecked RuntimeException carrying only the message.
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static byte[] md5Digest(byte[] data) {
        return getMd5Digest().digest(data);
    }

    public static byte[] md5DigestOfString(String data) {
        // getBytes() with no argument uses the platform default charset, so non-ASCII text can
        // hash differently across devices.
        return md5Digest(data.getBytes());
    }

    public static String md5Hex(byte[] data) {
        return toHex(md5Digest(data));
    }

    /**
     * Reads in 1024-byte chunks; returns null when the path is not a regular file or when any read
     * or digest step throws.
     */
    public static String fileMd5Hex(File file) {
        String value = null;
        if (file.isFile()) {
            byte[] buffer = new byte[1024];

            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                FileInputStream fileInputStream = new FileInputStream(file);

                do {
                    int count = fileInputStream.read(buffer, 0, buffer.length);
                    if (count == -1) break;

                    md5.update(buffer,0,count);
                } while (true);
                fileInputStream.close();
                value = toHex(md5.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String toHex(byte[] data) {
        char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        char[] resultCharArray = new char[data.length * 2];
        int index = 0;
        for (byte b : data) {
            // >>> binds tighter than &, and masking keeps only the high nibble of the
            // sign-extended byte; for example, byte -1 gives (0xFFFFFFFF >>> 4) & 0xf = 0xf, so
            // the output is "ff".
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        return new String(resultCharArray);
    } 
}
