// Stand-in for the app's backend (tests and the start command only, never in the app): the HTTP side on
// 127.0.0.1. It serves the cloud-environment URLs the client builds, http://<host>:5722/<domain>/<path>?<query>,
// whatever the <domain> part; the handlers are in the *Api files, one per feature area.
// A small HTTP/1.1 server of its own: the client puts raw JSON (quotes, braces) into some query strings, which
// com.sun.net.httpserver refuses with 400.
package com.elretor.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class HttpFront {
    static final class Req {
        String method, path;
        Map<String, String> params = new LinkedHashMap<>();
        byte[] body;
        String range; // the Range header, "bytes=<from>-<to>", of a download that resumes a partial file

        String p(String k) {
            return params.get(k);
        }
    }

    static final class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        static Resp json(Map<String, Object> m) {
            Resp r = new Resp();
            r.body = Json.write(m).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(String type, byte[] b) {
            Resp r = new Resp();
            r.type = type;
            r.body = b;
            return r;
        }
    }

    interface Api {
        Resp handle(Req r) throws Exception;
    }

    private final List<Predicate<Req>> when = new ArrayList<>();
    private final List<Api> apis = new ArrayList<>();
    private final List<Api> unlocked = new ArrayList<>(); // handlers that run outside the store's lock (see onUnlocked)
    final Store store;
    final int tcpPort;
    private final ServerSocket server;
    private volatile boolean running = true;

    HttpFront(Store store, int port, int tcpPort) throws IOException {
        this.store = store;
        this.tcpPort = tcpPort;
        TokenApi.register(this);
        SocialApi.register(this);
        FileApi.register(this);
        TaskApi.register(this);
        CorpApi.register(this);
        QrApi.register(this);
        ScoreApi.register(this);
        AccountApi.register(this);
        WorkbenchApi.register(this);
        AttendanceApi.register(this);
        GroupQrApi.register(this);
        RingApi.register(this);
        CallApi.register(this);
        ContactsApi.register(this);
        ScheduleApi.register(this);
        BannerApi.register(this);
        WebApi.register(this);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "stub-server-http");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (running) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> exchange(s), "stub-server-http-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) System.err.println("stub-server http accept: " + e);
            }
        }
    }

    void on(Predicate<Req> test, Api api) {
        when.add(test);
        apis.add(api);
    }

    /** A handler that keeps no state and may ask this server itself (a page it reads): it runs outside the store's lock. */
    void onUnlocked(Predicate<Req> test, Api api) {
        on(test, api);
        unlocked.add(api);
    }

    /** The {retCode, errMsg} envelope the business tasks read (task2/BizHttpTask). */
    static Resp envelope(int retCode, String errMsg, Object... kv) {
        Map<String, Object> m = Json.of("retCode", retCode, "errMsg", errMsg);
        m.putAll(Json.of(kv));
        return Resp.json(m);
    }

    static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // not URL-encoded (e.g. raw JSON in a query)
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) if (c != '\r') b.append((char) c);
        return b.toString();
    }

    /** One request per connection: request line, headers, body (Content-Length or chunked); answer and close. */
    private void exchange(Socket sock) {
        try (Socket s = sock) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            String[] first = line(in).split(" ");
            if (first.length < 2) return;
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h; !(h = line(in)).isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
            Req r = new Req();
            r.method = first[0];
            r.range = headers.get("range");
            String target = first[1];
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            if (headers.containsKey("content-length")) {
                r.body = new byte[Integer.parseInt(headers.get("content-length"))];
                in.readFully(r.body);
            } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                    byte[] chunk = new byte[n];
                    in.readFully(chunk);
                    b.write(chunk);
                }
                line(in);
                r.body = b.toByteArray();
            } else r.body = new byte[0];
            form(q < 0 ? null : target.substring(q + 1), r.params);
            String ct = headers.get("content-type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded"))
                form(new String(r.body, StandardCharsets.UTF_8), r.params);
            Resp resp = serve(r);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + resp.status + (resp.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + resp.type
                    + "\r\nContent-Length: " + resp.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(resp.body);
            out.flush();
        } catch (Exception e) {
            System.err.println("stub-server http: " + e);
        }
    }

    private Resp serve(Req r) {
        Resp resp = null;
        try {
            Api free = null;
            synchronized (store) {
                for (int i = 0; i < apis.size() && resp == null && free == null; i++)
                    if (when.get(i).test(r)) {
                        if (unlocked.contains(apis.get(i))) free = apis.get(i);
                        else resp = apis.get(i).handle(r);
                    }
            }
            if (free != null) resp = free.handle(r);
            if (resp == null) {
                resp = Resp.bytes("text/plain", ("no stand-in for " + r.path).getBytes(StandardCharsets.UTF_8));
                resp.status = 404;
            }
        } catch (Exception e) {
            resp = Resp.bytes("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            resp.status = 500;
        }
        return resp;
    }
}
