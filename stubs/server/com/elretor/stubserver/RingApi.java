// Stand-in for the app's backend (tests and the start command only, never in the app): the work ring / work
// meeting endpoints <domain>/WorkRing/?q=... (util/ServerConfig get*RingUrl), all POST reqData=<JSON> with the
// token inside, answered in the {retCode, errMsg} envelope. create/ring starts a ring from the caller to toUsers
// (module/workmeeting/RingToUsersRequest); rings are numbered 1, 2, ... in the order this server gets them.
// response/ring records a receiver's answer (status, remark; MeetingStatusRequest); ring/detail gives the ring
// with every receiver's status, the sender among them (FetchRingDetailRequest); ring/cancel (RingReadRequest) and ring/recall
// (SyncRingRequest: rings the receivers who have not answered again, as a new ring rings) are for its sender only;
// ring/update sets its session status (UpdateRingRequest).
// A new ring sends notice 2400 to its receivers and its tip message into the meeting's chat (announce); a 1:1
// ring's tip reaches its sender's devices as a message sent from another device (5030: peer cid, peer uid, 0, msg id, content).
// When a ring has rung RING_SECONDS, a tip of action 6 lists the receivers who have not answered (nor refused) in that chat.
package com.elretor.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RingApi {
    static final int BAD_REQUEST = 2, TOKEN_EXPIRED = 6, NOT_FOUND = 5, NOT_SENDER = 4, CANCELED = 3;
    /** How long a ring rings before who has not answered is told so (the ring screen rings 14 s, WorkRingActivity). */
    static final int RING_SECONDS = 15;

    static final class Ring {
        int rid, sender, ringType, sessionType, sessionId, openType, status;
        boolean recalled;
        long ringTime, created;
        String topic;
        Map<Integer, int[]> receivers = new LinkedHashMap<>(); // uid -> {status}
        Map<Integer, String> remarks = new LinkedHashMap<>();
    }

    private RingApi() {
    }

    static void register(HttpFront h) {
        Map<Integer, Ring> rings = new LinkedHashMap<>();
        h.on(r -> r.path.endsWith("/WorkRing/") && "create/ring".equals(r.p("q")), r -> create(h.store, r, rings));
        h.on(r -> r.path.endsWith("/WorkRing/") && "response/ring".equals(r.p("q")), r -> respond(h.store, r, rings));
        h.on(r -> r.path.endsWith("/WorkRing/") && "ring/detail".equals(r.p("q")), r -> detail(h.store, r, rings));
        h.on(r -> r.path.endsWith("/WorkRing/") && "ring/cancel".equals(r.p("q")), r -> bySender(h.store, r, rings, "cancel"));
        h.on(r -> r.path.endsWith("/WorkRing/") && "ring/recall".equals(r.p("q")), r -> bySender(h.store, r, rings, "recall"));
        h.on(r -> r.path.endsWith("/WorkRing/") && "ring/update".equals(r.p("q")), r -> bySender(h.store, r, rings, "update"));
    }

    private static Map<String, Object> request(HttpFront.Req r) {
        try {
            return Json.obj(Json.parse(r.p("reqData")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Store.User caller(Store s, Map<String, Object> req) {
        Integer uid = s.tokens.get(Json.str(req, "token"));
        return uid == null ? null : s.users.get(uid);
    }

    private static int num(Map<String, Object> m, String k, int dflt) {
        try {
            return Integer.parseInt(Json.str(m, k));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static HttpFront.Resp create(Store s, HttpFront.Req r, Map<Integer, Ring> rings) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        Store.User u = caller(s, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        Object to = req.get("toUsers");
        if (Json.str(req, "topic") == null || !(to instanceof List) || ((List<?>) to).isEmpty())
            return HttpFront.envelope(BAD_REQUEST, "topic or toUsers missing");
        Ring ring = new Ring();
        ring.rid = rings.size() + 1;
        ring.sender = u.uid;
        ring.topic = Json.str(req, "topic");
        ring.ringType = num(req, "ringType", 0);
        ring.sessionType = num(req, "sessionType", 0);
        ring.sessionId = num(req, "sessionId", 0);
        ring.openType = num(req, "ringOpenType", 0);
        ring.created = System.currentTimeMillis() / 1000;
        String when = Json.str(req, "ringTime");
        ring.ringTime = when == null ? 0 : Long.parseLong(when);
        // an appointment (ringTime ahead) waits: status 2; otherwise the meeting is on: 0
        ring.status = ring.ringTime > ring.created ? 2 : 0;
        for (Object o : (List<?>) to) {
            int uid = num(Json.obj(o), "uid", -1);
            if (s.users.containsKey(uid)) ring.receivers.put(uid, new int[]{2}); // not answered yet (the ring detail reads 0 and 1 as answered)
        }
        if (ring.receivers.isEmpty()) return HttpFront.envelope(BAD_REQUEST, "no such users");
        ring.receivers.putIfAbsent(u.uid, new int[]{1}); // the sender is in its ring: a 1:1 ring lists both
        rings.put(ring.rid, ring);
        announce(s, ring, u, ring.receivers.keySet(), ring.status == 2 ? ring.ringTime : ring.created);
        if (ring.status == 0) { // the ring's run ends: who has not answered gets the tip of action 6
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(RING_SECONDS * 1000L);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (s) {
                    unanswered(s, ring, u);
                }
            }, "stub-server-ring-end");
            t.setDaemon(true);
            t.start();
        }
        return HttpFront.envelope(0, "", "rid", String.valueOf(ring.rid));
    }

    /**
     * The ring's notice 2400 to its receivers (AppMsgManager.handleWorkRingNotify; a meeting rings now, an
     * appointment is announced only) and its tip message (an action message of type 22, "meetingtip" and "extra"
     * as QGroupMessageManager.updateRecentForMessage, SessionMsgManager.saveRecentMessage and the chat read it)
     * from the sender into the meeting's chat, which writes each member's ring row. A recall rings the uids "to" again.
     */
    private static void announce(Store s, Ring ring, Store.User u, java.util.Collection<Integer> to, long when) {
        if (ring.status == 0) {
            Map<String, Object> n = Json.of("stype", ring.sessionType, "sid", ring.sessionType == 0 ? u.uid : ring.sessionId,
                    "rid", String.valueOf(ring.rid), "rname", u.name, "rtm", when, "etm", 60, "uid", u.uid,
                    "rtype", String.valueOf(ring.ringType), "type", String.valueOf(ring.ringType), "topic", ring.topic, "position", "");
            for (int uid : to) if (uid != u.uid) s.tcp.notice(uid, 2400, n);
        }
        List<Object> receivers = new ArrayList<>(), uids = new ArrayList<>();
        for (int uid : to) {
            Store.User r = s.users.get(uid);
            receivers.add(Json.of("uid", String.valueOf(uid), "cid", String.valueOf(s.corp.cid), "name", r.name));
            uids.add(uid);
        }
        Map<String, Object> tip = Json.of("rid", String.valueOf(ring.rid), "topical", ring.topic, "opentype", ring.openType,
                "action", ring.status == 2 ? 1 : 2, "type", ring.ringType == 1 ? "workring" : "workmeeting",
                "sender", Json.of("uid", String.valueOf(u.uid), "cid", String.valueOf(s.corp.cid), "name", u.name),
                "receivers", receivers, "receiveruids", uids, "receiversNum", uids.size(), "recallstatu", 0, "recall", 0,
                "timeStamp", ring.status == 2 ? ring.ringTime : 0);
        tip(s, ring, u, tip);
    }

    /**
     * The tip of action 6 (MsgListAdapter: "... 未接听", and for the sender "继续呼叫") for the receivers who have
     * neither answered (1) nor refused (3) when the ring's run ends; none when all did, or the ring was canceled.
     */
    private static void unanswered(Store s, Ring ring, Store.User u) {
        if (ring.status == 3 || ring.recalled) return;
        List<Object> receivers = new ArrayList<>();
        List<Integer> uids = unansweredUids(ring);
        for (int uid : uids)
            receivers.add(Json.of("uid", String.valueOf(uid), "cid", String.valueOf(s.corp.cid), "name", s.users.get(uid).name));
        if (uids.isEmpty()) return;
        tip(s, ring, u, Json.of("rid", String.valueOf(ring.rid), "topical", ring.topic, "opentype", ring.openType,
                "action", 6, "type", ring.ringType == 1 ? "workring" : "workmeeting",
                "sender", Json.of("uid", String.valueOf(u.uid), "cid", String.valueOf(s.corp.cid), "name", u.name),
                "receivers", receivers, "receiveruids", uids, "receiversNum", uids.size(), "recallstatu", 0, "recall", 0,
                "timeStamp", 0));
    }

    /** The receivers who have neither answered (1) nor refused (3), the sender left out. */
    private static List<Integer> unansweredUids(Ring ring) {
        List<Integer> uids = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : ring.receivers.entrySet())
            if (e.getKey() != ring.sender && e.getValue()[0] != 1 && e.getValue()[0] != 3) uids.add(e.getKey());
        return uids;
    }

    /** A tip message (type 22) from the ring's sender into the meeting's chat. */
    private static void tip(Store s, Ring ring, Store.User u, Map<String, Object> tip) {
        Map<String, Object> msg = Json.of("ver", "1", "app", "mob-a", "type", 22, "guid", java.util.UUID.randomUUID().toString(),
                "action", Json.of(), "dt", java.util.Collections.singletonList(Json.of("meetingtip", tip)), "extra", tip,
                "wt", Json.of("rid", String.valueOf(ring.rid), "type", 0, "uids", new ArrayList<>(ring.receivers.keySet())));
        Store.Group g = s.groups.get(ring.sessionId);
        String content = Json.write(msg);
        if (ring.sessionType != 0 && g != null) {
            s.addGroupMsg(g, u.uid, 0, content);
            for (int uid : g.members.keySet()) s.tcp.push(uid, g.session ? 20211 : 20111, new Wire.Out().i(g.id));
        } else if (ring.sessionType == 0) {
            for (int uid : ring.receivers.keySet())
                if (uid != u.uid) {
                    Store.Msg m = s.addMsg(u.uid, uid, content);
                    s.tcp.push(uid, 20311, new Wire.Out().i(0).i(s.corp.cid).i(m.from).i(m.id).str(content));
                    s.tcp.push(u.uid, 5030, new Wire.Out().i(s.corp.cid).i(uid).i(0).i(m.id).str(content)); // the sender's devices
                }
        }
    }

    private static Ring find(Map<Integer, Ring> rings, Map<String, Object> req) {
        return rings.get(num(req, "rid", -1));
    }

    private static HttpFront.Resp respond(Store s, HttpFront.Req r, Map<Integer, Ring> rings) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        Store.User u = caller(s, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        Ring ring = find(rings, req);
        if (ring == null) return HttpFront.envelope(NOT_FOUND, "no such ring");
        if (!ring.receivers.containsKey(u.uid)) return HttpFront.envelope(NOT_FOUND, "not a receiver");
        if (ring.status == 3) return HttpFront.envelope(CANCELED, "ring canceled");
        int status = num(req, "status", -1);
        if (status < 0) return HttpFront.envelope(BAD_REQUEST, "status missing");
        ring.receivers.get(u.uid)[0] = status;
        if (Json.str(req, "remark") != null) ring.remarks.put(u.uid, Json.str(req, "remark"));
        return HttpFront.envelope(0, "");
    }

    private static HttpFront.Resp detail(Store s, HttpFront.Req r, Map<Integer, Ring> rings) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        Store.User u = caller(s, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        Ring ring = find(rings, req);
        if (ring == null || ring.sender != u.uid && !ring.receivers.containsKey(u.uid))
            return HttpFront.envelope(NOT_FOUND, "no such ring");
        List<Object> users = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : ring.receivers.entrySet())
            users.add(Json.of("toCid", s.corp.cid, "toUid", e.getKey(), "status", e.getValue()[0],
                    "remark", ring.remarks.getOrDefault(e.getKey(), "")));
        Map<String, Object> datas = Json.of("_id", String.valueOf(ring.rid), "senderCid", s.corp.cid, "senderUid", ring.sender,
                "ringTime", ring.ringTime * 1000, "ringType", ring.ringType, "ringTopic", ring.topic,
                "sessionType", ring.sessionType, "sessionId", ring.sessionId, "ringOpenType", ring.openType,
                "sessionStatus", ring.status, "tmCreate", ring.created, "receiveUsers", users);
        return HttpFront.envelope(0, "", "datas", datas);
    }

    private static HttpFront.Resp bySender(Store s, HttpFront.Req r, Map<Integer, Ring> rings, String op) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        Store.User u = caller(s, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        Ring ring = find(rings, req);
        if (ring == null) return HttpFront.envelope(NOT_FOUND, "no such ring");
        if (ring.sender != u.uid) return HttpFront.envelope(NOT_SENDER, "not the sender");
        if ("cancel".equals(op)) {
            if (ring.status == 3) return HttpFront.envelope(CANCELED, "already canceled");
            ring.status = 3;
        } else if ("recall".equals(op)) {
            if (ring.status == 3) return HttpFront.envelope(CANCELED, "ring canceled");
            ring.recalled = true;
            announce(s, ring, u, unansweredUids(ring), System.currentTimeMillis() / 1000);
        } else {
            int status = num(req, "sessionStatus", -1);
            if (status < 0) return HttpFront.envelope(BAD_REQUEST, "sessionStatus missing");
            ring.status = status;
        }
        return HttpFront.envelope(0, "");
    }
}
