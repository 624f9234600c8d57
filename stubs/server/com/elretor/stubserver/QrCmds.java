// Stand-in for the app's backend (tests and the start command only, never in the app): signing a PC client in from
// the phone (20602, NetFacade.sendLoginInfoRequest): transId, the scanned QR key and a JSON with the phone user's
// token (both strings: int length + UTF-8 + 0). The reply is GroupCodeInPacket: transId, status byte (0 signed in,
// 1 bad key or token, 2 key already used). A key signs in once.
package com.elretor.stubserver;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class QrCmds {
    static final int BAD = 1, USED = 2;

    private QrCmds() {
    }

    static void register(TcpServer t) {
        Set<String> signedIn = new HashSet<>();
        t.on(20602, (c, r) -> {
            int trans = r.in.i();
            String key = r.in.utf8z();
            int status;
            try {
                Map<String, Object> info = Json.obj(Json.parse(r.in.utf8z()));
                Integer uid = t.store.tokens.get(Json.str(info, "token"));
                if (key.isEmpty() || uid == null || c.user == null || uid != c.user.uid) status = BAD;
                else status = signedIn.add(key) ? 0 : USED;
            } catch (RuntimeException e) {
                status = BAD;
            }
            c.reply(r, new Wire.Out().i(trans).raw(new byte[]{(byte) status}));
        });
    }
}
