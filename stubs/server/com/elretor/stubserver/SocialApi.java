// Stand-in for the app's backend (tests and the start command only, never in the app): the social endpoints
// <domain>/social/?q=... the business tasks call, with the {retCode, errMsg} envelope (retCode 6 = token expired,
// task2/BizHttpTask). get/userInfo: look a colleague up by phone number (common/profile/WorkChatByPhoneRequest);
// get/serviceAuth: the features the server grants the user (seed line serviceauth);
// update/userInfo: change one field of one's own profile; <host>/corpmgr/Smart/UI/Corp_UpLoadUI.php and
// Corp_DownLoadUI.php: one's head picture.
package com.elretor.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class SocialApi {
    static final int NOT_FOUND = 1, TOKEN_EXPIRED = 6, BAD_REQUEST = 2;

    private SocialApi() {
    }

    static void register(HttpFront h) {
        h.on(r -> r.path.endsWith("/social/") && "get/userInfo".equals(r.p("q")), r -> userByPhone(h.store, r));
        h.on(r -> r.path.endsWith("/social/") && "update/userInfo".equals(r.p("q")), r -> updateUser(h.store, r));
        h.on(r -> r.path.endsWith("/social/") && "get/serviceAuth".equals(r.p("q")), r -> serviceAuth(h.store, r));
        h.on(r -> r.path.endsWith("/Smart/UI/Corp_UpLoadUI.php"), r -> uploadHeadPic(h.store, r));
        h.on(r -> r.path.endsWith("/Smart/UI/Corp_DownLoadUI.php"), r -> downloadHeadPic(h.store, r));
    }

    /**
     * get/serviceAuth (corp/ServerAuthRequest, after each login): the features the server grants the user, from the
     * seed's serviceauth line (none: all off), as errCode, repId and datas {showNewUserGuide, showRoleGuide, showVoiceCall}.
     */
    private static HttpFront.Resp serviceAuth(Store s, HttpFront.Req r) {
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        }
        String repId = Json.str(req, "reqId");
        Store.User u = byToken(s, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        return HttpFront.envelope(0, "", "errCode", 0, "repId", repId, "datas", Json.of("showNewUserGuide", u.serviceAuth[0],
                "showRoleGuide", u.serviceAuth[1], "showVoiceCall", u.serviceAuth[2]));
    }

    /** Head pictures by "cid/uid", as uploaded from Edit profile. */
    private static final Map<Store, Map<String, byte[]>> PICTURES = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * update/userInfo (common/profile/UserEditProfileRequest): one field a request, by type: 1 name, 2 gender,
     * 3 position, 4 mobile, 5 signature (the ProfileInfo fields nickname, gender, city, signature, avatar); the
     * content is URL-encoded.
     */
    private static HttpFront.Resp updateUser(Store s, HttpFront.Req r) {
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        }
        Store.User u = byToken(s, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        String type = Json.str(req, "type"), content = HttpFront.decode(String.valueOf(Json.str(req, "content")));
        switch (type == null ? "" : type) {
            case "1": if (content.trim().isEmpty()) return HttpFront.envelope(BAD_REQUEST, "empty name"); u.name = content; break;
            case "2": if (!content.equals("0") && !content.equals("1")) return HttpFront.envelope(BAD_REQUEST, "bad gender"); u.sex = Integer.parseInt(content); break;
            case "3": u.position = content; break;
            case "4": u.mobile = content; break;
            case "5": u.sign = content; break;
            default: return HttpFront.envelope(BAD_REQUEST, "bad type");
        }
        return HttpFront.envelope(0, "");
    }

    /** Corp_UpLoadUI.php (network/conn/HttpFileTransfer.uploadPersonPic): multipart cid, uid, type, Filedata; "<ret>1</ret>" = taken. */
    private static HttpFront.Resp uploadHeadPic(Store s, HttpFront.Req r) {
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String cid = part(text, "cid"), uid = part(text, "uid");
        int name = text.indexOf("name=\"Filedata\""), start = name < 0 ? -1 : text.indexOf("\r\n\r\n", name);
        int end = text.lastIndexOf("\r\n--");
        boolean ok = cid != null && uid != null && start > 0 && end > start && s.users.containsKey(Integer.parseInt(uid))
                && Integer.parseInt(cid) == s.corp.cid;
        if (ok) PICTURES.computeIfAbsent(s, k -> new HashMap<>()).put(cid + "/" + uid, Arrays.copyOfRange(r.body, start + 4, end));
        return HttpFront.Resp.bytes("text/xml; charset=utf-8", ("<result><ret>" + (ok ? 1 : 0) + "</ret></result>").getBytes(StandardCharsets.UTF_8));
    }

    /** The text value of a multipart form field, or null. */
    private static String part(String body, String field) {
        int at = body.indexOf("name=\"" + field + "\"");
        if (at < 0) return null;
        int start = body.indexOf("\r\n\r\n", at) + 4, end = body.indexOf("\r\n", start);
        return start < 4 || end < 0 ? null : body.substring(start, end).trim();
    }

    /** Corp_DownLoadUI.php?cid&uid&type=1: the head picture uploaded last, 404 when none. */
    private static HttpFront.Resp downloadHeadPic(Store s, HttpFront.Req r) {
        byte[] pic = PICTURES.computeIfAbsent(s, k -> new HashMap<>()).get(r.p("cid") + "/" + r.p("uid"));
        HttpFront.Resp resp = HttpFront.Resp.bytes("image/png", pic == null ? new byte[0] : pic);
        if (pic == null) resp.status = 404;
        return resp;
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
