// Stand-in for the app's backend (tests and the start command only, never in the app): one-to-one chat.
// 20310 send (ack + 20311 push to the receiver's live connections; a recall takes the recalled message out of
// the receiver's undelivered ones), 5008 receipt, 1100 unread ack,
// 20391 offline fetch, 20320 offline delete, 5500/5501/5502 read receipts.
package com.elretor.stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ChatCmds {
    private static final int PAGE = 50, PART_BYTES = 40000;

    private ChatCmds() {
    }

    static void register(TcpServer t) {
        Store s = t.store;
        t.on(20310, (c, r) -> send(t, c, r));
        t.on(5008, (c, r) -> {   // receipt of a 20311 push: fromCid, fromUid, msgId
            r.in.i();
            int from = r.in.i(), id = r.in.i();
            confirm(s, c.user.uid, m -> m.id == id && m.from == from);
        });
        t.on(1100, (c, r) -> { }); // unread acknowledgement list: local only, nothing kept
        t.on(20391, (c, r) -> offline(s, c, r));
        t.on(5501, (c, r) -> {   // I read up to msgId from peer: transId, peerCid, peerUid, msgId
            int trans = r.in.i(), peerCid = r.in.i(), peer = r.in.i(), upTo = r.in.i();
            s.reads.merge((long) c.user.uid << 32 | peer, upTo, Math::max);
            c.reply(r, new Wire.Out().i(trans).i(0));
            t.push(peer, 5502, new Wire.Out().i(0).i(s.corp.cid).i(c.user.uid).i(upTo));
        });
        t.on(5500, (c, r) -> {   // how far did these peers read my messages: transId, n, n x {uid, value}
            int trans = r.in.i(), n = r.in.i();
            Wire.Out o = new Wire.Out().i(trans).i(0).i(n);
            for (int k = 0; k < n; k++) {
                int peer = r.in.i();
                r.in.i();
                o.i(s.corp.cid).i(peer).i(s.reads.getOrDefault((long) peer << 32 | c.user.uid, 0));
            }
            c.reply(r, o);
        });
        t.on(20320, (c, r) -> {
            int trans = r.in.i(), upTo = r.in.i();
            confirm(s, c.user.uid, m -> m.id <= upTo);
            c.reply(r, new Wire.Out().i(trans).i(0).i(upTo));
        });
    }

    /** transId, toCid, toUid, long clientMsgId, str content; ack transId, long clientMsgId, int serverMsgId. */
    private static void send(TcpServer t, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), toCid = r.in.i(), toUid = r.in.i();
        long clientId = r.in.l();
        String content = r.in.str();
        Store s = t.store;
        if ((toCid != s.corp.cid && toCid != Integer.MAX_VALUE) || !s.users.containsKey(toUid)) { // MAX_VALUE: no company given
            c.reply(r, new Wire.Out().i(trans).l(clientId).i(0)); // no server id: not delivered
            return;
        }
        String recalled = recalledGuid(content);
        if (recalled != null && s.offline.containsKey(toUid)) // a recall: the recalled message is no longer delivered
            s.offline.get(toUid).removeIf(o -> o.from == c.user.uid && recalled.equals(Json.str(Json.obj(Json.parse(o.content)), "guid")));
        Store.Msg m = s.addMsg(c.user.uid, toUid, content);
        c.reply(r, new Wire.Out().i(trans).l(clientId).i(m.id));
        t.push(toUid, 20311, new Wire.Out().i(0).i(s.corp.cid).i(m.from).i(m.id).str(content));
    }

    /** The guid a recall message names ({"recall":{"guid":..}}), or null. */
    private static String recalledGuid(String content) {
        try {
            Object recall = Json.obj(Json.parse(content)).get("recall");
            return recall == null ? null : Json.str(Json.obj(recall), "guid");
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private static void confirm(Store s, int uid, java.util.function.Predicate<Store.Msg> which) {
        List<Store.Msg> l = s.offline.get(uid);
        if (l == null) return;
        for (Iterator<Store.Msg> it = l.iterator(); it.hasNext(); ) if (which.test(it.next())) it.remove();
    }

    /** Every unconfirmed message, in parts of at most PAGE messages or PART_BYTES (frames are u16-sized); last part endFlag 1. */
    private static void offline(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i();
        List<Store.Msg> all = new ArrayList<>(s.offline.getOrDefault(c.user.uid, new ArrayList<>()));
        int k = 0;
        do {
            Wire.Out items = new Wire.Out();
            int n = 0;
            for (; k < all.size() && n < PAGE && items.size() < PART_BYTES; k++, n++) {
                Store.Msg m = all.get(k);
                items.i(s.corp.cid).i(m.from).i(m.time).str(m.content).i(s.corp.cid).i(m.to).i(m.id);
            }
            Wire.Out o = new Wire.Out().i(trans).i(0).i(k >= all.size() ? 1 : 0).i(all.size()).i(n);
            c.reply(r, o.raw(items.bytes()).i(0));
        } while (k < all.size());
    }
}
