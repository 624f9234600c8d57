// Stand-in for the app's backend (tests and the start command only, never in the app): the social endpoints
// <domain>/social/?q=... the business tasks call, with the {retCode, errMsg} envelope (retCode 6 = token expired,
// task2/BizHttpTask). get/userInfo: look a colleague up by phone number (common/profile/WorkChatByPhoneRequest).
package com.elretor.stubserver;

import java.util.Map;

final class SocialApi {
    static final int NOT_FOUND = 1, TOKEN_EXPIRED = 6, BAD_REQUEST = 2;

    private SocialApi() {
    }

    static void register(HttpFront h) {
        h.on(r -> r.path.endsWith("/social/") && "get/userInfo".equals(r.p("q")), r -> userByPhone(h.store, r));
    }

    static Store.User byToken(Store s, Map<String, Object> req) {
        Integer uid = s.tokens.get(Json.str(req, "token"));
        return uid == null ? null : s.users.get(uid);
    }

    private static HttpFront.Resp userByPhone(Store s, HttpFront.Req r) {
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        }
        String repId = Json.str(req, "reqId"), number = Json.str(req, "number");
        if (byToken(s, req) == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        if (number == null) return HttpFront.envelope(BAD_REQUEST, "number missing", "repId", repId);
        for (Store.User u : s.users.values())
            if (number.equals(u.mobile))
                return HttpFront.envelope(0, "", "repId", repId, "datas", Json.of("uid", u.uid, "cid", s.corp.cid));
        return HttpFront.envelope(NOT_FOUND, "no such user", "repId", repId);
    }
}
