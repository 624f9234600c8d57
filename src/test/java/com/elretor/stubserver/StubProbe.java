package com.elretor.stubserver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test-side view into a running backend stand-in: who is connected, what its store holds, and the
 * live connections (to close one as a dropped network would). It reads the stand-in's state; it
 * changes none of its replies.
 */
public final class StubProbe {
    private final TcpServer tcp;

    public StubProbe(StubServer server) {
        tcp = (TcpServer) field(StubServer.class, server, "tcp");
    }

    private static Object field(Class<?> cls, Object owner, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public int uidOf(String account) {
        synchronized (tcp.store) {
            return tcp.store.find(null, account).uid;
        }
    }

    public boolean isOnline(int uid) {
        synchronized (tcp.store) {
            return tcp.isOnline(uid);
        }
    }

    /** The one-to-one messages the store holds for uid (not yet confirmed by uid's client), as sent. */
    public List<String> messagesTo(int uid) {
        List<String> out = new ArrayList<>();
        synchronized (tcp.store) {
            for (Store.Msg m : tcp.store.offline.getOrDefault(uid, new ArrayList<>())) out.add(m.content);
        }
        return out;
    }

    /** The messages the store holds for group or session id, as sent. */
    public List<String> groupMessages(int id) {
        List<String> out = new ArrayList<>();
        synchronized (tcp.store) {
            Store.Group g = tcp.store.groups.get(id);
            if (g != null) for (Store.GroupMsg m : g.msgs) out.add(m.content);
        }
        return out;
    }

    /** Checksums of the files the stand-in holds whole (uploaded). */
    public List<String> storedFiles() {
        List<String> out = new ArrayList<>();
        synchronized (tcp.store) {
            for (Map.Entry<String, FileApi.Stored> f : tcp.store.files.entrySet()) if (f.getValue().complete()) out.add(f.getKey());
        }
        return out;
    }

    /** Holds data whole under checksum fid, as a finished upload (FileApi's mobileUpLoad) leaves it. */
    public void holdFile(String fid, byte[] data) {
        synchronized (tcp.store) {
            FileApi.Stored f = tcp.store.files.computeIfAbsent(fid, k -> new FileApi.Stored());
            f.size = data.length;
            f.pieceCount = 1;
            f.pieces.put(0, data);
        }
    }

    /** Group or session id of the store as "id|name|notice|host|uid,uid,..", or null if none. */
    public String group(int id) {
        synchronized (tcp.store) {
            Store.Group g = tcp.store.groups.get(id);
            if (g == null) return null;
            StringBuilder m = new StringBuilder();
            for (int u : g.members.keySet()) m.append(m.length() == 0 ? "" : ",").append(u);
            return g.id + "|" + g.name + "|" + g.notice + "|" + g.host + "|" + m;
        }
    }

    /** Ids of the groups (session=false) or sessions (true) uid is in. */
    public List<Integer> groupsOf(int uid, boolean session) {
        synchronized (tcp.store) {
            List<Integer> out = new ArrayList<>();
            for (Store.Group g : tcp.store.groupsOf(uid, session)) out.add(g.id);
            return out;
        }
    }

    /** The last SMS code the stand-in sent to a phone number (what that phone's inbox would show), or null. */
    public String smsCodeTo(String number) {
        synchronized (tcp.store) {
            return AccountApi.smsCodeTo(tcp.store, number);
        }
    }

    /** "vendor|token" of the push token uid's client last reported (11001), or null. */
    public String pushTokenOf(int uid) {
        synchronized (tcp.store) {
            return PushCmds.pushTokenOf(tcp.store, uid);
        }
    }

    /** A one-to-one message from account's other client, as the 20310 send of ChatCmds takes it: stored for uid to and pushed (20311) to its live connections. */
    public void sendAs(String account, int to, String content) {
        synchronized (tcp.store) {
            Store.Msg m = tcp.store.addMsg(uidOf(account), to, content);
            tcp.push(to, 20311, new Wire.Out().i(0).i(tcp.store.corp.cid).i(m.from).i(m.id).str(content));
        }
    }

    /** Another member's client sends text to group or session id (as 20110/20210 do): the store keeps it and the members online get the new-message push. */
    public void sendAs(int from, int id, String text) {
        sendMessageAs(from, id, "{\"ver\":\"1\",\"app\":\"mob-a\",\"type\":12,\"guid\":\""
                + java.util.UUID.randomUUID() + "\",\"dt\":[{\"txt\":{\"v\":\"" + text + "\"}}]}");
    }

    /** Another member's client sends message content (the app's JSON form) to group or session id, as sendAs does its text. */
    public void sendMessageAs(int from, int id, String content) {
        synchronized (tcp.store) {
            Store.Group g = tcp.store.groups.get(id);
            tcp.store.addGroupMsg(g, from, System.nanoTime(), content);
            for (int uid : g.members.keySet()) if (uid != from) tcp.push(uid, g.session ? 20211 : 20111, new Wire.Out().i(id));
        }
    }

    /** A group host makes with members, as host's client would (GroupCmds' create, then invites): its id. */
    public int newGroupAs(int host, String name, int... members) {
        synchronized (tcp.store) {
            Store.Group g = tcp.store.newGroup(false, host, name, "");
            for (int uid : members) tcp.store.addMember(g, uid);
            return g.id;
        }
    }

    /** Group id's host removes uid, as GroupCmds' kick (8021) does: uid is told by the 8022 notice. */
    public void removeAs(int id, int uid) {
        synchronized (tcp.store) {
            tcp.store.removeMember(tcp.store.groups.get(id), uid);
            tcp.push(uid, 8022, new Wire.Out().i(id).i(tcp.store.corp.cid).i(uid).i(0));
        }
    }

    /** A call from account's client to uid (as CallApi's veriftAppUser starts one): kept, and uid gets the invite. */
    public void callAs(String account, int to, String channel) {
        synchronized (tcp.store) {
            CallApi.invite(tcp.store, tcp.store.find(null, account), channel, new ArrayList<>(List.of(to)), "");
        }
    }

    /** account's app answers the call of channel with type (as CallApi's userAnswer takes it): kept, and uid to gets the answer. */
    public void answerAs(String account, String channel, int type, int to) {
        synchronized (tcp.store) {
            CallApi.answered(tcp.store, tcp.store.find(null, account), tcp.store.calls.get(channel), type, to, "");
        }
    }

    /** The call the stand-in keeps for channel (its invite as sent, then the receipts and answers), or null. */
    public String call(String channel) {
        synchronized (tcp.store) {
            Map<String, Object> c = tcp.store.calls.get(channel);
            return c == null ? null : Json.write(c);
        }
    }

    /** From now on keeps each request body of cmd the stand-in takes (decrypted), in order; its handling and replies stay as they are. */
    @SuppressWarnings("unchecked")
    public List<byte[]> requestsOf(int cmd) {
        List<byte[]> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        synchronized (tcp.store) {
            Map<Integer, TcpServer.Cmd> cmds = (Map<Integer, TcpServer.Cmd>) field(TcpServer.class, tcp, "cmds");
            TcpServer.Cmd handler = cmds.get(cmd);
            cmds.put(cmd, (c, r) -> {
                got.add(r.body.clone());
                handler.run(c, r);
            });
        }
        return got;
    }

    /** Closes every live connection of uid, as a dropped network would. */
    @SuppressWarnings("unchecked")
    public int dropConnections(int uid) {
        List<TcpServer.Conn> conns;
        synchronized (tcp.store) {
            Map<Integer, List<TcpServer.Conn>> online = (Map<Integer, List<TcpServer.Conn>>) field(TcpServer.class, tcp, "online");
            conns = new ArrayList<>(online.getOrDefault(uid, new ArrayList<>()));
        }
        for (TcpServer.Conn c : conns) c.close();
        return conns.size();
    }
}
