// Stand-in for the app's backend (tests and the start command only, never in the app): org tree (20002, 20004,
// 2021), contacts (31030), collected contacts (31102) and presence (3905 query, 3901 push). Layouts:
// shared/protocol.md §4.4, §4.5 and the client's in-packets (DeptInfoInPacket, SynContactInPacket, ...).
package com.elretor.stubserver;

import java.util.ArrayList;
import java.util.List;

final class OrgCmds {
    static final int UNCHANGED = 98, NO_DEPT = 110;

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
        t.on(31102, (c, r) -> collected(c, r));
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
        o.i(me.contacts.size());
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
        int version = me.collected.size() + 1;
        Wire.Out o = new Wire.Out().i(trans).i(0).i(0).i(1).i(version);
        if (clientUc == version) {
            c.reply(r, o.i(0));
            return;
        }
        o.i(me.collected.size());
        for (int uid : me.collected) o.s(1).i(uid).i(0); // added (2 = removed), target uid, type 0 = user
        c.reply(r, o);
    }

    /** 3905: transId, int, then (cid, uid) pairs; reply err, transId, n x {cid, uid, 1, status}. */
    private static void presence(TcpServer t, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i();
        r.in.i();
        List<int[]> asked = new ArrayList<>();
        while (r.in.left() >= 8) asked.add(new int[]{r.in.i(), r.in.i()});
        Wire.Out o = new Wire.Out().i(0).i(trans).i(asked.size());
        for (int[] p : asked) o.i(p[0]).i(p[1]).i(1).i(t.isOnline(p[1]) ? 1 : 0);
        c.reply(r, o);
    }

    /** 3901 push to everyone else online: cid, uid, short status (OptionalFieldsInPacket). */
    static void statusChanged(TcpServer t, Store.User u, int status) {
        u.status = status;
        for (Store.User other : t.store.users.values())
            if (other.uid != u.uid) t.push(other.uid, 3901, new Wire.Out().i(t.store.corp.cid).i(u.uid).s(status));
    }
}
