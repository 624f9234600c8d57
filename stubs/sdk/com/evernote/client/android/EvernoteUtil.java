// Stand-in for the Evernote SDK's EvernoteUtil (com.evernote.client.android): MD5 of an attachment, its
// MIME type from the file name, and the ENML <en-media> tag that places it in a note.
package com.evernote.client.android;

import android.webkit.MimeTypeMap;

import com.evernote.edam.type.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class EvernoteUtil {

    private EvernoteUtil() {
    }

    public static byte[] hash(InputStream in) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static String getMimeType(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0) {
            return "application/octet-stream";
        }
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null ? mime : "application/octet-stream";
    }

    public static String createEnMediaTag(Resource resource) {
        byte[] hash = resource.getData() == null ? null : resource.getData().getBodyHash();
        StringBuilder hex = new StringBuilder();
        if (hash != null) {
            for (byte b : hash) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
        }
        return "<en-media hash=\"" + hex + "\" type=\"" + resource.getMime() + "\"/>";
    }
}
