// Stand-in for the app's backend (tests and the start command only, never in the app): org tree (20002, 20004,
// 2021), contacts (31030 sync, 31031 add, 31032 delete, 31033 remark), collected contacts (31100 add, 31101 remove,
// 31102 sync), presence (3905 query, 3901 push) and the app notices pushed to a client (6023, AppMsgManager
// .onAppMsgNoticeOpposite: the added user's new-contact notice, function type 2100). Layouts: those of
// the client's in-packets (DeptInfoInPacket, SynContactInPacket, AddContactInPacket, ...).
package com.elretor.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class OrgCmds {
    static final int UNCHANGED = 98, NO_DEPT = 110, NOT_FOUND = 1, NOT_COLLECTED = 107;
    /** Presence as the client reads it (util/AppUtils.isNotifiableType): client kind in the high byte (1 = a phone), state 1 = online. */
    static final int MOBILE_ONLINE = 0x0101;

    /** Per server (its Store): the TCP side, for notices the HTTP side makes (see notice). */
    private static final Map<Store, TcpServer> TCP = Collections.synchronizedMap(new WeakHashMap<>());

    private OrgCmds() {
    }

    static void register(TcpServer t) {
        Store s = t.store;
        t.on(20002, (c, r) -> {
            int trans = r.in.i();
            c.reply(r, new Wire.Out().i(trans).i(0).i(s.depts.size()).i(s.corp.uc));
        });
        t.on(20004, (c, r) -> dept(s, c, r));
        t.on(2021, (c, r) -> deptVersions(s, c, r));
        t.on(31030, (c, r) -> contacts(s, c, r));
        t.on(31031, (c, r) -> addContacts(t, c, r));
        t.on(31032, (c, r) -> deleteContact(c, r));
        t.on(31033, (c, r) -> remark(c, r));
        t.on(31100, (c, r) -> collect(s, c, r));
        t.on(31101, (c, r) -> uncollect(c, r));
        t.on(31102, (c, r) -> collected(c, r));
        TCP.put(s, t);
        t.on(3905, (c, r) -> presence(t, c, r));
    }

    /** One department: its sub-departments and members (DeptInfoInPacket); dept 0 is the company itself. */
    private static void dept(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), cid = r.in.i(), id = r.in.i(), uc = r.in.i();
        Store.Dept d = s.depts.get(id);
        Wire.Out o = new Wire.Out().i(trans);
        if (cid != s.corp.cid || (d == null && id != 0)) {
            c.reply(r, o.i(NO_DEPT).i(id));
            return;
        }
        int version = d == null ? s.corp.uc : d.uc;
        if (uc != 0 && uc == version) {
            c.reply(r, o.i(UNCHANGED).i(id));
            return;
        }
        List<Store.Dept> subs = s.children(id);
        List<Store.User> users = s.membersOf(id);
        o.i(0).i(id).i(1).i(version).str(d == null ? s.corp.name : d.name)
                .i(subs.isEmpty() ? 0 : subs.get(0).id).i(users.isEmpty() ? 0 : users.get(0).uid);
        o.i(subs.size());
        for (int k = 0; k < subs.size(); k++)
            o.i(subs.get(k).id).s(1).str(subs.get(k).name).i(k + 1 < subs.size() ? subs.get(k + 1).id : 0);
        o.i(users.size());
        for (int k = 0; k < users.size(); k++) {
            Store.User u = users.get(k);
            o.i(u.uid).s(1).str(u.account).str(u.name).i(u.sex).str(u.mobile).str(SessionCmds.join(u))
                    .i(1).str(u.mobile).i(k + 1 < users.size() ? users.get(k + 1).uid : 0);
        }
        c.reply(r, o);
    }

    /** Versions of every department from a start id (GetGroupBitmapMaxInPacket; mask bit 4 = id, bit 0 = uc). */
    private static void deptVersions(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int mask = r.in.i(), start = r.in.i();
        List<int[]> rows = new ArrayList<>();
        if (start <= 0) rows.add(new int[]{0, s.corp.uc});
        for (Store.Dept d : s.depts.values()) if (d.id > start) rows.add(new int[]{d.id, d.uc});
        Wire.Out o = new Wire.Out().i(0).i(mask).i(1).i(0).i(rows.size());
        for (int[] row : rows) {
            if ((mask & 16) != 0) o.i(row[0]);
            if ((mask & 1) != 0) o.i(row[1]);
        }
        c.reply(r, o);
    }

    private static void contacts(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), clientUc = r.in.i();
        Store.User me = c.user;
        Wire.Out o = new Wire.Out().i(trans).i(0).i(me.contactUc).i(1).i(0);
        if (clientUc == me.contactUc) {
            c.reply(r, o.i(0));
            return;
        }
        o.i(me.contacts.size() + me.removedContacts.size());
        for (int uid : me.removedContacts) o.s(2).i(uid).i(0).str("").i(0).str("").str("").i(0).str(""); // 2 = removed
        me.contacts.forEach((uid, remark) -> {
            Store.User u = s.users.get(uid);
            o.s(1).i(uid).i(0).str(remark).i(0).str(u == null ? "" : u.mobile).str(u == null ? "" : u.name)
                    .i(u == null ? 0 : u.sex).str(u == null ? "" : u.mobile);
        });
        c.reply(r, o);
    }

    private static void collected(TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), clientUc = r.in.i();
        Store.User me = c.user;
        int version = me.collectUc;
        Wire.Out o = new Wire.Out().i(trans).i(0).i(0).i(1).i(version);
        if (clientUc == version) {
            c.reply(r, o.i(0));
            return;
        }
        o.i(me.collected.size() + me.uncollected.size());
        me.collected.forEach((id, type) -> o.s(1).i(id).i(type)); // added (2 = removed), target id, type 0 = user
        me.uncollected.forEach((id, type) -> o.s(2).i(id).i(type));
        c.reply(r, o);
    }

    /** 31031: transId, n x {uid, str remark, int}; reply (AddContactInPacket) transId, status, n x {uid, result}. */
    private static void addContacts(TcpServer t, TcpServer.Conn c, TcpServer.Req r) {
        Store s = t.store;
        int trans = r.in.i(), n = r.in.i();
        Store.User me = c.user;
        Map<Integer, Integer> results = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int uid = r.in.i();
            String remark = r.in.str();
            r.in.i();
            Store.User u = s.users.get(uid);
            results.put(uid, u == null || uid == me.uid ? NOT_FOUND : 0);
            if (u == null || uid == me.uid) continue;
            boolean added = !me.contacts.containsKey(uid);
            me.contacts.put(uid, remark);
            me.removedContacts.remove(uid);
            if (added) notice(s, uid, 2100, Json.write(Json.of("contacts", List.of(Json.of("cid", s.corp.cid, "uid", me.uid,
                    "name", me.name, "remarkName", "", "mobileAccount", me.mobile, "gender", me.sex, "timeStamp", Store.now())))));
        }
        boolean any = results.containsValue(0);
        if (any) me.contactUc++;
        Wire.Out o = new Wire.Out().i(trans).i(any ? 0 : NOT_FOUND).i(results.size());
        results.forEach((uid, ret) -> o.i(uid).i(ret));
        c.reply(r, o);
    }

    /** 31032: transId, uid; reply transId, status. */
    private static void deleteContact(TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), uid = r.in.i();
        Store.User me = c.user;
        boolean had = me.contacts.remove(uid) != null;
        if (had) {
            me.removedContacts.add(uid);
            me.contactUc++;
        }
        c.reply(r, new Wire.Out().i(trans).i(had ? 0 : NOT_FOUND));
    }

    /** 31033: transId, uid, str remark; reply transId, status. */
    private static void remark(TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), uid = r.in.i();
        String remark = r.in.str();
        Store.User me = c.user;
        boolean has = me.contacts.containsKey(uid);
        if (has) {
            me.contacts.put(uid, remark);
            me.contactUc++;
        }
        c.reply(r, new Wire.Out().i(trans).i(has ? 0 : NOT_FOUND));
    }

    /** 31100: transId, n x {target id, type}; reply (GroupListInPacket) transId, status, n x {id, type, result}. */
    private static void collect(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), n = r.in.i();
        Store.User me = c.user;
        Wire.Out items = new Wire.Out();
        boolean any = false;
        for (int k = 0; k < n; k++) {
            int id = r.in.i(), type = r.in.i();
            Store.Group g = s.groups.get(id);
            boolean ok = type == 0 ? s.users.containsKey(id) : g != null && g.session == (type == 2) && g.members.containsKey(me.uid);
            if (ok) {
                me.collected.put(id, type);
                me.uncollected.remove(id);
                any = true;
            }
            items.i(id).i(type).i(ok ? 0 : NOT_FOUND);
        }
        if (any) me.collectUc++;
        c.reply(r, new Wire.Out().i(trans).i(any ? 0 : NOT_FOUND).i(n).raw(items.bytes()));
    }

    /** 31101: transId, target id, type; reply transId, status (107 = was not collected). */
    private static void uncollect(TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), id = r.in.i(), type = r.in.i();
        Store.User me = c.user;
        Integer had = me.collected.get(id);
        if (had != null && had == type) {
            me.collected.remove(id);
            me.uncollected.put(id, type);
            me.collectUc++;
        }
        c.reply(r, new Wire.Out().i(trans).i(had != null && had == type ? 0 : NOT_COLLECTED));
    }

    /** 6023 push, app id 4 (the user's company changed: the client logs in again and reads it from the login centre). */
    static boolean corpChanged(Store s, int uid) {
        TcpServer t = TCP.get(s);
        return t != null && t.push(uid, 6023, new Wire.Out().i(4).i(1).str(""));
    }

    /** 6023 push, app id 4 with {isCreater 1}: uid made a company (AppMsgManager: the app opens its mode switch screen). */
    static boolean corpCreated(Store s, int uid) {
        TcpServer t = TCP.get(s);
        return t != null && t.push(uid, 6023, new Wire.Out().i(4).i(1).str(Json.write(Json.of("FunctionType", 0, "FunctionId", 0,
                "Content", Json.write(Json.of("isCreater", 1))))));
    }

    /**
     * 6023 push to uid's clients (ContentInPacket): app id 1, status 1 (the notice comes along), int byte length +
     * UTF-16LE {FunctionType, FunctionId, Content} (MsgFunctionData). Returns whether uid was online.
     */
    static boolean notice(Store s, int uid, int functionType, String content) {
        TcpServer t = TCP.get(s);
        String body = Json.write(Json.of("FunctionType", functionType, "FunctionId", 0, "Content", content));
        return t != null && t.push(uid, 6023, new Wire.Out().i(1).i(1).str(body));
    }

    /** 3905: transId, int, then (cid, uid) pairs; reply err, transId, n x {cid, uid, 1, status (MOBILE_ONLINE or 0)}. */
    private static void presence(TcpServer t, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i();
        r.in.i();
        List<int[]> asked = new ArrayList<>();
        while (r.in.left() >= 8) asked.add(new int[]{r.in.i(), r.in.i()});
        Wire.Out o = new Wire.Out().i(0).i(trans).i(asked.size());
        for (int[] p : asked) o.i(p[0]).i(p[1]).i(1).i(t.isOnline(p[1]) ? MOBILE_ONLINE : 0);
        c.reply(r, o);
    }

    /** 3901 push to everyone else online: cid, uid, short status (OptionalFieldsInPacket). */
    static void statusChanged(TcpServer t, Store.User u, int status) {
        u.status = status;
        for (Store.User other : t.store.users.values())
            if (other.uid != u.uid) t.push(other.uid, 3901, new Wire.Out().i(t.store.corp.cid).i(u.uid).s(status));
    }
}
