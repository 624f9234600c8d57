// Stand-in for the app's backend (tests and the start command only, never in the app): editing one's own profile.
// 2007 (NetFacade.sendObjectRequest / common/profile/ProfileInfo.writeTo): int field mask, then the fields in
// ascending bit order (bits 3, 7-10 ints; the others int byte length + UTF-16LE). The stored fields it changes
// (name, gender, sign, mobile, email, position, tel, position description, work goal) are what 4010 and 3112 then read back; the reply (ProfileInPacket2) is
// int status, then the mask and the fields as they now stand.
package com.elretor.stubserver;

final class ProfileCmds {
    static final int BAD_REQUEST = 1, NOT_LOGGED_IN = 2;
    /** Bits whose field is an int; 0, 1, 15, 16 and 18 are never sent by the client, bit 14 is not editable. */
    private static final int INT_BITS = 1 << 3 | 1 << 7 | 1 << 8 | 1 << 9 | 1 << 10;

    private ProfileCmds() {
    }

    static void register(TcpServer t) {
        t.on(2007, (c, r) -> edit(t.store, c, r));
    }

    private static void edit(Store s, TcpServer.Conn c, TcpServer.Req r) {
        Store.User u = c.user;
        if (u == null) {
            c.reply(r, new Wire.Out().i(NOT_LOGGED_IN));
            return;
        }
        int mask;
        String name = u.name, sign = u.sign, mobile = u.mobile, email = u.email, position = u.position;
        String tel = u.tel, posDesc = u.posDesc, workGoal = u.workGoal;
        int sex = u.sex;
        try {
            mask = r.in.i();
            for (int bit = 2; bit <= 20; bit++) {
                if ((mask & (1 << bit)) == 0) continue;
                if ((INT_BITS & (1 << bit)) != 0) {
                    int v = r.in.i();
                    if (bit == 3) sex = v;
                    continue;
                }
                String v = r.in.str();
                switch (bit) {
                    case 2: name = v; break;
                    case 4: sign = v; break;
                    case 5: mobile = v; break;
                    case 6: email = v; break;
                    case 11: position = v; break;
                    case 12: tel = v; break;
                    case 19: posDesc = v; break;
                    case 20: workGoal = v; break;
                    default: break; // city, address...: not kept by this stand-in
                }
            }
        } catch (RuntimeException e) {
            c.reply(r, new Wire.Out().i(BAD_REQUEST));
            return;
        }
        if (name == null || name.trim().isEmpty() || (sex != 0 && sex != 1)) {
            c.reply(r, new Wire.Out().i(BAD_REQUEST));
            return;
        }
        u.name = name;
        u.sex = sex;
        u.sign = sign;
        u.mobile = mobile;
        u.email = email;
        u.position = position;
        u.tel = tel;
        u.posDesc = posDesc;
        u.workGoal = workGoal;
        Wire.Out o = new Wire.Out().i(0).i(mask);
        SessionCmds.profile(s, o, mask, u, u);
        c.reply(r, o);
    }
}
