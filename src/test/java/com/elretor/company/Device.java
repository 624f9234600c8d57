package com.elretor.company;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Another user's client on the stand-in (the colleague on the other side of a test): it gets its own token from the
 * login centre and sends the company requests as the app's tasks send them (form field reqData = JSON).
 */
final class Device {
    private final String account, password;
    private String token;

    Device(String account, String password) {
        this.account = account;
        this.password = password;
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString(StandardCharsets.UTF_8);
        }
    }

    private String token() throws Exception {
        if (token == null) {
            StringBuilder md5 = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)))
                md5.append(String.format("%02x", x));
            String json = "{\"content\":{\"flag\":\"1\",\"uAccount\":\"" + account + "\",\"cAccount\":\"acme\",\"password\":\"" + md5 + "\"}}";
            String reply = post("http://127.0.0.1:5722/acme/?app=cSocialCloudToken", "jsontext=" + URLEncoder.encode(json, "UTF-8"));
            int at = reply.indexOf("\"token\":\"") + 9;
            token = reply.substring(at, reply.indexOf('"', at));
        }
        return token;
    }

    /** Sends q (e.g. "create/org") with the given JSON fields and this user's token; returns the reply text. */
    String call(String q, String fields) throws Exception {
        String json = "{\"token\":\"" + token() + "\",\"reqId\":\"1\"," + fields + "}";
        return post("http://127.0.0.1:5722/app.corpsuite.example/social/?q=" + q, "reqData=" + URLEncoder.encode(json, "UTF-8"));
    }

    /** call, with a failure as its text (for use inside waits). */
    String callQuietly(String q, String fields) {
        try {
            return call(q, fields);
        } catch (Exception e) {
            return String.valueOf(e);
        }
    }
}
