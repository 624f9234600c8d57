package com.elretor.workbench;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.elretor.e2e.E2E;
import com.elretor.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;

/** Another user's client sending an approval request to the stand-in, the way corp/CreateApproveTask sends it. */
final class Approvals {
    private Approvals() {
    }

    private static String post(String path, String form) throws Exception {
        URL url = new URL("http://" + E2E.HOST + ":" + StubServer.DEFAULT_HTTP_PORT + "/app.corpsuite.example" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The app's notice count for uid as the stand-in's workbench list reports it. */
    static int count(int uid, String appMark) throws Exception {
        String json = "{\"eventNo\":\"getMobileAppList\",\"cid\":\"1001\",\"uid\":\"" + uid + "\"}";
        JSONArray apps = new JSONObject(post("/WorkBench/Api/index.php", "jsontext=" + URLEncoder.encode(json, "utf-8")))
                .getJSONArray("applist");
        for (int i = 0; i < apps.length(); i++)
            if (appMark.equals(apps.getJSONObject(i).getString("app_mark"))) return apps.getJSONObject(i).getInt("notice_count");
        return -1;
    }

    static String send(int from, int to, String title) throws Exception {
        String json = "{\"cid\":\"1001\",\"suid\":\"" + from + "\",\"ruid\":\"" + to + "\",\"title\":\""
                + URLEncoder.encode(title, "utf-8") + "\",\"content\":\"\",\"ccuids\":[],\"ccnames\":[],\"token\":\"t\"}";
        return post("/approval/approval/sendApprovalMobile", "jsontext=" + URLEncoder.encode(json, "utf-8"));
    }
}
