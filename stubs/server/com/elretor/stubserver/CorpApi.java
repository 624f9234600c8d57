// Stand-in for the app's backend (tests and the start command only, never in the app): the company endpoints
// <domain>/social/?q=... and /social/index.php?q=... the corp tasks call (corp/CorpBizManager, corp/HRManager,
// corp/CorpManager), with the {retCode, errMsg, repId} envelope (retCode 6 = token expired). It creates companies,
// finds them by name, takes applications to join and their review (check/apply by the application's id; career/apply
// and career/invite by its join notice's objectId, from the notice list's 同意/拒绝: invitations get no notice here, so
// only applications are answered), leaving and handing over the company, the join/quit notices these make (get/career),
// and the company's details (get|set/companyInfo, which also answer errCode).
// What happens is also sent as app notices (NoticeCmds): an application to the company's verifier (its creator: 2800
// action 1 and 1500 newApply), the answer to the applicant (2800 action 2 joined / 4 refused), a leave to the colleagues (2300).
package com.elretor.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class CorpApi {
    static final int MISSING = 1, FORBIDDEN = 3, TOKEN_EXPIRED = 6, NOT_IN_ORG = 19, CREATOR_CANNOT_EXIT = 21,
            NAME_EXISTS = 25, NOT_CREATOR = 27, NOT_SAME_ORG = 28, DEALT = 45;

    /** A company: the seeded one and those created here. */
    static final class Org {
        int cid, creator;
        String account, name, address = "", tel = "", website = "";
        int industry = -1, numbers = -1;
        Set<Integer> members = new LinkedHashSet<>();
    }

    static final class Apply {
        String id;
        int uid, cid, status = 1; // 1 waiting, 2 joined, 3 refused
        long time;
        Map<String, Object> notice; // its join/quit notice (get/career): status 1 while waiting, 2 once dealt with
    }

    /** Per server (its Store): the companies, shared by both HTTP ports, the login centre and the TCP side. */
    private static final Map<Store, Map<Integer, Org>> ORGS = Collections.synchronizedMap(new WeakHashMap<>());

    private CorpApi() {
    }

    /** The company uid is in now (the latest joined), or null. */
    static Org orgOf(Store s, int uid) {
        Map<Integer, Org> orgs = ORGS.get(s);
        return orgs == null ? null : orgOf(orgs, uid);
    }

    /** The company of that account (domain), or null. */
    static Org byAccount(Store s, String account) {
        for (Org o : ORGS.getOrDefault(s, Collections.emptyMap()).values()) if (o.account.equalsIgnoreCase(account)) return o;
        return null;
    }

    static void register(HttpFront h) {
        Store s = h.store;
        Map<Integer, Org> orgs = ORGS.computeIfAbsent(s, k -> new LinkedHashMap<>());
        Org seed = new Org();
        seed.cid = s.corp.cid;
        seed.account = s.corp.account;
        seed.name = s.corp.name;
        seed.address = s.corp.addr == null ? "" : s.corp.addr;
        seed.tel = s.corp.tel == null ? "" : s.corp.tel;
        for (Store.User u : s.users.values()) if (!u.depts.isEmpty()) seed.members.add(u.uid); // not the service account
        seed.creator = seed.members.isEmpty() ? 0 : seed.members.iterator().next();
        orgs.putIfAbsent(seed.cid, seed);
        List<Apply> applies = new ArrayList<>();
        List<Map<String, Object>> notices = new ArrayList<>();
        on(h, "create/org", (u, q) -> create(s, orgs, u, q));
        on(h, "query/corpInfo", (u, q) -> search(orgs, q));
        on(h, "create/apply", (u, q) -> apply(s, orgs, applies, notices, u, q));
        on(h, "get/invitedAndApply", (u, q) -> myApplies(orgs, applies, u, q));
        on(h, "get/corpApplys", (u, q) -> corpApplies(s, orgs, applies, u, q));
        on(h, "check/apply", (u, q) -> review(s, orgs, applies, notices, u, q));
        Handler fromNotice = (u, q) -> { // 同意/拒绝 on a notice row (JoinQuitCorpAdapter): its objectId, type 1 agree / 2 refuse
            for (Apply a : applies) if (a.notice.get("objectId").equals(Json.str(q, "objectId"))) q.put("objectId", a.id);
            q.put("status", Json.str(q, "type"));
            return review(s, orgs, applies, notices, u, q);
        };
        on(h, "career/apply", fromNotice);
        on(h, "career/invite", fromNotice);
        on(h, "exit/org", (u, q) -> exit(s, orgs, notices, u, q));
        on(h, "transfer/creator", (u, q) -> transfer(orgs, u, q));
        on(h, "get/career", (u, q) -> career(orgs, notices, u, q));
        on(h, "get/companyInfo", (u, q) -> info(orgs, u, q));
        on(h, "set/companyInfo", (u, q) -> setInfo(orgs, u, q));
    }

    interface Handler {
        HttpFront.Resp handle(Store.User u, Map<String, Object> req);
    }

    private static void on(HttpFront h, String q, Handler handler) {
        h.on(r -> (r.path.endsWith("/social/") || r.path.endsWith("/social/index.php")) && q.equals(r.p("q")), r -> {
            Map<String, Object> req;
            try {
                req = Json.obj(Json.parse(r.p("reqData")));
            } catch (RuntimeException e) {
                return HttpFront.envelope(MISSING, "bad reqData");
            }
            Store.User u = SocialApi.byToken(h.store, req);
            if (u == null) return answer(req, TOKEN_EXPIRED, "token expired");
            return handler.handle(u, req);
        });
    }

    private static HttpFront.Resp answer(Map<String, Object> req, int code, String msg, Object... kv) {
        Object[] all = new Object[kv.length + 4];
        all[0] = "repId";
        all[1] = Json.str(req, "reqId");
        all[2] = "errCode";
        all[3] = code;
        System.arraycopy(kv, 0, all, 4, kv.length);
        return HttpFront.envelope(code, msg, all);
    }

    private static int num(Map<String, Object> req, String k) {
        try {
            return Integer.parseInt(Json.str(req, k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Org orgOf(Map<Integer, Org> orgs, int uid) {
        Org found = null;
        for (Org o : orgs.values()) if (o.members.contains(uid)) found = o; // the latest joined
        return found;
    }

    private static HttpFront.Resp create(Store s, Map<Integer, Org> orgs, Store.User u, Map<String, Object> req) {
        String name = Json.str(req, "name");
        if (name == null || name.trim().isEmpty()) return answer(req, MISSING, "name missing");
        Org o = newOrg(s, u.uid, HttpFront.decode(name).trim());
        if (o == null) return answer(req, NAME_EXISTS, "name exists");
        return answer(req, 0, "", "datas", Json.of("cid", String.valueOf(o.cid), "uid", String.valueOf(u.uid), "cAccount", o.account));
    }

    /** A new company named name whose creator (and only member) uid now is, as create/org makes it; null if the name is taken. */
    static Org newOrg(Store s, int uid, String name) {
        Map<Integer, Org> orgs = ORGS.get(s);
        for (Org o : orgs.values()) if (o.name.equals(name)) return null;
        Org o = new Org();
        for (int cid : orgs.keySet()) o.cid = Math.max(o.cid, cid + 1);
        o.account = "org" + o.cid;
        o.name = name;
        o.creator = uid;
        for (Org old : orgs.values()) old.members.remove(uid);
        o.members.add(uid);
        orgs.put(o.cid, o);
        return o;
    }

    private static HttpFront.Resp search(Map<Integer, Org> orgs, Map<String, Object> req) {
        String name = Json.str(req, "name");
        if (name == null || name.trim().isEmpty()) return answer(req, MISSING, "name missing");
        List<Object> found = new ArrayList<>();
        for (Org o : orgs.values())
            if (o.name.toLowerCase().contains(name.trim().toLowerCase()))
                found.add(Json.of("cid", String.valueOf(o.cid), "corpName", o.name, "account", o.account, "number", String.valueOf(o.members.size())));
        return answer(req, 0, "", "datas", found);
    }

    private static Map<String, Object> notice(int type, int action, Store s, Org from, int sender, Org target, int targetUid) {
        Store.User su = s.users.get(sender), tu = s.users.get(targetUid);
        return Json.of("objectId", "n" + System.nanoTime(), "type", type, "action", action,
                "sCid", from == null ? 0 : from.cid, "sUid", sender, "sName", su == null ? "" : su.name,
                "sCorpName", from == null ? "" : from.name, "sMobile", su == null ? "" : su.mobile,
                "tCid", target == null ? 0 : target.cid, "tUid", targetUid, "tName", tu == null ? "" : tu.name,
                "tCorpName", target == null ? "" : target.name, "tMobile", tu == null ? "" : tu.mobile,
                "oCid", 0, "oUid", 0, "oName", "", "oCorpName", "", "oMobile", "", "status", 1,
                "createTime", System.currentTimeMillis());
    }

    private static HttpFront.Resp apply(Store s, Map<Integer, Org> orgs, List<Apply> applies, List<Map<String, Object>> notices,
                                        Store.User u, Map<String, Object> req) {
        Org o = orgs.get(num(req, "cid"));
        if (o == null) return answer(req, MISSING, "no such company");
        if (o.members.contains(u.uid)) return answer(req, 14, "already in the company");
        for (Apply a : applies) if (a.uid == u.uid && a.cid == o.cid && a.status == 1) return answer(req, 0, "");
        Apply a = new Apply();
        a.id = "a" + (applies.size() + 1);
        a.uid = u.uid;
        a.cid = o.cid;
        a.time = System.currentTimeMillis() / 1000;
        applies.add(a);
        notices.add(a.notice = notice(1, 1, s, orgOf(orgs, u.uid), u.uid, o, 0));
        int waiting = 0;
        for (Apply w : applies) if (w.cid == o.cid && w.status == 1) waiting++;
        String summary = u.name + " applies to join " + o.name;
        s.notices.send(o.creator, u.uid, NoticeCmds.OPERATION, operation(1, u, o, a, summary));
        s.notices.send(o.creator, u.uid, NoticeCmds.NEW_APPLY, Json.of("type", "newApply", "name", java.net.URLEncoder.encode(u.name, java.nio.charset.StandardCharsets.UTF_8),
                "corpName", java.net.URLEncoder.encode(o.name, java.nio.charset.StandardCharsets.UTF_8), "timestamp", a.time, "operatorUid", 0, "unCheckCount", waiting,
                "notification", summary, "status", "1"));
        return answer(req, 0, "");
    }

    /** The 2800 content (AppMsgManager.handleOperationNotice) about who's application a to company o. */
    private static Map<String, Object> operation(int action, Store.User who, Org o, Apply a, String summary) {
        return Json.of("action", action, "timeStamp", Store.now(), "targetUid", who.uid, "targetCid", o.cid, "targetName", who.name,
                "operatorName", who.name, "operatorUid", who.uid, "operatorCid", o.cid, "summary", summary, "objectId", a.id,
                "mobile", who.mobile == null ? "" : who.mobile);
    }

    private static HttpFront.Resp myApplies(Map<Integer, Org> orgs, List<Apply> applies, Store.User u, Map<String, Object> req) {
        List<Object> mine = new ArrayList<>();
        for (Apply a : applies)
            if (a.uid == u.uid)
                mine.add(Json.of("objectId", a.id, "cid", String.valueOf(a.cid), "corpName", orgs.get(a.cid).name,
                        "status", String.valueOf(a.status), "createTime", a.time));
        return answer(req, 0, "", "datas", Json.of("apply", mine, "invited", new ArrayList<>()));
    }

    private static HttpFront.Resp corpApplies(Store s, Map<Integer, Org> orgs, List<Apply> applies, Store.User u, Map<String, Object> req) {
        Org o = orgs.get(num(req, "cid"));
        if (o == null || !o.members.contains(u.uid)) return answer(req, FORBIDDEN, "not a member");
        List<Object> waiting = new ArrayList<>();
        for (Apply a : applies)
            if (a.cid == o.cid && a.status == 1) {
                Store.User who = s.users.get(a.uid);
                waiting.add(Json.of("objectId", a.id, "uid", String.valueOf(a.uid), "name", who.name, "mobile", who.mobile, "createTime", a.time));
            }
        return answer(req, 0, "", "datas", waiting);
    }

    private static HttpFront.Resp review(Store s, Map<Integer, Org> orgs, List<Apply> applies, List<Map<String, Object>> notices,
                                         Store.User u, Map<String, Object> req) {
        String id = Json.str(req, "objectId");
        if (id == null || Json.str(req, "status") == null) return answer(req, MISSING, "objectId or status missing");
        for (Apply a : applies) {
            if (!a.id.equals(id)) continue;
            Org o = orgs.get(a.cid);
            if (!o.members.contains(u.uid)) return answer(req, FORBIDDEN, "not a member");
            if (a.status != 1) return answer(req, DEALT, "already dealt with");
            if (num(req, "status") == 1) {
                Org old = orgOf(orgs, a.uid);
                if (old != null && old.creator != a.uid) old.members.remove(a.uid);
                o.members.add(a.uid);
                a.status = 2;
                OrgCmds.corpChanged(s, a.uid);
                Map<String, Object> joined = notice(2, 2, s, o, u.uid, o, a.uid);
                joined.put("tCorpName", s.users.get(a.uid).name); // JoinQuitCorpAdapter, action 2: "<sName> invited <tCorpName> to join <sCorpName>"
                notices.add(joined);
            } else a.status = 3;
            a.notice.put("status", 2);
            Store.User applicant = s.users.get(a.uid);
            s.notices.send(a.uid, u.uid, NoticeCmds.OPERATION, operation(a.status == 2 ? 2 : 4, applicant, o, a,
                    u.name + (a.status == 2 ? " added you to " : " declined your application to ") + o.name));
            return answer(req, 0, "");
        }
        return answer(req, DEALT, "no such application");
    }

    private static HttpFront.Resp exit(Store s, Map<Integer, Org> orgs, List<Map<String, Object>> notices, Store.User u, Map<String, Object> req) {
        Org o = orgs.get(num(req, "cid"));
        if (o == null || !o.members.contains(u.uid)) return answer(req, NOT_IN_ORG, "not in the company");
        if (o.creator == u.uid) return answer(req, CREATOR_CANNOT_EXIT, "the creator cannot leave");
        o.members.remove(u.uid);
        notices.add(notice(2, 3, s, o, u.uid, null, 0));
        Map<String, Object> left = Json.of("cid", o.cid, "uid", u.uid, "name", u.name, "mobileAccount", u.mobile == null ? "" : u.mobile,
                "mobile", u.mobile == null ? "" : u.mobile, "company", o.name, "timeStamp", Store.now(), "operator", 2); // operator 2: left (ResignNoticeActivity lists those)
        for (int colleague : o.members) s.notices.send(colleague, u.uid, NoticeCmds.CORP_USERS, Json.of("contacts", List.of(left)));
        OrgCmds.corpChanged(s, u.uid);
        return answer(req, 0, "");
    }

    private static HttpFront.Resp transfer(Map<Integer, Org> orgs, Store.User u, Map<String, Object> req) {
        Org o = orgs.get(num(req, "fromCid"));
        if (o == null || o.creator != u.uid || num(req, "fromUid") != u.uid) return answer(req, NOT_CREATOR, "not the creator");
        int to = num(req, "toUid");
        if (num(req, "toCid") != o.cid || !o.members.contains(to)) return answer(req, NOT_SAME_ORG, "not in the same company");
        o.creator = to;
        return answer(req, 0, "");
    }

    private static HttpFront.Resp career(Map<Integer, Org> orgs, List<Map<String, Object>> notices, Store.User u, Map<String, Object> req) {
        Org o = orgs.get(num(req, "cid"));
        if (o == null || !o.members.contains(u.uid)) return answer(req, FORBIDDEN, "not a member");
        List<Object> mine = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Map<String, Object> n = notices.get(i);
            if (((Integer) n.get("sCid")) == o.cid || ((Integer) n.get("tCid")) == o.cid) mine.add(n);
        }
        int page = num(req, "page"), size = 10, from = Math.min(mine.size(), page * size);
        return answer(req, 0, "", "datas", new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + size))));
    }

    private static HttpFront.Resp info(Map<Integer, Org> orgs, Store.User u, Map<String, Object> req) {
        Org o = orgs.get(num(req, "cid"));
        if (o == null || !o.members.contains(u.uid)) return answer(req, FORBIDDEN, "not a member");
        return answer(req, 0, "", "datas", Json.of("name", o.name, "industry", o.industry,
                "numbers", o.numbers < 0 ? "" : String.valueOf(o.numbers), "address", o.address, "tel", o.tel, "website", o.website));
    }

    private static HttpFront.Resp setInfo(Map<Integer, Org> orgs, Store.User u, Map<String, Object> req) {
        Org o = orgs.get(num(req, "cid"));
        if (o == null || !o.members.contains(u.uid)) return answer(req, FORBIDDEN, "not a member");
        Map<String, Object> in = Json.obj(req.get("info"));
        if (in.isEmpty()) return answer(req, MISSING, "info missing");
        if (in.get("name") != null) o.name = HttpFront.decode(Json.str(in, "name"));
        o.industry = num(in, "industry") == 0 && "".equals(Json.str(in, "industry")) ? -1 : num(in, "industry");
        o.numbers = "".equals(Json.str(in, "numbers")) ? -1 : num(in, "numbers");
        if (in.get("tel") != null) o.tel = Json.str(in, "tel");
        if (in.get("website") != null) o.website = HttpFront.decode(Json.str(in, "website"));
        if (in.get("address") != null) o.address = HttpFront.decode(Json.str(in, "address"));
        return answer(req, 0, "");
    }
}
