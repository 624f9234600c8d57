// Stand-in for the app's backend (tests and the start command only, never in the app): the app notices (appId 1,
// {FunctionType, FunctionId, Content}) the server keeps for each user. 6023 (ContentInPacket: noticeId 1, status 0)
// tells a user's live connections that notices wait; 6025 (AppMsgSyncInPacket) hands out those after the client's
// sync point. Kept here: the seed's banners (1900) and system messages (200, FunctionId: the message's id), waiting for
// every user from the start, and what CorpApi sends when
// it happens: company operation notices (2800), the verifier flag of a new application (1500), a colleague leaving (2300);
// and the call service's notices (appId 9, CallApi: a call invite 3300, an answer 3400, a receipt 3500).
package com.elretor.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NoticeCmds {
    static final int SYS_MSG = 200, BANNERS = 1900, NEW_APPLY = 1500, CORP_USERS = 2300, OPERATION = 2800;

    private static final class Notice {
        long point;
        int time, from, app = 1;
        String body;
    }

    private final TcpServer t;
    private final Map<Integer, List<Notice>> kept = new HashMap<>();
    private long next = 1;

    private NoticeCmds(TcpServer t) {
        this.t = t;
    }

    static void register(TcpServer t) {
        NoticeCmds n = new NoticeCmds(t);
        t.store.notices = n;
        t.on(6025, (c, r) -> n.sync(c, r));
    }

    /** Keeps a notice of functionType (content: its JSON) for uid and tells uid's live connections to fetch it. */
    void send(int uid, int from, int functionType, Map<String, Object> content) {
        send(uid, from, 1, functionType, content);
    }

    /** The same for the notices of app appId (1: app notices, 9: the call service's). */
    void send(int uid, int from, int appId, int functionType, Map<String, Object> content) {
        List<Notice> l = of(uid);
        keep(l, from, functionType, 0, content);
        l.get(l.size() - 1).app = appId;
        t.push(uid, 6023, new Wire.Out().i(1).i(0));
    }

    private void keep(List<Notice> l, int from, int functionType, int functionId, Map<String, Object> content) {
        Notice n = new Notice();
        n.point = next++;
        n.time = Store.now();
        n.from = from;
        n.body = Json.write(Json.of("FunctionType", functionType, "FunctionId", functionId, "Content", Json.write(content)));
        l.add(n);
    }

    /** uid's notices; a user's list starts with the seed's banners and system messages (pictures and pages served by BannerApi). */
    private List<Notice> of(int uid) {
        List<Notice> l = kept.get(uid);
        if (l == null) {
            kept.put(uid, l = new ArrayList<>());
            List<Object> ads = new ArrayList<>();
            for (String[] b : t.store.banners)
                ads.add(Json.of("ad", Json.of("id", Integer.parseInt(b[1]), "title", b[2], "startTime", 0, "endTime", 0,
                        "deleteStrategy", 0, "imageURL", t.store.httpBase + "/banner/" + b[1] + ".png",
                        "linkURL", t.store.httpBase + "/banner/" + b[1] + ".html")));
            if (!ads.isEmpty()) keep(l, 0, BANNERS, 0, Json.of("advertisements", ads));
            for (String[] m : t.store.sysMsgs)
                keep(l, 0, SYS_MSG, Integer.parseInt(m[1]), Json.of("Title", m[2], "Desc", m[3], "Guid", "sysmsg" + m[1] + ".png",
                        "ImgUrl", t.store.httpBase + "/sysmsg/" + m[1] + ".png", "Link", t.store.httpBase + "/sysmsg/" + m[1] + ".html"));
        }
        return l;
    }

    /**
     * transId, syncType, count, long syncPoint; reply transId, err, more (1: ask again), endFlag 1, offset, n,
     * n x {long syncPoint, int appId, str sourceId, long serverMsgId, int time, int cid, int uid, str message}.
     */
    private void sync(TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i();
        r.in.i();
        int count = Math.max(1, r.in.i());
        long after = r.in.l();
        List<Notice> due = new ArrayList<>();
        for (Notice n : of(c.user.uid)) if (n.point > after) due.add(n);
        int n = Math.min(count, due.size());
        Wire.Out o = new Wire.Out().i(trans).i(0).i(due.size() > n ? 1 : 0).i(1).i(0).i(n);
        for (Notice x : due.subList(0, n))
            o.l(x.point).i(x.app).str("").l(x.point).i(x.time).i(t.store.corp.cid).i(x.from).str(x.body);
        c.reply(r, o);
    }
}
