// Stand-in for the app's backend (tests and the start command only, never in the app): the attendance endpoints
// <domain>/echeck/?q=... (util/ServerConfig getCheckTimeUrl, getCheckDetailUrl, getSetCheckMemoUrl, getCheck*ConfigUrl),
// all POST reqData=<JSON> with the token also as a form field, answered in the {retCode, errMsg} envelope.
// check/time clocks the caller in (checkFlag 1) or out (2) now, late/early against the company's shift times
// (module/signwork/SignRequestTask); get/check lists the caller's records, newest first (RecordListTask);
// set/memo puts a note on one of the caller's records (UpdateRemarkTask); get/config and set/config read and
// write the company's attendance rules (GetSettingsTask, SaveSettingsTask). State lives in this server only.
package com.elretor.stubserver;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AttendanceApi {
    // the codes SignWorkManager.getErrorMessage knows: 1001 missing parameter, 1003 attendance off, 1007 bad parameter
    static final int BAD_REQUEST = 1001, TOKEN_EXPIRED = 6, NOT_FOUND = 1007, SWITCHED_OFF = 1003;

    static final class Record {
        int id, uid, checkTime, checkFlag, exceptionFlag;
        String locationName, locationAddr, inRange, mark;
    }

    private AttendanceApi() {
    }

    static void register(HttpFront h) {
        List<Record> records = new ArrayList<>();
        Map<String, Object> config = new LinkedHashMap<>(Json.of("switch", "1", "startTime", "09:00", "endTime", "18:00",
                "workTime", "1,2,3,4,5", "officeAddr", "", "deviation", "300", "lng", "0", "lat", "0"));
        h.on(r -> r.path.endsWith("/echeck/") && "check/time".equals(r.p("q")), r -> check(h.store, r, records, config));
        h.on(r -> r.path.endsWith("/echeck/") && "get/check".equals(r.p("q")), r -> list(h.store, r, records));
        h.on(r -> r.path.endsWith("/echeck/") && "set/memo".equals(r.p("q")), r -> memo(h.store, r, records));
        h.on(r -> r.path.endsWith("/echeck/index.php") && "get/config".equals(r.p("q")), r -> getConfig(h.store, r, config));
        h.on(r -> r.path.endsWith("/echeck/index.php") && "set/config".equals(r.p("q")), r -> setConfig(h.store, r, config));
    }

    private static Map<String, Object> request(HttpFront.Req r) {
        try {
            return Json.obj(Json.parse(r.p("reqData")));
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
        try {
            return Integer.parseInt(Json.str(m, k));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static HttpFront.Resp check(Store s, HttpFront.Req r, List<Record> all, Map<String, Object> config) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId");
        Store.User u = caller(s, r, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        int flag = num(req, "checkFlag", 0);
        if (flag != 1 && flag != 2) return HttpFront.envelope(BAD_REQUEST, "checkFlag missing", "repId", repId);
        if (!"1".equals(Json.str(config, "switch"))) return HttpFront.envelope(SWITCHED_OFF, "attendance is off", "repId", repId);
        Record rec = new Record();
        rec.id = all.size() + 1;
        rec.uid = u.uid;
        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
        rec.checkTime = (int) now.toEpochSecond();
        rec.checkFlag = flag;
        LocalTime t = now.toLocalTime();
        // 101 late in, 102 early out, 100 on time
        rec.exceptionFlag = flag == 1 ? (t.isAfter(LocalTime.parse(Json.str(config, "startTime"))) ? 101 : 100)
                : (t.isBefore(LocalTime.parse(Json.str(config, "endTime"))) ? 102 : 100);
        rec.locationName = Json.str(req, "locationName");
        rec.locationAddr = Json.str(req, "locationAddr");
        rec.inRange = Json.str(req, "inRange");
        all.add(rec);
        return HttpFront.envelope(0, "", "repId", repId, "id", rec.id, "checkTime", rec.checkTime, "exceptionFlag", rec.exceptionFlag);
    }

    private static HttpFront.Resp list(Store s, HttpFront.Req r, List<Record> all) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId");
        Store.User u = caller(s, r, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        // type 0: from the newest; type 1: the ones older than record lastTime (paging down)
        boolean more = "1".equals(Json.str(req, "type"));
        int before = num(req, "lastTime", 0);
        List<Object> datas = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && datas.size() < 20; i--) {
            Record rec = all.get(i);
            if (rec.uid != u.uid || (more && before > 0 && rec.id >= before)) continue;
            Map<String, Object> m = Json.of("id", rec.id, "checkTime", rec.checkTime, "checkFlag", rec.checkFlag,
                    "exceptionFlag", rec.exceptionFlag, "locationName", rec.locationName, "locationAddr", rec.locationAddr,
                    "inRange", rec.inRange);
            if (rec.mark != null) m.put("mark", rec.mark);
            datas.add(m);
        }
        return HttpFront.envelope(0, "", "repId", repId, "datas", datas);
    }

    private static HttpFront.Resp memo(Store s, HttpFront.Req r, List<Record> all) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId");
        Store.User u = caller(s, r, req);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        String mark = Json.str(req, "mark");
        if (mark == null) return HttpFront.envelope(BAD_REQUEST, "mark missing", "repId", repId);
        int id = num(req, "id", 0);
        for (Record rec : all)
            if (rec.uid == u.uid && (rec.id == id || id <= 0 && rec.checkTime == num(req, "checkTime", -1)
                    && rec.checkFlag == num(req, "checkFlag", -1))) {
                rec.mark = mark;
                return HttpFront.envelope(0, "", "repId", repId);
            }
        return HttpFront.envelope(NOT_FOUND, "no such record", "repId", repId);
    }

    private static HttpFront.Resp getConfig(Store s, HttpFront.Req r, Map<String, Object> config) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        if (caller(s, r, req) == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        return HttpFront.envelope(0, "", "repId", Json.str(req, "reqId"), "datas", new LinkedHashMap<>(config));
    }

    private static HttpFront.Resp setConfig(Store s, HttpFront.Req r, Map<String, Object> config) {
        Map<String, Object> req = request(r);
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        String repId = Json.str(req, "reqId");
        if (caller(s, r, req) == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
        if (!(req.get("datas") instanceof Map)) return HttpFront.envelope(BAD_REQUEST, "datas missing", "repId", repId);
        for (Map.Entry<String, Object> e : Json.obj(req.get("datas")).entrySet())
            if (config.containsKey(e.getKey())) config.put(e.getKey(), String.valueOf(e.getValue()));
        return HttpFront.envelope(0, "", "repId", repId);
    }
}
