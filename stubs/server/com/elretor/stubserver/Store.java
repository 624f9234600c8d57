// Stand-in for the app's backend (tests and the start command only, never in the app): the in-memory store of
// the company, its departments and members (with passwords), contacts, groups, sessions and messages,
// seeded from the plain data file seed.txt beside this class (format described at its top).
package com.elretor.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {
    static final class Corp {
        int cid;
        String account, name, shortName, addr, tel, email;
        int uc = 1;
        int policy, callMinutes; // the client policy bits of the login answer, the free call minutes (CallApi)
    }

    static final class Dept {
        int id, parent, uc = 1;
        String name;
    }

    static final class User {
        int uid, sex, status; // status: OrgCmds.MOBILE_ONLINE online, 0 offline (presence)
        String account, password, name, mobile, email, position, sign = "", tel = "", posDesc = "", workGoal = "";
        boolean inited = true; // false: the password is still the one the company gave (the token says "inited" 0)
        boolean mustBind; // true: the login centre asks for a mobile number to be bound before the login (TokenApi)
        List<Integer> depts = new ArrayList<>();
        Map<Integer, String> contacts = new LinkedHashMap<>(); // uid -> remark
        Map<Integer, Integer> collected = new LinkedHashMap<>(); // target id -> type (0 user, 1 group, 2 session)
        Set<Integer> removedContacts = new LinkedHashSet<>();
        Map<Integer, Integer> uncollected = new LinkedHashMap<>();
        int contactUc = 1, collectUc = 1;
        int[] dnd;          // do-not-disturb: delay, duration, auto-reply type (null = off)
        String dndReply = "";
        Integer remind;     // message remind category (null = not set)
        int[] serviceAuth = {0, 0, 0}; // server grants: new-user guide, role guide, voice call (seed line serviceauth; SocialApi get/serviceAuth)
    }

    /** A permanent group (QGroup) or an ad-hoc session (NGroup). */
    static final class Group {
        int id, host, uc = 1;
        boolean session;
        String name, notice = "";
        Map<Integer, Integer> members = new LinkedHashMap<>(); // uid -> role (4 creator, 1 member)
        Set<Integer> removed = new LinkedHashSet<>();
        Map<Integer, Integer> settings = new HashMap<>(); // uid -> message setting (0 receive all, 2 block all)
        List<GroupMsg> msgs = new ArrayList<>();
    }

    static final class GroupMsg {
        long id, clientId;
        int group, from, time;
        String content;
    }

    static final class Msg {
        int id, from, to, time;
        String content;
    }

    final Corp corp = new Corp();
    String[] release; // the newest client release offered: "release", major, build, description, download URL
    int feedbackUid;  // the service account feedback goes to (seed line feedback|uid; AccountApi get/feedbackAccount)
    User bindAsked;   // whose login the login centre last asked to bind a mobile number first (TokenApi; AccountApi add/accountBind)
    final Map<Integer, Dept> depts = new TreeMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>(); // in seed order: the first is the company's creator
    final Map<Integer, Group> groups = new TreeMap<>();
    final Map<Integer, List<Msg>> offline = new HashMap<>(); // receiver uid -> unconfirmed messages
    final Map<String, Integer> tokens = new HashMap<>();     // login-centre token -> uid
    final Map<String, FileApi.Stored> files = new HashMap<>(); // uploaded files by checksum
    final Map<Integer, Set<Integer>> leftGroups = new HashMap<>(); // uid -> groups/sessions it left
    final Map<Long, Integer> reads = new HashMap<>(); // (reader uid << 32 | peer uid) -> last read message id
    final Map<String, Map<String, Object>> calls = new LinkedHashMap<>(); // channelId -> the call: its invite, answers (CallApi)
    TcpServer tcp; // the IM side, for the pushes of the HTTP areas
    int listUc = 1; // version of every user's group and session lists
    final List<String[]> banners = new ArrayList<>(); // banner lines of the seed: banner|id|title
    final List<String[]> sysMsgs = new ArrayList<>(); // system messages of the seed: sysmsg|id|title|description
    NoticeCmds notices;  // the app notices kept for each user (set by NoticeCmds.register)
    String httpBase;     // http://127.0.0.1:<port> of the HTTP side (set by StubServer)
    private int nextId = 1000;
    private long nextGroupMsg = 1;
    private int nextMsg = 1;

    static Store load(Path seed) throws IOException {
        Store s = new Store();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "corp":
                    s.corp.cid = Integer.parseInt(f[1]);
                    s.corp.account = f[2];
                    s.corp.name = f[3];
                    s.corp.shortName = f[4];
                    s.corp.addr = f[5];
                    s.corp.tel = f[6];
                    s.corp.email = f[7];
                    break;
                case "service":
                    s.corp.policy = Integer.parseInt(f[1]);
                    s.corp.callMinutes = Integer.parseInt(f[2]);
                    break;
                case "dept": {
                    Dept d = new Dept();
                    d.id = Integer.parseInt(f[1]);
                    d.parent = Integer.parseInt(f[2]);
                    d.name = f[3];
                    s.depts.put(d.id, d);
                    break;
                }
                case "user": {
                    User u = new User();
                    u.uid = Integer.parseInt(f[1]);
                    u.account = f[2];
                    u.password = f[3];
                    for (String d : f[4].split(",")) if (!d.trim().isEmpty()) u.depts.add(Integer.parseInt(d.trim()));
                    u.name = f[5];
                    u.sex = Integer.parseInt(f[6]);
                    u.mobile = f[7];
                    u.email = f[8];
                    u.position = f[9];
                    u.inited = f.length < 11 || !"0".equals(f[10]);
                    u.mustBind = f.length > 11 && "1".equals(f[11]);
                    s.users.put(u.uid, u);
                    break;
                }
                case "release":
                    s.release = f;
                    break;
                case "feedback":
                    s.feedbackUid = Integer.parseInt(f[1]);
                    break;
                case "serviceauth":
                    s.users.get(Integer.parseInt(f[1])).serviceAuth = new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4])};
                    break;
                case "contact":
                    s.users.get(Integer.parseInt(f[1])).contacts.put(Integer.parseInt(f[2]), f[3]);
                    break;
                case "collect":
                    s.users.get(Integer.parseInt(f[1])).collected.put(Integer.parseInt(f[2]), 0);
                    break;
                case "group":
                case "session": {
                    Group g = new Group();
                    g.id = Integer.parseInt(f[1]);
                    g.session = f[0].equals("session");
                    g.host = Integer.parseInt(f[2]);
                    g.name = f[3];
                    g.notice = f[4];
                    g.members.put(g.host, 4);
                    for (String m : f[5].split(",")) g.members.putIfAbsent(Integer.parseInt(m.trim()), 1);
                    s.groups.put(g.id, g);
                    s.nextId = Math.max(s.nextId, g.id + 1);
                    break;
                }
                case "banner":
                    s.banners.add(f);
                    break;
                case "sysmsg":
                    s.sysMsgs.add(f);
                    break;
                default:
                    throw new IOException("unknown seed line: " + line);
            }
        }
        return s;
    }

    /** Finds a user by account, mobile or mail; the domain, when given, must be the company's. */
    User find(String domain, String account) {
        if (account == null) return null;
        String a = account.trim();
        int at = a.indexOf('@');
        if (at > 0 && (domain == null || domain.isEmpty()) && a.substring(at + 1).equalsIgnoreCase(corp.account)) {
            domain = corp.account;
            a = a.substring(0, at);
        }
        if (domain != null && !domain.isEmpty() && !domain.equalsIgnoreCase(corp.account)) return null;
        for (User u : users.values())
            if (u.account.equalsIgnoreCase(a) || a.equals(u.mobile) || a.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    List<Dept> children(int deptId) {
        List<Dept> out = new ArrayList<>();
        for (Dept d : depts.values()) if (d.parent == deptId && d.id != deptId) out.add(d);
        return out;
    }

    List<User> membersOf(int deptId) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (u.depts.contains(deptId)) out.add(u);
        return out;
    }

    List<Group> groupsOf(int uid, boolean session) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) if (g.session == session && g.members.containsKey(uid)) out.add(g);
        return out;
    }

    Group newGroup(boolean session, int host, String name, String notice) {
        Group g = new Group();
        g.id = nextId++;
        g.session = session;
        g.host = host;
        g.name = name;
        g.notice = notice == null ? "" : notice;
        g.members.put(host, 4);
        groups.put(g.id, g);
        listUc++;
        return g;
    }

    void addMember(Group g, int uid) {
        if (users.containsKey(uid) && g.members.putIfAbsent(uid, 1) == null) {
            g.removed.remove(uid);
            Set<Integer> left = leftGroups.get(uid);
            if (left != null) left.remove(g.id);
            g.uc++;
            listUc++;
        }
    }

    void removeMember(Group g, int uid) {
        if (g.members.remove(uid) != null) {
            g.removed.add(uid);
            leftGroups.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(g.id);
            g.uc++;
            listUc++;
        }
    }

    GroupMsg addGroupMsg(Group g, int from, long clientId, String content) {
        GroupMsg m = new GroupMsg();
        m.id = nextGroupMsg++;
        m.clientId = clientId;
        m.group = g.id;
        m.from = from;
        m.time = now();
        m.content = content;
        g.msgs.add(m);
        return m;
    }

    long lastGroupMsgId() {
        return nextGroupMsg - 1;
    }

    Msg addMsg(int from, int to, String content) {
        Msg m = new Msg();
        m.id = nextMsg++;
        m.from = from;
        m.to = to;
        m.time = now();
        m.content = content;
        offline.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
        return m;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
