// Stand-in for the app's backend, for the tests and the start command only (never compiled into the app):
// the IM server (binary TCP protocol) and the HTTP endpoints, both on 127.0.0.1, working on an in-memory store
// seeded from seed.txt beside this file. The app reaches it through its own server setting (debug_config
// version 1, login_ip = 127.0.0.1): TCP 6000 and HTTP 5722 are the ports it uses in that environment.
package com.elretor.stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StubServer {
    public static final int DEFAULT_TCP_PORT = 6000, DEFAULT_HTTP_PORT = 5722, TEAM_HTTP_PORT = 3000;
    static final String SEED = "stubs/server/com/elretor/stubserver/seed.txt";

    private final TcpServer tcp;
    private final HttpFront http;
    private final HttpFront team; // the task server port of the cloud environment (ServerConfig.getTeamServerPort)

    private StubServer(Store store, int tcpPort, int httpPort) throws IOException {
        tcp = new TcpServer(store, tcpPort);
        try {
            http = new HttpFront(store, httpPort, tcp.port());
            store.httpBase = "http://127.0.0.1:" + http.port();
        } catch (IOException e) {
            tcp.stop();
            throw e;
        }
        try {
            team = new HttpFront(store, TEAM_HTTP_PORT, tcp.port());
        } catch (IOException e) {
            http.stop();
            tcp.stop();
            throw e;
        }
    }

    /** Starts both servers on 127.0.0.1 (0 = any free port) with the data of seed.txt. */
    public static StubServer start(int tcpPort, int httpPort) {
        return start(tcpPort, httpPort, seedFile());
    }

    public static StubServer start(int tcpPort, int httpPort, Path seed) {
        try {
            return new StubServer(Store.load(seed), tcpPort, httpPort);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getTcpPort() {
        return tcp.port();
    }

    public int getHttpPort() {
        return http.port();
    }

    public void stop() {
        team.stop();
        http.stop();
        tcp.stop();
    }

    /** System property stubserver.seed, else seed.txt found from the working directory upwards. */
    static Path seedFile() {
        String p = System.getProperty("stubserver.seed");
        if (p != null) return Paths.get(p);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path f = dir.resolve(SEED);
            if (Files.isRegularFile(f)) return f;
        }
        throw new IllegalStateException("seed.txt not found: set -Dstubserver.seed=<path to " + SEED + ">");
    }

    /** Start command: java ... com.elretor.stubserver.StubServer [tcpPort [httpPort [seedFile]]]. */
    public static void main(String[] args) throws InterruptedException {
        int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.tcpPort", DEFAULT_TCP_PORT);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stubserver.httpPort", DEFAULT_HTTP_PORT);
        StubServer s = args.length > 2 ? start(tcpPort, httpPort, Paths.get(args[2])) : start(tcpPort, httpPort);
        System.out.println("stub server: TCP 127.0.0.1:" + s.getTcpPort() + ", HTTP 127.0.0.1:" + s.getHttpPort());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
