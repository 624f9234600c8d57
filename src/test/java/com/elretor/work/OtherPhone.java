package com.elretor.work;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.elretor.e2e.E2E;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.stubserver.StubServer;

/** A colleague's other phone: signed in once through the app, it then sends its requests to the stand-in itself. */
public final class OtherPhone {
    public final String token;

    /** Keeps the token of the account signed in on this phone and signs it out. */
    public OtherPhone() {
        token = LocalCacheHelper.getInstance().getLoginCache().getToken();
        IMOApp.getInstance().resetAndDisconnect();
        E2E.idle(300);
    }

    /** Signs account in on this phone first. */
    public static OtherPhone of(String account, String password) {
        E2E.loginToMain(account, password);
        return new OtherPhone();
    }

    /** Posts a form to the stand-in's path on port; returns the reply body. */
    public static String post(int port, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + E2E.HOST + ":" + port + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Creates a task named name for colleague uid of company 1001, as templus/task/Task.toString sends it. */
    public static String createTask(String token, int reqId, String name, int uid) throws Exception {
        return post(StubServer.DEFAULT_HTTP_PORT, "/mobileNew", "content={\"protocol\":\"createTask\",\"reqId\":" + reqId + ",\"param\":{\"token\":\""
                + token + "\",\"taskName\":\"" + name + "\",\"desc\":\"\",\"assignUser\":[{\"imoCid\":1001,\"imoUid\":" + uid + "}]}}");
    }

    public static String post(String path, String field, String json) throws Exception {
        return post(StubServer.DEFAULT_HTTP_PORT, path, field + "=" + URLEncoder.encode(json, "utf-8"));
    }
}
