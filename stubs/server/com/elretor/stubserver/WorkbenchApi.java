// Stand-in for the app's backend (tests and the start command only, never in the app): the workbench and
// business-center endpoints. <domain>/WorkBench/Api/index.php?jsontext={eventNo,...} (corp/WorkBenchManager:
// getMobileAppList answers {"applist":[...]} with each app's notice_count for the asking user,
// MobileClearNoticeCount clears one), <domain>/social/?q=get/mobileWorkbenchBanner (corp/BannerImgLoader),
// <domain>/approval/approval/sendApprovalMobile (corp/CreateApproveTask: {"result":"true"} or a "msg"), and
// <domain>/WorkCenter/?q=get/data|get/exec (module/transaction/LoadDataTask, corp/TimelineRequest; {retCode,
// jsontext}). The counts and figures come from what the clients sent: approvals waiting for a user, the ones
// a user sent, and each user's event timeline.
package com.elretor.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WorkbenchApi {
    static final int TOKEN_EXPIRED = 6, BAD_REQUEST = 2;
    /** The workbench apps of every company (id, mark, name), as the bundled list of the client names them. */
    static final String[][] APPS = {{"1", "attendance", "考勤"}, {"2", "notice", "公告"}, {"3", "approval", "审批"}, {"4", "reminder", "日程"}};

    static final class Approval {
        int id, from, to, time;
        String title, content;
        List<Integer> cc = new ArrayList<>();
    }

    static final class Event {
        String title, content;
        long time;
    }

    /** Per-server state: approvals, unread counts (uid -> app mark -> count), timelines (uid -> events). */
    static final class State {
        final List<Approval> approvals = new ArrayList<>();
        final Map<Integer, Map<String, Integer>> unread = new HashMap<>();
        final Map<Integer, List<Event>> events = new HashMap<>();

        void bump(int uid, String mark) {
            unread.computeIfAbsent(uid, k -> new HashMap<>()).merge(mark, 1, Integer::sum);
        }

        void event(int uid, String title, String content, long time) {
            Event e = new Event();
            e.title = title;
            e.content = content;
            e.time = time;
            events.computeIfAbsent(uid, k -> new ArrayList<>()).add(e);
        }
    }

    private WorkbenchApi() {
    }

    static void register(HttpFront h) {
        State st = new State();
        h.on(r -> r.path.endsWith("/WorkBench/Api/index.php"), r -> workbench(h.store, st, r));
        h.on(r -> r.path.endsWith("/social/") && "get/mobileWorkbenchBanner".equals(r.p("q")), r -> banners(h.store, r));
        h.on(r -> r.path.endsWith("/approval/approval/sendApprovalMobile"), r -> sendApproval(h.store, st, r));
        h.on(r -> r.path.endsWith("/WorkCenter/") && "get/data".equals(r.p("q")), r -> centerData(h.store, st, r));
        h.on(r -> r.path.endsWith("/WorkCenter/") && "get/exec".equals(r.p("q")), r -> centerExec(h.store, st, r));
    }

    private static Map<String, Object> json(String text) {
        try {
            return Json.obj(Json.parse(text));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int num(Map<String, Object> m, String k) {
        try {
            return Integer.parseInt(Json.str(m, k));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String dec(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static HttpFront.Resp workbench(Store s, State st, HttpFront.Req r) {
        Map<String, Object> req = json(r.p("jsontext"));
        if (req == null) return HttpFront.Resp.json(Json.of("result", "false", "msg", "jsontext missing"));
        int uid = num(req, "uid");
        if (!s.users.containsKey(uid) || num(req, "cid") != s.corp.cid)
            return HttpFront.Resp.json(Json.of("result", "false", "msg", "no such user"));
        Map<String, Integer> counts = st.unread.computeIfAbsent(uid, k -> new HashMap<>());
        String event = Json.str(req, "eventNo");
        if ("MobileClearNoticeCount".equals(event)) {
            String appId = Json.str(req, "app_id");
            for (String[] a : APPS) if (a[0].equals(appId)) counts.remove(a[1]);
            return HttpFront.Resp.json(Json.of("result", "true"));
        }
        if (!"getMobileAppList".equals(event))
            return HttpFront.Resp.json(Json.of("result", "false", "msg", "unknown eventNo"));
        List<Object> apps = new ArrayList<>();
        for (String[] a : APPS) {
            int id = Integer.parseInt(a[0]);
            apps.add(Json.of("id", id, "app_id", id, "app_key", a[1], "app_mark", a[1], "app_name", a[2], "app_cid", s.corp.cid,
                    "ico_url", "", "mobile_ico_url", "", "create_time", id, "notice_count", counts.getOrDefault(a[1], 0)));
        }
        return HttpFront.Resp.json(Json.of("result", "true", "applist", apps));
    }

    private static HttpFront.Resp banners(Store s, HttpFront.Req r) {
        Map<String, Object> req = json(r.p("reqData"));
        if (req == null) return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        if (SocialApi.byToken(s, req) == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", Json.str(req, "reqId"));
        // the company has published no banner: the client shows its default picture
        return HttpFront.envelope(0, "", "repId", Json.str(req, "reqId"), "datas", new ArrayList<>());
    }

    private static HttpFront.Resp sendApproval(Store s, State st, HttpFront.Req r) {
        Map<String, Object> req = json(r.p("jsontext"));
        if (req == null) return HttpFront.Resp.json(Json.of("result", "false", "msg", "jsontext missing"));
        int from = num(req, "suid"), to = num(req, "ruid");
        String title = dec(Json.str(req, "title"));
        if (num(req, "cid") != s.corp.cid || !s.users.containsKey(from))
            return HttpFront.Resp.json(Json.of("result", "false", "msg", "no such sender"));
        if (!s.users.containsKey(to)) return HttpFront.Resp.json(Json.of("result", "false", "msg", "no such approver"));
        if (title.isEmpty()) return HttpFront.Resp.json(Json.of("result", "false", "msg", "title missing"));
        Approval a = new Approval();
        a.id = st.approvals.size() + 1;
        a.from = from;
        a.to = to;
        a.title = title;
        a.content = dec(Json.str(req, "content"));
        a.time = (int) (System.currentTimeMillis() / 1000);
        Object cc = req.get("ccuids");
        if (cc instanceof List) for (Object o : (List<?>) cc) a.cc.add(Integer.parseInt(String.valueOf(o)));
        st.approvals.add(a);
        st.bump(to, "approval");
        // the approver's clients hear the new count (1200, AppMsgManager.handleWorkbenchNotice)
        s.notices.send(to, from, 1200, Json.of("protocol", "workbench_pc_web", "notification", a.title,
                "contents", List.of(Json.of("appname", "approval", "count", st.unread.get(to).get("approval")))));
        st.event(from, "发起审批", a.title, a.time);
        st.event(to, "待审批", a.title, a.time);
        return HttpFront.Resp.json(Json.of("result", "true", "aid", a.id));
    }

    /** The asking user of a WorkCenter request (reqData with a login token), or null. */
    private static Store.User asker(Store s, HttpFront.Req r) {
        Map<String, Object> req = json(r.p("reqData"));
        return req == null ? null : SocialApi.byToken(s, req);
    }

    private static HttpFront.Resp centerData(Store s, State st, HttpFront.Req r) {
        Store.User u = asker(s, r);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        int sent = 0, waiting = 0;
        for (Approval a : st.approvals) {
            if (a.from == u.uid) sent++;
            if (a.to == u.uid) waiting++;
        }
        long dayStart = System.currentTimeMillis() / 1000 / 86400 * 86400;
        int today = 0;
        for (Event e : st.events.getOrDefault(u.uid, new ArrayList<>())) if (e.time >= dayStart) today++;
        int exec = Math.min(100, today * 20), beat = 0;
        for (Store.User o : s.users.values()) {
            int n = 0;
            for (Event e : st.events.getOrDefault(o.uid, new ArrayList<>())) if (e.time >= dayStart) n++;
            if (o.uid != u.uid && Math.min(100, n * 20) < exec) beat++;
        }
        Map<String, Integer> counts = st.unread.getOrDefault(u.uid, new HashMap<>());
        return HttpFront.envelope(0, "", "jsontext", Json.of("exec", exec, "beat", beat, "count", today,
                "notice", counts.getOrDefault("notice", 0),
                "task", Json.of("normal", 0, "today", 0, "expired", 0, "total", 0),
                "approval", Json.of("my_deal", sent, "wait_deal", waiting)));
    }

    private static HttpFront.Resp centerExec(Store s, State st, HttpFront.Req r) {
        Store.User u = asker(s, r);
        if (u == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired");
        List<Object> list = new ArrayList<>();
        for (Event e : st.events.getOrDefault(u.uid, new ArrayList<>()))
            list.add(Json.of("title", e.title, "content", e.content, "create_tm", e.time));
        return HttpFront.envelope(0, "", "jsontext", Json.of("execList", list));
    }
}
