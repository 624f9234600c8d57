// Stand-in for the app's backend (tests and the start command only, never in the app): "My computer", the chat
// with oneself that passes messages to one's other devices. 20410 send: transId, long clientMsgId, str content;
// ack (CountInPacket) transId, status, long clientMsgId, int serverMsgId. The message is kept, like a one-to-one
// message, for the user's device that fetches it next (20391).
package com.elretor.stubserver;

final class SelfChatCmds {
    static final int BAD_REQUEST = 5006;

    private SelfChatCmds() {
    }

    static void register(TcpServer t) {
        t.on(20410, (c, r) -> {
            int trans = r.in.i();
            if (r.in.left() < 12) {
                c.reply(r, new Wire.Out().i(trans).i(BAD_REQUEST).l(0).i(0));
                return;
            }
            long clientId = r.in.l();
            String content = r.in.str();
            Store.Msg m = t.store.addMsg(c.user.uid, c.user.uid, content);
            c.reply(r, new Wire.Out().i(trans).i(0).l(clientId).i(m.id));
        });
    }
}
