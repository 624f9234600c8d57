// Stand-in for the app's backend (tests and the start command only, never in the app): joining a group or session by
// its QR code, and the owner's answer to a join application.
// HTTP <domain>/QRInvite/?q=get/QRCode (common/group/GroupQrCodeRequest, the group QR screen): GET, reqData {token,
// reqId, cid, uid, groupId, device, type (1 group, 2 session)}; a member gets a PNG of the code the scanner reads
// (CaptureActivity: "qrdata=" + {"type", "uid" (the code's owner), "cid", "groupId"}); anyone else an empty body.
// HTTP <domain>/QRInvite/?q=check/Group and ?q=join/Group (common/group/CheckUserGroupRequest, JoinGroupRequest) with
// the {retCode, errMsg} envelope: reqData {token, reqId, cid, uid (the code's owner), checkUid | joinUid, joinCid,
// groupId, type (1 group, 2 session), device}. retCode 7 = already a member (check: "in"; join: success too),
// 0 = joined (session) / applied (group) / not a member, 1 = no such group, 2 = bad request, 6 = token expired,
// 407 = the code's owner left. A group join is an application to the group's creator.
// TCP 8029 (GetQGroupOfflineInPacket): the caller's undelivered group notices: transId, ret, endFlag, total, n,
// n x {msgId, msgType (9 = join application), cid, uid, groupId, groupId, str groupName, str text}.
// TCP 8025 (NetFacade.sendIntsStringRequest: transId, groupId, cid, uid, str event): the creator agrees; reply
// (QGroupOwnerAgreeJoinInPacket) transId, ret (0, 407 not the creator, 501 no such application), groupId.
package com.elretor.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class GroupQrApi {
    static final int IN_GROUP = 7, NO_GROUP = 1, BAD_REQUEST = 2, TOKEN_EXPIRED = 6, OWNER_LEFT = 407,
            NOT_ALLOWED = 407, NO_APPLICATION = 501, JOIN_APPLICATION = 9;

    /** A join application to a group's creator; delivered once by 8029. */
    static final class Application {
        int msgId, groupId, uid;
        boolean delivered;
    }

    /** Per server (its Store): the pending applications, shared by the HTTP and the TCP side. */
    private static final Map<Store, List<Application>> APPLICATIONS = Collections.synchronizedMap(new WeakHashMap<>());

    private GroupQrApi() {
    }

    private static List<Application> applications(Store s) {
        return APPLICATIONS.computeIfAbsent(s, k -> new ArrayList<>());
    }

    static void register(HttpFront h) {
        h.on(r -> r.path.endsWith("/QRInvite/") && "check/Group".equals(r.p("q")), r -> answer(h.store, r, false));
        h.on(r -> r.path.endsWith("/QRInvite/") && "join/Group".equals(r.p("q")), r -> answer(h.store, r, true));
        h.on(r -> r.path.endsWith("/QRInvite/") && "get/QRCode".equals(r.p("q")), r -> code(h.store, r));
    }

    static void register(TcpServer t) {
        Store s = t.store;
        t.on(8029, (c, r) -> {
            int trans = r.in.i();
            Wire.Out items = new Wire.Out();
            int n = 0;
            synchronized (s) {
                for (Application a : applications(s)) {
                    Store.Group g = s.groups.get(a.groupId);
                    if (a.delivered || g == null || g.host != c.user.uid) continue;
                    a.delivered = true;
                    n++;
                    items.i(a.msgId).i(JOIN_APPLICATION).i(s.corp.cid).i(a.uid).i(g.id).i(g.id).str(g.name)
                            .str(s.users.get(a.uid).name + " scanned the group's QR code");
                }
            }
            c.reply(r, new Wire.Out().i(trans).i(0).i(1).i(n).i(n).raw(items.bytes()));
        });
        t.on(8025, (c, r) -> {
            int trans = r.in.i(), groupId = r.in.i();
            r.in.i();
            int uid = r.in.i();
            int ret;
            synchronized (s) {
                Store.Group g = s.groups.get(groupId);
                Application found = null;
                for (Application a : applications(s)) if (a.groupId == groupId && a.uid == uid) found = a;
                ret = g == null || g.host != c.user.uid ? NOT_ALLOWED : found == null ? NO_APPLICATION : 0;
                if (ret == 0) {
                    s.addMember(g, uid);
                    applications(s).remove(found);
                }
            }
            c.reply(r, new Wire.Out().i(trans).i(ret).i(groupId));
        });
    }

    private static HttpFront.Resp code(Store s, HttpFront.Req r) throws Exception {
        Map<String, Object> req;
        int groupId, type;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
            groupId = num(req, "groupId");
            type = num(req, "type");
        } catch (RuntimeException e) {
            return HttpFront.Resp.bytes("image/png", new byte[0]);
        }
        Store.User me = SocialApi.byToken(s, req);
        Store.Group g = s.groups.get(groupId);
        if (me == null || g == null || g.session != (type == 2) || !g.members.containsKey(me.uid))
            return HttpFront.Resp.bytes("image/png", new byte[0]);
        String data = "{\"type\":" + type + ",\"uid\":" + me.uid + ",\"cid\":" + s.corp.cid + ",\"groupId\":" + g.id + "}";
        return HttpFront.Resp.bytes("image/png", QrApi.png("http://127.0.0.1/QRInvite/j?qrdata=" + URLEncoder.encode(data, StandardCharsets.UTF_8)));
    }

    private static int num(Map<String, Object> req, String k) {
        String v = Json.str(req, k);
        return v == null ? -1 : Integer.parseInt(v);
    }

    private static HttpFront.Resp answer(Store s, HttpFront.Req r, boolean join) {
        Map<String, Object> req;
        int owner, who, groupId, type;
        try {
            req = Json.obj(Json.parse(r.p("reqData")));
            owner = num(req, "uid");
            who = num(req, join ? "joinUid" : "checkUid");
            groupId = num(req, "groupId");
            type = num(req, "type");
        } catch (RuntimeException e) {
            return HttpFront.envelope(BAD_REQUEST, "bad reqData");
        }
        String repId = Json.str(req, "reqId");
        synchronized (s) {
            Store.User me = SocialApi.byToken(s, req);
            if (me == null) return HttpFront.envelope(TOKEN_EXPIRED, "token expired", "repId", repId);
            if (who < 0 || groupId < 0 || (type != 1 && type != 2))
                return HttpFront.envelope(BAD_REQUEST, "field missing", "repId", repId);
            Store.Group g = s.groups.get(groupId);
            if (g == null || g.session != (type == 2)) return HttpFront.envelope(NO_GROUP, "no such group", "repId", repId);
            if (g.members.containsKey(who)) return HttpFront.envelope(IN_GROUP, "already a member", "repId", repId);
            if (!join) return HttpFront.envelope(0, "", "repId", repId);
            if (who != me.uid) return HttpFront.envelope(BAD_REQUEST, "joinUid is not the caller", "repId", repId);
            if (!g.members.containsKey(owner)) return HttpFront.envelope(OWNER_LEFT, "the code's owner left", "repId", repId);
            if (type == 2) s.addMember(g, who);
            else {
                List<Application> apps = applications(s);
                Application a = new Application();
                a.msgId = apps.size() + 1;
                a.groupId = groupId;
                a.uid = who;
                apps.removeIf(old -> old.groupId == groupId && old.uid == who);
                apps.add(a);
            }
            return HttpFront.envelope(0, "", "repId", repId);
        }
    }
}
