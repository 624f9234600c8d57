// Stand-in for the app's backend (tests and the start command only, never in the app): the score mall,
// <domain>/point/index.php?action=getLoginUrl (corp/GroupScoreTask: form field reqData = JSON with uid, token) and
// action=exchange (corp/ScoreExchangeTask: uid, cid, giftId, name, tele, address, token), {retCode, errMsg} envelope.
// getLoginUrl answers datas.url, the URL-encoded address of the user's mall page with the user's credits; exchange
// takes a gift's price off the user's credits. Each user starts with START credits; the gifts are GIFTS.
// Errors: bad token 6, missing field 1, another user's uid 3, unknown gift 2, too few credits 4.
package com.elretor.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ScoreApi {
    static final int START = 100, MISSING = 1, NO_GIFT = 2, FORBIDDEN = 3, TOO_FEW = 4, TOKEN_EXPIRED = 6;
    static final Map<String, Integer> GIFTS = Map.of("g1", 30, "g2", 500);

    private ScoreApi() {
    }

    static void register(HttpFront h) {
        Map<Integer, Integer> credits = new HashMap<>();
        h.on(r -> r.path.endsWith("/point/index.php") && "getLoginUrl".equals(r.p("action")), r -> login(h, credits, r));
        h.on(r -> r.path.endsWith("/point/index.php") && "exchange".equals(r.p("action")), r -> exchange(h.store, credits, r));
    }

    private static Map<String, Object> req(HttpFront.Req r) {
        try {
            return Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static HttpFront.Resp login(HttpFront h, Map<Integer, Integer> credits, HttpFront.Req r) {
        Map<String, Object> req = req(r);
        if (req == null) return HttpFront.envelope(MISSING, "bad reqData");
        Store.User u = SocialApi.byToken(h.store, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        if (!String.valueOf(u.uid).equals(Json.str(req, "uid"))) return HttpFront.envelope(FORBIDDEN, "not your account");
        String page = "http://127.0.0.1:" + h.port() + "/point/mall?uid=" + u.uid + "&credits=" + credits.getOrDefault(u.uid, START);
        return HttpFront.envelope(0, "", "repId", Json.str(req, "reqId"), "datas",
                Json.of("url", URLEncoder.encode(page, StandardCharsets.UTF_8)));
    }

    private static HttpFront.Resp exchange(Store s, Map<Integer, Integer> credits, HttpFront.Req r) {
        Map<String, Object> req = req(r);
        if (req == null) return HttpFront.envelope(MISSING, "bad reqData");
        Store.User u = SocialApi.byToken(s, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        if (!String.valueOf(u.uid).equals(Json.str(req, "uid"))) return HttpFront.envelope(FORBIDDEN, "not your account");
        for (String k : new String[]{"giftId", "name", "tele", "address"}) {
            String v = Json.str(req, k);
            if (v == null || v.trim().isEmpty()) return HttpFront.envelope(MISSING, k + " missing");
        }
        Integer price = GIFTS.get(Json.str(req, "giftId"));
        if (price == null) return HttpFront.envelope(NO_GIFT, "no such gift");
        int have = credits.getOrDefault(u.uid, START);
        if (have < price) return HttpFront.envelope(TOO_FEW, "not enough credits");
        credits.put(u.uid, have - price);
        return HttpFront.envelope(0, "", "repId", Json.str(req, "reqId"), "datas", Json.of("credits", have - price));
    }
}
