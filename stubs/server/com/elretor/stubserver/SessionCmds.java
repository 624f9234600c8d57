// Stand-in for the app's backend (tests and the start command only, never in the app): login (1002), heartbeat
// (1001), logout (1003), login-over (1007), version report (11000: the release of seed.txt), own profile (4010), corp info (2001) and
// user info (3112, 4019 strangers), settings (21600 sync, 21601 do-not-disturb, 21602 remind category). Layouts: those of the client's in-packets for these commands.
package com.elretor.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

final class SessionCmds {
    /**
     * Mirror of com.elretor.network.conn.NetworkConstants.keySeed (the client decrypts the 1002/1016 replies with
     * MD5(keySeed.getBytes()), network/packet/EncryptedLoginInPacket.java). That class is app code that may stay
     * out of the test build, so the value is written here the same way.
     */
    static final String KEY_SEED = "imo_login_key_seed";

    // login reply codes the client handles (LoginActivity.OnLoginResult: 102/123 = wrong account or password)
    static final int NO_ACCOUNT = 102, BAD_PASSWORD = 123;

    private SessionCmds() {
    }

    static void register(TcpServer t) {
        t.on(1002, (c, r) -> login(t, c, r));
        t.on(1001, (c, r) -> c.reply(r, new Wire.Out().i(Store.now())));
        t.on(1003, (c, r) -> {
            c.reply(r, new Wire.Out());
            t.gone(c);
        });
        t.on(1007, (c, r) -> { });   // login over: no reply
        t.on(11000, (c, r) -> version(t.store, c, r));
        t.on(4010, (c, r) -> ownProfile(t.store, c, r));
        t.on(2001, (c, r) -> corpInfo(t.store, c, r));
        t.on(3112, (c, r) -> userInfo(t.store, c, r));
        t.on(4019, (c, r) -> strangers(t.store, c, r));
        t.on(21600, (c, r) -> settings(c, r));
        t.on(21601, (c, r) -> {  // transId, open flag, [delay, duration, reply type, reply text]
            int trans = r.in.i(), open = r.in.i();
            c.user.dnd = open == 1 ? new int[]{r.in.i(), r.in.i(), r.in.i()} : null;
            c.user.dndReply = open == 1 ? r.in.str() : "";
            c.reply(r, new Wire.Out().i(trans).i(open).i(0));
        });
        t.on(21602, (c, r) -> {  // transId, category
            int trans = r.in.i();
            c.user.remind = r.in.i();
            c.reply(r, new Wire.Out().i(trans).i(0));
        });
    }

    /** The parsed 1002 body (LoginOutPacket.buildLoginPacket). */
    static final class Login {
        String domain, account;
        byte[] md5Pwd, token;
    }

    static Login parseLogin(byte[] plain, boolean overseas) {
        try {
            Wire.In in = new Wire.In(plain);
            Login l = new Login();
            in.u8();                 // loginType
            l.domain = in.str();     // mouNum = corp account
            l.account = in.str();    // user account
            l.md5Pwd = in.raw(16);
            in.s();
            in.u8();
            in.s();                  // density
            if (overseas) in.s();    // ServerConfig.getDefaultShort()
            int resLevel = in.u8();
            in.str();                // locCode
            in.utf8z();              // device id
            in.str();                // "android-<model>"
            if ((resLevel & 2) != 0) {
                byte[] tok = in.raw(in.i());
                l.token = Arrays.copyOf(tok, Math.max(0, tok.length - 2));
                in.utf8z();          // ioType
            }
            in.i();
            in.i();
            return in.left() == 0 ? l : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void login(TcpServer t, TcpServer.Conn c, TcpServer.Req r) {
        byte[] b = r.body;
        if (b.length < 32) return;
        byte[] plain = Wire.decrypt(Arrays.copyOf(b, 16), Arrays.copyOfRange(b, 16, b.length));
        if (plain == null) return;
        Login l = parseLogin(plain, true);
        if (l == null) l = parseLogin(plain, false);
        byte[] seedKey = Wire.md5(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        Wire.Out o = new Wire.Out();
        Store s = t.store;
        Store.User u = l == null ? null : s.find(l.domain, l.account);
        if (u == null && l != null && l.token != null) { // a token login names its user by the token (a mobile login sends the port suffix as domain)
            Integer byToken = s.tokens.get(Base64.getEncoder().encodeToString(l.token));
            if (byToken != null) u = s.users.get(byToken);
        }
        int ret = 0;
        if (u == null) ret = NO_ACCOUNT;
        else {
            Integer byToken = l.token == null ? null : s.tokens.get(Base64.getEncoder().encodeToString(l.token));
            boolean ok = (byToken != null && byToken == u.uid)
                    || Arrays.equals(l.md5Pwd, Wire.md5(u.password.getBytes(StandardCharsets.UTF_8)));
            if (!ok) ret = BAD_PASSWORD;
        }
        if (ret != 0) {
            c.send(1002, r.seq, o.s(ret).bytes(), seedKey);
            return;
        }
        byte[] sessionKey = Wire.randomKey();
        int ip = 0x7F000001; // 127.0.0.1: the IM server list points here
        CorpApi.Org org = CorpApi.orgOf(s, u.uid); // the company the user is in now, if any
        o.s(0).i(org == null ? Integer.MAX_VALUE : org.cid).i(u.uid).raw(sessionKey);
        o.s(1).i(ip).s(t.port());
        o.s(0); // no stream server: the stand-in serves no HTTP proxy, files go over HTTP
        o.i(Store.now()).i(s.corp.uc).i(0).i(0).i(org != null && org.cid == s.corp.cid ? s.corp.policy : 0) // serverTime, corpUc, regular/im authority, the company's clientPolicy
                .i(OrgCmds.MOBILE_ONLINE).i(0)        // own status (online on a phone), manageAuthority
                .i(u.contactUc).i(org == null ? 0 : 1).raw(org == null ? new byte[0] : new Wire.Out().i(org.cid).bytes()) // contactListUc, corpNum, cids
                .i(u.collectUc);                      // collectContactListUc
        c.send(1002, r.seq, o.bytes(), seedKey);
        c.key = sessionKey;
        c.user = u;
        t.loggedIn(c);
        OrgCmds.statusChanged(t, u, OrgCmds.MOBILE_ONLINE);
    }

    private static void ownProfile(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), cid = r.in.i(), uid = r.in.i(), mask = r.in.i() & 0x7FFF;
        Store.User u = s.users.get(uid);
        Wire.Out o = new Wire.Out().i(trans);
        if (u == null || cid != s.corp.cid) {
            c.reply(r, o.i(NO_ACCOUNT));
            return;
        }
        o.i(0).i(cid).i(uid).i(mask); // the user's cid and uid (QGroupInfoBasePacket: UserProfileItem.setVersion/setLevel)
        profile(s, o, mask, u, c.user);
        c.reply(r, o);
    }

    /** Profile fields by bit (QGroupInfoBasePacket.parseFields / QGroupUserInfoInPacket.readOptionalFields). */
    static void profile(Store s, Wire.Out o, int mask, Store.User u, Store.User viewer) {
        for (int bit = 0; bit <= 20; bit++) {
            if ((mask & (1 << bit)) == 0) continue;
            switch (bit) {
                case 0: o.str(u.account); break;
                case 1: o.str(s.corp.account); break;
                case 2: o.str(u.name); break;
                case 4: o.str(u.sign); break;
                case 5: o.str(u.mobile); break;
                case 6: o.str(u.email); break;
                case 11: o.str(u.position); break;
                case 12: o.str(u.tel); break;
                case 13: case 14: o.str(""); break;
                case 17: o.str(join(u)); break;
                case 19: o.str(u.posDesc); break;  // position description (ProfileInfo bio)
                case 20: o.str(u.workGoal); break; // work goal (ProfileInfo photo)
                case 3: o.i(u.sex); break;
                case 7: case 8: case 9: case 10: o.i(0); break;
                default: break; // 15, 16, 18: no bytes
            }
        }
    }

    static String join(Store.User u) {
        StringBuilder b = new StringBuilder();
        for (int d : u.depts) b.append(b.length() == 0 ? "" : ",").append(d);
        return b.toString();
    }

    /** 4019 (BatchGetStrangerInPacket): ret, transId, endFlag, total, n x {cid, uid, subret, corp, account, name, sex}. */
    private static void strangers(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i();
        r.in.i();
        int n = r.in.i();
        Wire.Out o = new Wire.Out().i(0).i(trans).i(1).i(n).i(n);
        for (int k = 0; k < n; k++) {
            int cid = r.in.i(), uid = r.in.i();
            Store.User u = cid == s.corp.cid ? s.users.get(uid) : null;
            o.i(cid).i(uid);
            if (u == null) o.i(NO_ACCOUNT);
            else o.i(0).str(s.corp.account).str(u.account).str(u.name).i(u.sex);
        }
        c.reply(r, o);
    }

    /**
     * 11000 (NetFacade.sendVersionInfo: byte major, short build, ...; reply UpdateVersionInPacket): flag bit 0 = a
     * version is known, bit 2 = tell the user (the offered release is newer), major, short build, devNo, description,
     * download URL, then int major and int build.
     */
    private static void version(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int major = r.in.u8(), build = r.in.s();
        String[] v = s.release;
        int newMajor = v == null ? major : Integer.parseInt(v[1]), newBuild = v == null ? build : Integer.parseInt(v[2]);
        boolean newer = newMajor > major || (newMajor == major && newBuild > build);
        c.reply(r, new Wire.Out().raw(new byte[]{(byte) (newer ? 5 : 1), (byte) newMajor}).s(newBuild).raw(new byte[]{1})
                .str(v == null ? "" : v[3]).str(v == null ? "" : v[4]).i(newMajor).i(newBuild));
    }

    /** 21600: transId, uid (task2/DndSettingTask); reply transId, mask, status; bit 0 do-not-disturb, bit 1 remind. */
    private static void settings(TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), mask = 3;
        Store.User u = c.user;
        Wire.Out o = new Wire.Out().i(trans).i(mask).i(0);
        if ((mask & 1) != 0) {
            if (u.dnd == null) o.i(1);
            else o.i(0).i(u.dnd[0]).i(u.dnd[1]).i(u.dnd[2]).str(u.dndReply).i(2); // 2 = DndModelInfo.STATUS_ENABLED
        }
        if ((mask & 2) != 0) {
            if (u.remind == null) o.i(1);
            else o.i(0).i(u.remind);
        }
        c.reply(r, o);
    }

    /** Corp fields by bit: s = string, i = int (CorpMaskItem.readField). */
    private static final String CORP_TYPES = "ssssiiissssssisisssssiiiss";

    private static void corpInfo(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int cid = r.in.i(), mask = r.in.i() & 0x3FFFFFF;
        Wire.Out o = new Wire.Out();
        if (cid != s.corp.cid) {
            c.reply(r, o.s(NO_ACCOUNT).i(cid));
            return;
        }
        o.s(0).i(cid).i(mask);
        for (int bit = 0; bit < CORP_TYPES.length(); bit++) {
            if ((mask & (1 << bit)) == 0) continue;
            if (CORP_TYPES.charAt(bit) == 'i') o.i(bit == 4 ? 1 : bit == 22 ? s.users.size() : 0);
            else o.str(bit == 0 || bit == 3 ? s.corp.account : bit == 1 ? s.corp.shortName : bit == 2 ? s.corp.name
                    : bit == 12 ? s.corp.addr : bit == 16 ? s.corp.tel : bit == 19 ? s.corp.email : "");
        }
        c.reply(r, o);
    }

    private static void userInfo(Store s, TcpServer.Conn c, TcpServer.Req r) {
        int trans = r.in.i(), maskA = r.in.i(), maskB = r.in.i(), n = r.in.i();
        Wire.Out o = new Wire.Out().i(trans).i(0).i(maskA).i(maskB).i(n);
        for (int k = 0; k < n; k++) {
            int cid = r.in.i(), uid = r.in.i();
            Store.User u = cid == s.corp.cid || cid == Integer.MAX_VALUE ? s.users.get(uid) : null; // MAX_VALUE: any company
            o.i(cid).i(uid);
            if (u == null) {
                o.i(NO_ACCOUNT);
                continue;
            }
            o.i(0);
            for (int bit = 0; bit <= 13; bit++) { // QGroupUserInfoInPacket.readBasicFields
                if ((maskA & (1 << bit)) == 0) continue;
                switch (bit) {
                    case 0: o.str(u.account); break;
                    case 1: o.str(u.name); break;
                    case 3: o.str(u.position); break;
                    case 5: o.str(u.sign); break;
                    case 6: o.str(u.mobile); break;
                    case 7: o.str(u.email); break;
                    case 12: o.str(u.mobile); break; // the bound mobile account
                    case 10: case 13: o.str(""); break;
                    case 2: o.i(u.sex); break;
                    default: o.i(0); break; // 4, 8, 9, 11
                }
            }
            o.i(1).i(s.corp.cid).i(0); // one corp: its cid, status 0
            profile(s, o, maskB, u, c.user);
        }
        c.reply(r, o);
    }
}
