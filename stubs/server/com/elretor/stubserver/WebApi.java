// Stand-in for the app's backend (tests and the start command only, never in the app): what web pages and links ask of it.
// <domain>/get_auth_code (jsapi/runtime/permission/RequestAuthCode, a page's runtime.permission.requestAuthCode): GET
// token, cid, uid, agentId, timeStamp, device; answers {retCode, code} (a one-time code for that user and web app, kept
// per server), or retCode 6 and an empty code for an unknown token (BizHttpTask asks for a new token then).
// <domain>/linkcard/index.php (task2/ParseUrlTask, the card of a link sent in a chat): POST url=<encoded>&client=android;
// the page is fetched (only from this machine: loopback addresses; this server's own pages too, as it runs outside the
// store's lock) and read with jsoup: {result "true", title, content
// (its description, else its first paragraph), open_url, pic_url (og:image), status "news"}; a page it can't fetch or
// read answers {result "false"}, and the app sends the link without a card. jsoup (the app's own dependency) is found
// at run time, as QrApi finds ZXing, so that the stand-in still compiles with the JDK alone; without it no page is read.
package com.elretor.stubserver;

import java.net.InetAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class WebApi {
    static final int TOKEN_EXPIRED = 6;

    /** Per server (its Store): the auth codes handed out, code -> "uid|cid|agentId". */
    private static final Map<Store, Map<String, String>> CODES = Collections.synchronizedMap(new WeakHashMap<>());

    private WebApi() {
    }

    static void register(HttpFront h) {
        Map<String, String> codes = CODES.computeIfAbsent(h.store, k -> new HashMap<>());
        h.on(r -> r.path.endsWith("/get_auth_code"), r -> authCode(h.store, codes, r));
        h.onUnlocked(r -> r.path.endsWith("/linkcard/index.php"), WebApi::linkCard); // its page may be one this server serves
    }

    private static HttpFront.Resp authCode(Store s, Map<String, String> codes, HttpFront.Req r) {
        Integer uid = s.tokens.get(r.p("token"));
        if (uid == null) return HttpFront.Resp.json(Json.of("retCode", TOKEN_EXPIRED, "code", "", "errmsg", "token expired"));
        String code = TokenApi.newToken().substring(0, 16);
        codes.put(code, uid + "|" + r.p("cid") + "|" + r.p("agentId"));
        return HttpFront.Resp.json(Json.of("retCode", 0, "code", code, "errmsg", ""));
    }

    private static HttpFront.Resp linkCard(HttpFront.Req r) {
        String url = r.p("url");
        Object page;
        try {
            URI u = URI.create(url);
            if (!"http".equals(u.getScheme()) && !"https".equals(u.getScheme())) throw new IllegalArgumentException(url);
            if (!InetAddress.getByName(u.getHost()).isLoopbackAddress()) throw new IllegalArgumentException("not on this machine: " + url);
            Object connection = Class.forName("org.jsoup.Jsoup").getMethod("connect", String.class).invoke(null, url);
            connection = connection.getClass().getMethod("timeout", int.class).invoke(connection, 5000);
            page = connection.getClass().getMethod("get").invoke(connection); // Jsoup.connect(url).timeout(5000).get()
        } catch (Exception e) {
            return HttpFront.Resp.json(Json.of("result", "false"));
        }
        String description = select(page, "meta[name=description], meta[property=og:description]", "attr", "content");
        String paragraph = select(page, "p", "text", null);
        String image = select(page, "meta[property=og:image]", "absUrl", "content");
        String title;
        try {
            title = (String) page.getClass().getMethod("title").invoke(page);
        } catch (ReflectiveOperationException e) {
            title = "";
        }
        return HttpFront.Resp.json(Json.of("result", "true", "title", title, "content", description != null ? description
                : paragraph != null ? paragraph : "", "open_url", url, "pic_url", image == null ? "" : image, "status", "news"));
    }

    /** doc.selectFirst(query) then .text() or .attr(arg) / .absUrl(arg); null when nothing matches. */
    private static String select(Object doc, String query, String read, String arg) {
        try {
            Object e = doc.getClass().getMethod("selectFirst", String.class).invoke(doc, query);
            if (e == null) return null;
            return (String) (arg == null ? e.getClass().getMethod(read).invoke(e) : e.getClass().getMethod(read, String.class).invoke(e, arg));
        } catch (ReflectiveOperationException ex) {
            return null;
        }
    }
}
