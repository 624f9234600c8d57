// Stand-in for the app's backend (tests and the start command only, never in the app): the call service's
// <domain>/agora/* (corp/*Request: reqData = JSON with uid, token, reqId and the fields below). Errors: bad reqData 2,
// bad token 6, no such call 7. It keeps each call (Store.calls: the invite as sent, the company, and each answer and
// receipt) and answers from it:
// - veriftAppUser (VerifyAndNotifyRequest: channelId, creatorPhone and list [{uid, phone}], uid "" for a plain
//   number) starts a call: it keeps the call and sends each colleague listed the invite, app notice appId 9 / 3300
//   {creator_uid, channelId, time, expiredtime, uids_list, creatorPhone, creatorName} (corp/AppMsgManager
//   .handleVoiceMeetingNotify). Answer {repId, errCode, datas {psth_phones: the numbers of no colleague, to be called
//   by phone, expiredtime}}.
// - noticeCreator (NoticeCreateRequest: channelId, toUid, fromPhone): the callee's app has the invite; kept, and the
//   creator gets appId 9 / 3500 {fromUid, fromPhone, channelId, time, expiredtime} (handleVoiceMeetingReceiver).
// - userAnswer (AnswerRemoteRequest: channelId, toUid, type 1 answer, 2 refuse or cancel, 3 hang up, 4 busy, 5 moved
//   to the phone network, fromPhone): kept, and toUid gets appId 9 / 3400 {fromUid, fromPhone, channelId, type, time,
//   expiredtime} (handleVoiceMeetingInvite). Answer {repId, errCode}.
// - dynamicKey (DynamicKeyRequest: channelId): a key for this user in that channel, {repId, errCode, datas {dingKey,
//   channelId}}.
// - callHistory (CallHistoryRequest: channelId [ids]): {repId, errCode, datas [{channelId: status}]} for the kept calls
//   of the user, read by VoiceMeetingManager.applyCallStatusMap: 1 answered, 2 refused (or busy), -1 ended by the
//   caller before an answer, 0 not answered in time; a call still ringing is left out.
// - isHasTalkTime (AccountBalanceRequest): {repId, errCode, datas: the minutes left}, the seed company's free call
//   minutes (seed line "service") less the minutes of its answered calls; 0 for any other company.
package com.elretor.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CallApi {
    static final int BAD_REQUEST = 2, TOKEN_EXPIRED = 6, NO_CALL = 7, EXPIRES = 60;

    private CallApi() {
    }

    static void register(HttpFront h) {
        h.on(r -> r.path.endsWith("/agora/veriftAppUser"), r -> start(h.store, r));
        h.on(r -> r.path.endsWith("/agora/noticeCreator"), r -> received(h.store, r));
        h.on(r -> r.path.endsWith("/agora/userAnswer"), r -> answer(h.store, r));
        h.on(r -> r.path.endsWith("/agora/dynamicKey"), r -> key(h.store, r));
        h.on(r -> r.path.endsWith("/agora/callHistory"), r -> history(h.store, r));
        h.on(r -> r.path.endsWith("/agora/isHasTalkTime"), r -> talkTime(h.store, r));
    }

    /** reqData of r, or null when it is no JSON object. */
    private static Map<String, Object> req(HttpFront.Req r) {
        try {
            Object o = Json.parse(r.p("reqData"));
            return o instanceof Map ? Json.obj(o) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static HttpFront.Resp fail(Map<String, Object> req, int code, String msg) {
        return HttpFront.envelope(code, msg, "repId", req == null ? null : req.get("reqId"), "errCode", code);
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
        for (Object to : uids) s.notices.send((Integer) to, u.uid, 9, 3300, invite);
        CorpApi.Org org = CorpApi.orgOf(s, u.uid);
        Map<String, Object> call = new LinkedHashMap<>(invite);
        call.put("cid", org == null ? 0 : org.cid);
        call.put("received", new ArrayList<>()); // uids whose app has the invite (noticeCreator)
        call.put("answers", new ArrayList<>());  // {uid, type, time} in order (userAnswer)
        s.calls.put(channel, call);
    }

    /** The kept call of channel that u is in (its creator or a callee), or null. */
    private static Map<String, Object> callOf(Store s, Store.User u, Object channel) {
        Map<String, Object> call = s.calls.get(String.valueOf(channel));
        if (call == null) return null;
        return u.uid == (Integer) call.get("creator_uid") || ((List<?>) call.get("uids_list")).contains(u.uid) ? call : null;
    }

    @SuppressWarnings("unchecked")
    private static HttpFront.Resp received(Store s, HttpFront.Req r) {
        Map<String, Object> req = req(r);
        if (req == null) return fail(null, BAD_REQUEST, "bad reqData");
        Store.User u = SocialApi.byToken(s, req);
        if (u == null) return fail(req, TOKEN_EXPIRED, "token expired");
        Map<String, Object> call = callOf(s, u, req.get("channelId"));
        if (call == null) return fail(req, NO_CALL, "no such call");
        ((List<Object>) call.get("received")).add(u.uid);
        s.notices.send((Integer) call.get("creator_uid"), u.uid, 9, 3500, Json.of("fromUid", u.uid,
                "fromPhone", String.valueOf(Json.str(req, "fromPhone")), "channelId", call.get("channelId"), "time", Store.now(), "expiredtime", EXPIRES));
        return HttpFront.envelope(0, "", "repId", req.get("reqId"), "errCode", 0);
    }

    private static HttpFront.Resp answer(Store s, HttpFront.Req r) {
        Map<String, Object> req = req(r);
        if (req == null) return fail(null, BAD_REQUEST, "bad reqData");
        Store.User u = SocialApi.byToken(s, req);
        if (u == null) return fail(req, TOKEN_EXPIRED, "token expired");
        Map<String, Object> call = callOf(s, u, req.get("channelId"));
        String type = Json.str(req, "type"), to = Json.str(req, "toUid");
        if (type == null || to == null) return fail(req, BAD_REQUEST, "type or toUid missing");
        if (call == null) return fail(req, NO_CALL, "no such call");
        answered(s, u, call, Integer.parseInt(type), Integer.parseInt(to), String.valueOf(Json.str(req, "fromPhone")));
        return HttpFront.envelope(0, "", "repId", req.get("reqId"), "errCode", 0);
    }

    /** Keeps u's answer of that type to the call and sends it to uid to (a colleague; 0 is a plain number). */
    @SuppressWarnings("unchecked")
    static void answered(Store s, Store.User u, Map<String, Object> call, int type, int to, String fromPhone) {
        ((List<Object>) call.get("answers")).add(Json.of("uid", u.uid, "type", type, "time", Store.now()));
        if (s.users.containsKey(to))
            s.notices.send(to, u.uid, 9, 3400, Json.of("fromUid", u.uid, "fromPhone", fromPhone,
                    "channelId", call.get("channelId"), "type", type, "time", Store.now(), "expiredtime", EXPIRES));
    }

    private static HttpFront.Resp key(Store s, HttpFront.Req r) {
        Map<String, Object> req = req(r);
        if (req == null) return fail(null, BAD_REQUEST, "bad reqData");
        Store.User u = SocialApi.byToken(s, req);
        if (u == null) return fail(req, TOKEN_EXPIRED, "token expired");
        String channel = Json.str(req, "channelId");
        if (channel == null) return fail(req, BAD_REQUEST, "channelId missing");
        String key = Wire.hex(Wire.md5((channel + ":" + u.uid + ":" + Store.now()).getBytes(StandardCharsets.UTF_8)));
        return HttpFront.envelope(0, "", "repId", req.get("reqId"), "errCode", 0, "datas", Json.of("dingKey", key, "channelId", channel));
    }

    private static HttpFront.Resp history(Store s, HttpFront.Req r) {
        Map<String, Object> req = req(r);
        if (req == null) return fail(null, BAD_REQUEST, "bad reqData");
        Store.User u = SocialApi.byToken(s, req);
        if (u == null) return fail(req, TOKEN_EXPIRED, "token expired");
        List<Object> datas = new ArrayList<>();
        if (req.get("channelId") instanceof List)
            for (Object channel : (List<?>) req.get("channelId")) {
                Map<String, Object> call = callOf(s, u, channel);
                Integer status = call == null ? null : status(call);
                if (status != null) datas.add(Json.of(String.valueOf(channel), status));
            }
        return HttpFront.envelope(0, "", "repId", req.get("reqId"), "errCode", 0, "datas", datas);
    }

    /** The call's status for callHistory (see the top), or null while it still rings. */
    private static Integer status(Map<String, Object> call) {
        int creator = (Integer) call.get("creator_uid"), start = (Integer) call.get("time");
        Integer ended = null;
        for (Object o : (List<?>) call.get("answers")) {
            Map<String, Object> a = Json.obj(o);
            int type = (Integer) a.get("type");
            if ((Integer) a.get("uid") != creator) {
                if (type == 1) return 1;
                if (type == 2 || type == 4) return 2;
            } else if ((type == 2 || type == 3) && ended == null) ended = (Integer) a.get("time");
        }
        if (ended != null) return ended - start < EXPIRES ? -1 : 0;
        return Store.now() - start > EXPIRES ? 0 : null;
    }

    /** Minutes the answered calls of company cid took: from the first answer to the first hang-up after it. */
    private static int usedMinutes(Store s, int cid) {
        int used = 0;
        for (Map<String, Object> call : s.calls.values()) {
            if ((Integer) call.get("cid") != cid) continue;
            Integer answered = null;
            for (Object o : (List<?>) call.get("answers")) {
                Map<String, Object> a = Json.obj(o);
                int type = (Integer) a.get("type"), time = (Integer) a.get("time");
                if (type == 1 && answered == null) answered = time;
                else if (type == 3 && answered != null) {
                    used += (time - answered + 59) / 60;
                    break;
                }
            }
        }
        return used;
    }

    private static HttpFront.Resp talkTime(Store s, HttpFront.Req r) {
        Map<String, Object> req = req(r);
        if (req == null) return fail(null, BAD_REQUEST, "bad reqData");
        Store.User u = SocialApi.byToken(s, req);
        if (u == null) return fail(req, TOKEN_EXPIRED, "token expired");
        CorpApi.Org org = CorpApi.orgOf(s, u.uid);
        int left = org == null || org.cid != s.corp.cid ? 0 : Math.max(0, s.corp.callMinutes - usedMinutes(s, org.cid));
        return HttpFront.envelope(0, "", "repId", req.get("reqId"), "errCode", 0, "datas", left);
    }
}
