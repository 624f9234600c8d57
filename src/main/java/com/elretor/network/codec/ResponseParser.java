package com.elretor.network.codec;

import com.elretor.network.Encrypt.Base64;

/**
 * Prepares an HTTP reply for the web page's JS bridge: the text goes as Base64 of its UTF-8 bytes
 * (what the older activity.DialogWebActivity does at the same step).
 */
public class ResponseParser {

    public static String parse(String body) {
        return Base64.encodeUTF8(body);
    }
}
