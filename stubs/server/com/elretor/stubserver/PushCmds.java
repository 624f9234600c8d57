// Stand-in for the app's backend (tests and the start command only, never in the app): the push-token report.
// 11001 (IMOApp.reportPushToken → NetFacade.sendStringIntRequest, QGroupStringOutPacket): int byte length +
// UTF-16LE JSON {deviceType, platForm, deviceToken}, then int push vendor (1 Xiaomi, 2 Huawei, 3 Getui). No reply
// (a local-only command for the client). The token is kept per logged-in user, per server; pushTokenOf reads it.
package com.elretor.stubserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

final class PushCmds {
    private static final Map<Store, Map<Integer, String>> TOKENS = Collections.synchronizedMap(new WeakHashMap<>());

    private PushCmds() {
    }

    static void register(TcpServer t) {
        Map<Integer, String> tokens = TOKENS.computeIfAbsent(t.store, k -> new HashMap<>());
        t.on(11001, (c, r) -> {
            if (c.user == null) return;
            String token;
            int vendor;
            try {
                token = Json.str(Json.obj(Json.parse(r.in.str())), "deviceToken");
                vendor = r.in.i();
            } catch (RuntimeException e) {
                return; // not a report the client builds: dropped, as there is no reply to carry an error
            }
            if (token != null && !token.isEmpty() && vendor >= 1 && vendor <= 3) tokens.put(c.user.uid, vendor + "|" + token);
        });
    }

    /** "vendor|token" last reported by uid's client, or null. */
    static String pushTokenOf(Store s, int uid) {
        Map<Integer, String> tokens = TOKENS.get(s);
        return tokens == null ? null : tokens.get(uid);
    }
}
