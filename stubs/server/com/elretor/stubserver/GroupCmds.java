// Stand-in for the app's backend (tests and the start command only, never in the app): QGroup chats (8xxx/201xx)
// and session chats (9xxx/202xx): list, create, members, info, message setting, rename, announcement, invite, kick, quit, destroy,
// send (+ new-message push), pull. Layouts: those of the client's in-packets for these commands.
package com.elretor.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GroupCmds {
    static final int UNCHANGED = 98, NOT_MEMBER = 501, NOT_ALLOWED = 407;

    private GroupCmds() {
    }

    static void register(TcpServer t) {
        Store s = t.store;
        t.on(20121, (c, r) -> list(s, c, r, false));
        t.on(20231, (c, r) -> list(s, c, r, true));
        t.on(20102, (c, r) -> members(s, c, r));
        t.on(20202, (c, r) -> members(s, c, r));
        t.on(20110, (c, r) -> send(t, c, r, false));
        t.on(20210, (c, r) -> send(t, c, r, true));
        t.on(20112, (c, r) -> pull(s, c, r, false));
        t.on(20212, (c, r) -> pull(s, c, r, true));
        t.on(8080, (c, r) -> info(s, c, r));
        t.on(20103, (c, r) -> {  // message setting (QGroupShortPacket): transId, groupId, short (0 receive all, 2 block all)
            int trans = r.in.i(), id = r.in.i(), setting = r.in.s();
            Store.Group g = member(s, id, c.user.uid);
            if (g != null) g.settings.put(c.user.uid, setting);
            c.reply(r, new Wire.Out().i(trans).i(g == null ? NOT_MEMBER : 0).i(id).s(setting));
        });
        t.on(9080, (c, r) -> {   // session info (GetSessionInfoInPacket): transId, sessionId
            int trans = r.in.i(), id = r.in.i();
            Store.Group g = member(s, id, c.user.uid);
            Wire.Out o = new Wire.Out().i(trans).i(g == null || !g.session ? NOT_MEMBER : 0).i(id);
            if (g != null && g.session) o.i(1).str(g.name).i(s.corp.cid).i(g.host).i(g.members.size()).s(0).str(""); // status 1: live; host, member count
            c.reply(r, o);
        });
        t.on(8200, (c, r) -> {   // CreateQGroupBody as the client fills it: property, transId, name, announcement
            r.in.i();
            int trans = r.in.i();
            Store.Group g = s.newGroup(false, c.user.uid, r.in.str(), r.in.str());
            c.reply(r, new Wire.Out().i(trans).i(0).i(g.id).i(g.members.size()));
        });
        t.on(9046, (c, r) -> {   // transId, 1, name, isTemp
            int trans = r.in.i();
            r.in.i();
            Store.Group g = s.newGroup(true, c.user.uid, r.in.str(), "");
            c.reply(r, new Wire.Out().i(trans).i(0).i(g.id).i(g.members.size()).str(g.name));
        });
        t.on(8302, (c, r) -> invite(s, c, r));
        t.on(9002, (c, r) -> invite(s, c, r));
        t.on(8017, (c, r) -> rename(t, c, r));
        t.on(9017, (c, r) -> rename(t, c, r));
        t.on(8006, (c, r) -> {   // announcement: transId, groupId, text
            int trans = r.in.i(), id = r.in.i();
            String text = r.in.str();
            Store.Group g = member(s, id, c.user.uid);
            if (g != null) {
                g.notice = text;
                g.uc++;
            }
            c.reply(r, new Wire.Out().i(trans).i(g == null ? NOT_MEMBER : 0).i(id).str(text));
        });
        t.on(8021, (c, r) -> kick(t, c, r));
        t.on(9021, (c, r) -> kick(t, c, r));
        t.on(8015, (c, r) -> quit(s, c, r));
        t.on(9015, (c, r) -> quit(s, c, r));
        t.on(8019, (c, r) -> {   // destroy: transId, groupId; the creator only
            int trans = r.in.i(), id = r.in.i();
            Store.Group g = member(s, id, c.user.uid);
            int ret = g == null ? NOT_MEMBER : g.host != c.user.uid ? NOT_ALLOWED : 0;
            if (ret == 0) {
                for (int uid : new ArrayList<>(g.members.keySet())) s.removeMember(g, uid);
                s.groups.remove(id);
            }
            c.reply(r, new Wire.Out().i(trans).i(ret).i(id));
        });
    }

    static Store.Group member(Store s, int id, int uid) {
        Store.Group g = s.groups.get(id);
        return g != null && g.members.containsKey(uid) ? g : null;
    }

    /** 20121 (DiffGetQgroupListInPacket) / 20231 (GetSessionListInPacket); op 1 = add, 2 = gone. */
    private static void list(Store s, TcpServer.Conn c, TcpServer.Req r, boolean session) {
        int trans = r.in.i(), clientUc = r.in.i();
        Wire.Out o = new Wire.Out().i(trans);
        if (clientUc == s.listUc) {
            c.reply(r, o.i(UNCHANGED));
            return;
        }
        List<Store.Group> mine = s.groupsOf(c.user.uid, session);
        List<Integer> gone = new ArrayList<>();
        if (clientUc != 0)
            for (int id : s.leftGroups.getOrDefault(c.user.uid, Set.of())) {
                Store.Group g = s.groups.get(id);
                if (g == null || g.session == session) gone.add(id);
            }
        o.i(0).i(1).i(s.listUc).i(mine.size() + gone.size());
        for (Store.Group g : mine) item(o, s, g, 1, session);
        for (int id : gone) {
            Store.Group g = s.groups.get(id);
            if (g != null) item(o, s, g, 2, session);
            else if (session) o.i(id).s(2).str("").s(0).str("").i(0).i(0);
            else o.i(id).s(2).str("").s(0).i(s.corp.cid).i(0);
        }
        c.reply(r, o);
    }

    private static void item(Wire.Out o, Store s, Store.Group g, int op, boolean session) {
        if (session) o.i(g.id).s(op).str(g.name).s(0).str(g.notice).i(s.corp.cid).i(g.host);
        else o.i(g.id).s(op).str(g.name).s(0).i(s.corp.cid).i(g.host);
    }

    /** 20102 / 20202: transId, groupId, clientUc, serverUc, curMaxUid, limit; every member in one part. */
    private static void members(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), id = r.in.i();
        Store.Group g = member(s, id, c.user.uid);
        Wire.Out o = new Wire.Out().i(trans);
        if (g == null) {
            c.reply(r, o.i(NOT_MEMBER).i(id).i(1).i(0).i(0).i(0));
            return;
        }
        o.i(0).i(id).i(1).i(g.uc).i(g.members.size()).i(g.members.size() + g.removed.size());
        for (Map.Entry<Integer, Integer> m : g.members.entrySet()) o.s(1).s(m.getValue()).i(s.corp.cid).i(m.getKey());
        for (int uid : g.removed) o.s(2).s(1).i(s.corp.cid).i(uid);
        c.reply(r, o);
    }

    /** 8080: GetQGroupInfoInPacket. */
    private static void info(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), id = r.in.i();
        Store.Group g = member(s, id, c.user.uid);
        Wire.Out o = new Wire.Out().i(trans);
        if (g == null || g.session) {
            c.reply(r, o.i(NOT_MEMBER).i(id));
            return;
        }
        o.i(0).i(id).i(g.id).str(g.name).str(g.notice).i(s.corp.cid).i(g.host).i(0).i(0).s(g.settings.getOrDefault(c.user.uid, 0));
        c.reply(r, o);
    }

    /** 20110 / 20210: transId, groupId, long clientMsgId, content; ack transId, status, clientMsgId, serverMsgId. */
    private static void send(TcpServer t, TcpServer.Conn c, TcpServer.Req r, boolean session) {
        int trans = r.in.i(), id = r.in.i();
        long clientId = r.in.l();
        String content = r.in.str();
        Store.Group g = member(t.store, id, c.user.uid);
        if (g == null || g.session != session) {
            c.reply(r, new Wire.Out().i(trans).i(NOT_ALLOWED));
            return;
        }
        Store.GroupMsg m = t.store.addGroupMsg(g, c.user.uid, clientId, content);
        c.reply(r, new Wire.Out().i(trans).i(0).l(clientId).l(m.id));
        for (int uid : g.members.keySet())
            if (uid != c.user.uid) t.push(uid, session ? 20211 : 20111, new Wire.Out().i(g.id));
    }

    /** 20112 / 20212: transId, long clientUc, type (0 all, 1 one), groupId, num (GroupMsgSyncInPacket). */
    private static void pull(Store s, TcpServer.Conn c, TcpServer.Req r, boolean session) {
        int trans = r.in.i();
        long since = r.in.l();
        int type = r.in.i(), id = r.in.i(), num = Math.max(1, r.in.i());
        List<Store.GroupMsg> found = new ArrayList<>();
        for (Store.Group g : s.groupsOf(c.user.uid, session))
            if (type == 0 || g.id == id)
                for (Store.GroupMsg m : g.msgs) if (m.id > since) found.add(m);
        found.sort((a, b) -> Long.compare(a.id, b.id));
        Wire.Out items = new Wire.Out();
        int n = 0;
        long uc = Math.max(since, s.lastGroupMsgId());
        for (; n < found.size() && n < num && items.size() < 40000; n++) { // frames are u16-sized
            Store.GroupMsg m = found.get(n);
            items.i(m.group).i(s.corp.cid).i(m.from).i(m.time).l(m.clientId).l(m.id).str(m.content);
            uc = m.id;
        }
        boolean more = n < found.size();
        Wire.Out o = new Wire.Out().i(trans).l(uc).i(type).i(1).i(n).raw(items.bytes());
        c.reply(r, o.i(more ? 1 : 0).i(0));
    }

    /** 8302 / 9002: transId, groupId, count, (cid, uid) pairs, event text. */
    private static void invite(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), id = r.in.i();
        r.in.i();
        List<Integer> uids = new ArrayList<>();
        while (r.in.left() >= 12 && r.in.b.getInt(r.in.b.position()) != r.in.left() - 4) {
            r.in.i();
            uids.add(r.in.i());
        }
        Store.Group g = member(s, id, c.user.uid);
        if (g != null) for (int uid : uids) s.addMember(g, uid);
        c.reply(r, new Wire.Out().i(trans).i(g == null ? NOT_MEMBER : 0));
    }

    /** 8017 (QGroupInfoInPacket2) / 9017 (GetSignatureInPacket): transId, groupId, name; 8018 notice to the others. */
    private static void rename(TcpServer t, TcpServer.Conn c, TcpServer.Req r) {
        Store s = t.store;
        int trans = r.in.i(), id = r.in.i();
        String name = r.in.str();
        Store.Group g = member(s, id, c.user.uid);
        if (g != null && !name.isEmpty()) {
            g.name = name;
            g.uc++;
            s.listUc++;
            if (!g.session)
                for (int uid : g.members.keySet())
                    if (uid != c.user.uid) t.push(uid, 8018, new Wire.Out().i(id).str(name));
        }
        c.reply(r, new Wire.Out().i(trans).i(g == null ? NOT_MEMBER : 0).i(id).str(g == null ? "" : g.name));
    }

    /** 8021 (QGroupResultInPacket) / 9021 (PairValueInPacket): transId, groupId, cid, uid, event text; 8022 notice. */
    private static void kick(TcpServer t, TcpServer.Conn c, TcpServer.Req r) {
        Store s = t.store;
        int trans = r.in.i(), id = r.in.i(), cid = r.in.i(), uid = r.in.i();
        Store.Group g = member(s, id, c.user.uid);
        int ret = g == null ? NOT_MEMBER : g.host != c.user.uid || uid == g.host || !g.members.containsKey(uid) ? NOT_ALLOWED : 0;
        if (ret == 0) {
            s.removeMember(g, uid);
            if (!g.session) {
                t.push(uid, 8022, new Wire.Out().i(id).i(cid).i(uid).i(0));
                for (int m : g.members.keySet())
                    if (m != c.user.uid) t.push(m, 8022, new Wire.Out().i(id).i(cid).i(uid).i(0));
            }
        }
        c.reply(r, new Wire.Out().i(trans).i(ret).i(id).i(cid).i(uid));
    }

    /** 8015 (ExitQgroupInPacket) / 9015 (GetExitNgroupInPacket): transId, groupId, event text. */
    private static void quit(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), id = r.in.i();
        Store.Group g = member(s, id, c.user.uid);
        if (g != null) {
            s.removeMember(g, c.user.uid);
            if (g.members.isEmpty()) s.groups.remove(id);
            else if (g.host == c.user.uid) g.members.replace(g.host = g.members.keySet().iterator().next(), 4);
        }
        c.reply(r, new Wire.Out().i(trans).i(g == null ? NOT_MEMBER : 0).i(id));
    }
}
