package com.elretor.network.Encrypt;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of text (standard alphabet, no line breaks).
 */
public class Base64 {

    /** Base64 of the text's UTF-8 bytes. */
    public static String encodeUTF8(String text) {
        try {
            return android.util.Base64.encodeToString(text.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
