package com.elretor.util;

import android.webkit.MimeTypeMap;

/**
 * The MIME type of a file by its extension ("*&#47;*" when unknown).
 */
public class MimeTypes {

    private MimeTypes() {
    }

    public static String getMimeType(String path) {
        if (path == null) {
            return "*/*";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return "*/*";
        }
        String ext = path.substring(dot + 1).toLowerCase(java.util.Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
