// Stand-in for the app's backend (tests and the start command only, never in the app): the parts of the offline
// fetch after login besides one-to-one messages (20391, ChatCmds) and group/session pulls (20112/20212, GroupCmds):
// 8029 / 9029 offline group and session notices (GetQGroupOfflineInPacket / GetQGroupOfflineInPacket2); the 6025
// app-message sync is NoticeCmds'. The store keeps no group/session notices, so each answers "none", in one last
// part; without an answer the client's offline task waits for its 150 s timeout.
package com.elretor.stubserver;

final class OfflineCmds {
    private OfflineCmds() {
    }

    static void register(TcpServer t) {
        // transId; reply transId, ret, endFlag, total, num
        t.on(8029, (c, r) -> c.reply(r, new Wire.Out().i(r.in.i()).i(0).i(1).i(0).i(0)));
        t.on(9029, (c, r) -> c.reply(r, new Wire.Out().i(r.in.i()).i(0).i(1).i(0).i(0)));
    }
}
