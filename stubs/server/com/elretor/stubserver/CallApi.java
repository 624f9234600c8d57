// Stand-in for the app's backend (tests and the start command only, never in the app): the call service's
// <domain>/agora/veriftAppUser (corp/VerifyAndNotifyRequest: reqData = JSON with uid, token, reqId, channelId,
// creatorPhone and list [{uid, phone}], uid "" for a plain number), which starts a call: it keeps the call and sends
// each colleague listed the invite, app notice appId 9 / 3300 {creator_uid, channelId, time, expiredtime, uids_list,
// creatorPhone, creatorName} (corp/AppMsgManager.handleVoiceMeetingNotify). Answer {repId, errCode, datas
// {psth_phones: the numbers of no colleague, to be called by phone, expiredtime}}. Errors: bad reqData 2, bad token 6.
package com.elretor.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CallApi {
    static final int BAD_REQUEST = 2, TOKEN_EXPIRED = 6, EXPIRES = 60;

    private CallApi() {
    }

    static void register(HttpFront h) {
        h.on(r -> r.path.endsWith("/agora/veriftAppUser"), r -> start(h.store, r));
    }

    private static HttpFront.Resp start(Store s, HttpFront.Req r) {
        Map<String, Object> req;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData", "errCode", BAD_REQUEST);
        }
        Store.User u = SocialApi.byToken(s, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "errCode", TOKEN_EXPIRED);
        String channel = Json.str(req, "channelId");
        if (channel == null || !(req.get("list") instanceof List)) return HttpFront.envelope(BAD_REQUEST, "channelId or list missing", "errCode", BAD_REQUEST);
        List<Object> uids = new ArrayList<>(), phones = new ArrayList<>();
        for (Object o : (List<?>) req.get("list")) {
            Map<String, Object> m = Json.obj(o);
            String uid = Json.str(m, "uid");
            Store.User to = uid == null || uid.isEmpty() ? null : s.users.get(Integer.parseInt(uid));
            if (to != null) uids.add(to.uid);
            else phones.add(Json.str(m, "phone"));
        }
        invite(s, u, channel, uids, String.valueOf(Json.str(req, "creatorPhone")));
        return HttpFront.envelope(0, "", "repId", Json.str(req, "reqId"), "errCode", 0,
                "datas", Json.of("psth_phones", phones, "expiredtime", EXPIRES));
    }

    /** Keeps the call of channel from u to the colleagues uids and sends each of them its invite. */
    static void invite(Store s, Store.User u, String channel, List<Object> uids, String creatorPhone) {
        Map<String, Object> invite = Json.of("creator_uid", u.uid, "channelId", channel, "time", Store.now(), "expiredtime", EXPIRES,
                "uids_list", uids, "creatorPhone", creatorPhone, "creatorName", u.name);
        s.calls.put(channel, invite);
        for (Object to : uids) s.notices.send((Integer) to, u.uid, 9, 3300, invite);
    }
}
