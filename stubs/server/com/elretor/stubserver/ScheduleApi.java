// Stand-in for the app's backend (tests and the start command only, never in the app): the schedule endpoints
// <domain>/reminder/reminder/<op> (util/ServerConfig get*ReminderUrl), all POST jsontxt=<JSON> with the token in
// jsontxt or as a form field. create/modify answer {repId, result:[{retCode, rid, no_authority_uid_list}]}
// (corp/CreateCalendarTask); del_reminder {retCode} (corp/UserInfoRequest2); get_myreminder the caller's
// schedules changed since its uc (corp/CalendarSync.SyncSelfListTask); get_reminder a colleague's schedules, or
// retCode 2 when that colleague hides them (corp/OtherScheduleRequest); get/set_authority who may see one's
// schedules (corp/GetAuthorityTask, SetAuthorityTask). Its schedules live in this server's memory only. Each
// participant but the one who acted gets notice 1700 (kept with NoticeCmds, so each has its server message id)
// when a schedule is made, changed or deleted.
package com.elretor.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ScheduleApi {
    static final int TOKEN_EXPIRED = 6, BAD_REQUEST = 2, NO_RIGHT = 2, NOT_FOUND = 5;

    /** One schedule: its fields as the client sent them, plus owner, version (uc) and deletion. */
    static final class Reminder {
        int rid, creator, uc;
        boolean deleted;
        Map<String, Object> fields = new LinkedHashMap<>();
        List<Object> users = new ArrayList<>();
    }

    private ScheduleApi() {
    }

    static void register(HttpFront h) {
        Map<Integer, Reminder> reminders = new LinkedHashMap<>();
        Map<Integer, int[]> authority = new HashMap<>(); // uid -> {read, add}
        int[] seq = {0, 0}; // last rid, last uc
        h.on(r -> r.path.endsWith("/reminder/reminder/create_reminder"), r -> save(h.store, r, reminders, seq, false));
        h.on(r -> r.path.endsWith("/reminder/reminder/modify_reminder"), r -> save(h.store, r, reminders, seq, true));
        h.on(r -> r.path.endsWith("/reminder/reminder/del_reminder"), r -> delete(h.store, r, reminders, seq));
        h.on(r -> r.path.endsWith("/reminder/reminder/get_myreminder"), r -> mine(h.store, r, reminders));
        h.on(r -> r.path.endsWith("/reminder/reminder/get_reminder"), r -> others(h.store, r, reminders, authority));
        h.on(r -> r.path.endsWith("/reminder/reminder/get_authority"), r -> getAuthority(h.store, r, authority));
        h.on(r -> r.path.endsWith("/reminder/reminder/set_authority"), r -> setAuthority(h.store, r, authority));
    }

    private static Map<String, Object> request(HttpFront.Req r) {
        try {
            return Json.obj(Json.parse(r.p("jsontxt")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Store.User caller(Store s, HttpFront.Req r, Map<String, Object> req) {
        String token = r.p("token") != null ? r.p("token") : Json.str(req, "token");
        Integer uid = s.tokens.get(token);
        return uid == null ? null : s.users.get(uid);
    }

    private static int num(Map<String, Object> m, String k, int dflt) {
        String v = Json.str(m, k);
        try {
            return v == null ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static long lnum(Map<String, Object> m, String k) {
        String v = Json.str(m, k);
        return v == null ? 0 : Long.parseLong(v);
    }

    private static boolean involves(Reminder rm, int uid) {
        if (rm.creator == uid) return true;
        for (Object o : rm.users) if (num(Json.obj(o), "uid", -1) == uid) return true;
        return false;
    }

    private static HttpFront.Resp save(Store s, HttpFront.Req r, Map<Integer, Reminder> all, int[] seq, boolean modify) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad jsontxt");
        String repId = Json.str(req, "transid");
        Store.User u = caller(s, r, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        Object data = req.get("data");
        if (!(data instanceof List) || ((List<?>) data).isEmpty() || Json.str(Json.obj(((List<?>) data).get(0)), "title") == null)
            return result(repId, BAD_REQUEST, "data missing", null);
        Map<String, Object> d = Json.obj(((List<?>) data).get(0));
        Reminder rm;
        if (modify) {
            rm = all.get(num(d, "rid", -1));
            if (rm == null || rm.deleted) return result(repId, NOT_FOUND, "no such schedule", null);
            if (rm.creator != u.uid) return result(repId, NO_RIGHT, "not the creator", null);
        } else {
            rm = new Reminder();
            rm.rid = ++seq[0];
            rm.creator = u.uid;
            rm.fields.put("created", System.currentTimeMillis() / 1000);
            all.put(rm.rid, rm);
        }
        for (String k : new String[]{"title", "startTime", "endTime", "isFullDay", "reminderTimeBefore", "repeat", "remark", "eventLevel", "clientId"})
            if (d.containsKey(k)) rm.fields.put(k, d.get(k));
        if (d.get("reminderUid") instanceof List) rm.users = new ArrayList<>((List<?>) d.get("reminderUid"));
        rm.uc = ++seq[1];
        rm.fields.put("updated", System.currentTimeMillis() / 1000);
        notice(s, rm, u, modify ? "modify" : "add");
        return result(repId, 0, "", rm.rid);
    }

    private static HttpFront.Resp result(String repId, int retCode, String errMsg, Integer rid) {
        Map<String, Object> res = Json.of("retCode", String.valueOf(retCode), "errMsg", errMsg,
                "no_authority_uid_list", new ArrayList<>());
        if (rid != null) res.put("rid", String.valueOf(rid));
        List<Object> result = new ArrayList<>();
        result.add(res);
        return HttpFront.Resp.json(Json.of("repId", repId, "result", result));
    }

    private static HttpFront.Resp delete(Store s, HttpFront.Req r, Map<Integer, Reminder> all, int[] seq) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad jsontxt");
        Store.User u = caller(s, r, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        Reminder rm = all.get(num(req, "rid", -1));
        if (rm == null || rm.deleted) return HttpFront.envelope(NOT_FOUND, "no such schedule");
        if (rm.creator != u.uid) return HttpFront.envelope(NO_RIGHT, "not the creator");
        rm.deleted = true;
        rm.uc = ++seq[1];
        notice(s, rm, u, "del");
        return HttpFront.envelope(0, "");
    }

    /** 1700 kept for each participant but the one who acted (AppMsgManager.handleScheduleNotice, ScheduleNotification.fromJson). */
    private static void notice(Store s, Reminder rm, Store.User by, String action) {
        Map<String, Object> n = Json.of("reminderId", String.valueOf(rm.rid), "operatorCid", String.valueOf(s.corp.cid),
                "operatorUid", String.valueOf(by.uid), "operatorName", by.name,
                "title", URLEncoder.encode(String.valueOf(rm.fields.get("title")), StandardCharsets.UTF_8),
                "startTime", String.valueOf(lnum(rm.fields, "startTime")), "endTime", String.valueOf(lnum(rm.fields, "endTime")),
                "isFullDay", String.valueOf(num(rm.fields, "isFullDay", 0)), "operator", action,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "remark", String.valueOf(rm.fields.getOrDefault("remark", "")),
                "noAuthList", new ArrayList<>());
        for (Object o : rm.users) {
            int uid = num(Json.obj(o), "uid", -1);
            if (uid != by.uid) s.notices.send(uid, by.uid, 1700, n);
        }
    }

    /** The schedule as the list calls read it (CalendarSync.parseSchedules). */
    private static Map<String, Object> item(Store s, Reminder rm) {
        Store.User c = s.users.get(rm.creator);
        Map<String, Object> m = new LinkedHashMap<>(rm.fields);
        m.put("cid", s.corp.cid);
        m.put("uid", rm.creator);
        m.put("name", c == null ? "" : c.name);
        m.put("account", c == null ? "" : c.account);
        m.put("uc", rm.uc);
        m.put("rid", rm.rid);
        m.put("action", rm.deleted ? "del" : "add");
        m.put("device", "android");
        m.putIfAbsent("eventLevel", "0");
        m.putIfAbsent("remark", "");
        m.putIfAbsent("clientId", "");
        m.put("reminderUid", rm.users);
        m.put("scid", s.corp.cid);
        m.put("suid", rm.creator);
        m.put("sname", c == null ? "" : c.name);
        return m;
    }

    private static HttpFront.Resp mine(Store s, HttpFront.Req r, Map<Integer, Reminder> all) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad jsontxt");
        Store.User u = caller(s, r, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        int since = num(req, "uc", 0), max = since;
        List<Object> data = new ArrayList<>();
        for (Reminder rm : all.values())
            if (rm.uc > since && involves(rm, u.uid)) {
                data.add(item(s, rm));
                max = Math.max(max, rm.uc);
            }
        return HttpFront.envelope(0, "", "maxuc", max, "continue", 0, "data", data);
    }

    private static HttpFront.Resp others(Store s, HttpFront.Req r, Map<Integer, Reminder> all, Map<Integer, int[]> authority) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad jsontxt");
        Store.User u = caller(s, r, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        int target = num(req, "targetUid", -1);
        if (!s.users.containsKey(target)) return HttpFront.envelope(BAD_REQUEST, "no such user", "ver", 0, "result", false);
        if (target != u.uid && authority.getOrDefault(target, new int[]{1, 1})[0] != 1)
            return HttpFront.envelope(NO_RIGHT, "no authority", "ver", 0, "result", false);
        long from = lnum(req, "startTime"), to = lnum(req, "endTime");
        int repeatUc = num(req, "repeatUc", 0), onceIndex = num(req, "onceIndex", 0), maxOnce = onceIndex;
        List<Object> repeat = new ArrayList<>(), once = new ArrayList<>();
        for (Reminder rm : all.values()) {
            if (rm.deleted || !involves(rm, target)) continue;
            if (num(rm.fields, "repeat", 1) != 1) {
                if (rm.uc > repeatUc) repeat.add(item(s, rm));
            } else if (lnum(rm.fields, "startTime") <= to && lnum(rm.fields, "endTime") >= from) {
                once.add(item(s, rm));
                maxOnce = Math.max(maxOnce, rm.uc);
            }
        }
        return HttpFront.envelope(0, "", "repeatUc", repeatUc + repeat.size(), "onceIndex", maxOnce, "continue", 0,
                "dataRepeat", repeat, "dataOnce", once);
    }

    private static HttpFront.Resp getAuthority(Store s, HttpFront.Req r, Map<Integer, int[]> authority) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad jsontxt");
        if (caller(s, r, req) == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        int[] a = authority.getOrDefault(num(req, "uid", -1), new int[]{1, 1});
        return HttpFront.envelope(0, "", "readAuthority", a[0], "addAuthority", a[1]);
    }

    private static HttpFront.Resp setAuthority(Store s, HttpFront.Req r, Map<Integer, int[]> authority) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad jsontxt");
        Store.User u = caller(s, r, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "result", false);
        if (Json.str(req, "readAuthority") == null || Json.str(req, "addAuthority") == null)
            return HttpFront.envelope(BAD_REQUEST, "authority missing", "result", false);
        authority.put(u.uid, new int[]{num(req, "readAuthority", 1), num(req, "addAuthority", 1)});
        return HttpFront.envelope(0, "", "result", true);
    }
}
