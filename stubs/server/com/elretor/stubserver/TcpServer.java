// Stand-in for the app's backend (tests and the start command only, never in the app): the IM server's TCP side.
// One thread per client connection; 2-byte framed packets with the 29-byte header;
// every reply echoes the request's header sequence, pushes carry sequence 0. Handlers live in the *Cmds files.
package com.elretor.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Inflater;

final class TcpServer {
    interface Cmd {
        void run(Conn c, Req r) throws Exception;
    }

    static final class Req {
        int cmd, seq, hdrCid, hdrUid;
        byte[] body;
        Wire.In in;
    }

    final class Conn implements Runnable {
        final Socket socket;
        private final OutputStream out;
        byte[] key;          // session key handed out in the 1002 reply
        Store.User user;     // null until logged in

        Conn(Socket s) throws IOException {
            socket = s;
            out = s.getOutputStream();
        }

        synchronized void send(int cmd, int seq, byte[] plain, byte[] withKey) {
            try {
                out.write(Wire.frame(cmd, seq, withKey, plain, user == null ? 0 : cid()));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /** The company the user is in now (CorpApi), else none (Integer.MAX_VALUE, as the client marks it). */
        int cid() {
            CorpApi.Org org = CorpApi.orgOf(store, user.uid);
            return org == null ? Integer.MAX_VALUE : org.cid;
        }

        void send(int cmd, int seq, byte[] plain) {
            send(cmd, seq, plain, key);
        }

        void reply(Req r, Wire.Out o) {
            send(r.cmd, r.seq, o.bytes());
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int len = in.readUnsignedShort();
                    if (len < Wire.HEADER) break; // not this protocol
                    byte[] f = new byte[len];
                    f[0] = (byte) (len >>> 8);
                    f[1] = (byte) len;
                    in.readFully(f, 2, len - 2);
                    handle(this, f);
                }
            } catch (EOFException | java.net.SocketException ignored) {
            } catch (Exception e) {
                System.err.println("stub-server tcp: " + e);
            } finally {
                close();
                conns.remove(this);
                synchronized (store) {
                    gone(this);
                }
            }
        }
    }

    final Store store;
    private final ServerSocket server;
    private final Map<Integer, Cmd> cmds = new HashMap<>();
    private final Map<Integer, List<Conn>> online = new HashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    TcpServer(Store store, int port) throws IOException {
        this.store = store;
        store.tcp = this;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        SessionCmds.register(this);
        OrgCmds.register(this);
        ChatCmds.register(this);
        GroupCmds.register(this);
        QrCmds.register(this);
        ProfileCmds.register(this);
        PushCmds.register(this);
        SelfChatCmds.register(this);
        OfflineCmds.register(this);
        NoticeCmds.register(this);
        GroupQrApi.register(this);
        Thread t = new Thread(this::accept, "stub-server-tcp");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void on(int cmd, Cmd c) {
        cmds.put(cmd, c);
    }

    private void accept() {
        while (running) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                Thread t = new Thread(c, "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) System.err.println("stub-server accept: " + e);
            }
        }
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    private void handle(Conn c, byte[] f) throws Exception {
        ByteBuffer h = ByteBuffer.wrap(f);
        Req r = new Req();
        h.getShort();
        r.cmd = h.getShort() & 0xFFFF;
        r.seq = h.getInt();
        h.get();
        r.hdrCid = h.getInt();
        r.hdrUid = h.getInt();
        h.getInt();
        int zip = h.getInt();
        int orig = h.getInt();
        byte[] body = new byte[f.length - Wire.HEADER];
        h.get(body);
        if (r.cmd != 1002) {
            if (c.key == null && body.length > 0) return; // nothing but login before login
            body = Wire.decrypt(c.key, body);
            if (body == null) return;
            if (zip == 1) body = inflate(body, orig);
        }
        r.body = body;
        r.in = new Wire.In(body);
        Cmd cmd = cmds.get(r.cmd);
        if (cmd == null) {
            System.err.println("stub-server: no handler for command " + r.cmd);
            return;
        }
        if (r.cmd != 1002 && c.user == null) return;
        synchronized (store) {
            try {
                cmd.run(c, r);
            } catch (RuntimeException e) { // a malformed body: drop the packet, keep the connection
                System.err.println("stub-server: bad command " + r.cmd + ": " + e);
            }
        }
    }

    private static byte[] inflate(byte[] b, int orig) throws Exception {
        Inflater inf = new Inflater();
        inf.setInput(b);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[Math.max(orig, 256)];
        while (!inf.finished()) {
            int n = inf.inflate(buf);
            if (n == 0 && (inf.needsInput() || inf.needsDictionary())) break;
            o.write(buf, 0, n);
        }
        inf.end();
        return o.toByteArray();
    }

    // ---- who is online ----
    void loggedIn(Conn c) {
        online.computeIfAbsent(c.user.uid, k -> new ArrayList<>()).add(c);
    }

    void gone(Conn c) {
        if (c.user == null) return;
        List<Conn> l = online.get(c.user.uid);
        if (l != null && l.remove(c) && l.isEmpty()) {
            online.remove(c.user.uid);
            OrgCmds.statusChanged(this, c.user, 0);
        }
        c.user = null;
    }

    boolean isOnline(int uid) {
        return online.containsKey(uid);
    }

    /** Sends a push (sequence 0) to every live connection of uid; returns whether one was there. */
    boolean push(int uid, int cmd, Wire.Out body) {
        List<Conn> l = online.get(uid);
        if (l == null) return false;
        byte[] b = body.bytes();
        for (Conn c : new ArrayList<>(l)) c.send(cmd, 0, b);
        return true;
    }

    /** 6023 (ContentInPacket) with its content along: notice id 1, status 1, {FunctionType, FunctionId, Content}. */
    boolean notice(int uid, int functionType, Object content) {
        return push(uid, 6023, new Wire.Out().i(1).i(1).str(Json.write(Json.of("FunctionType", functionType,
                "FunctionId", 0, "Content", Json.write(content)))));
    }
}
