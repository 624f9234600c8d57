// Stand-in for the app's backend (tests and the start command only, never in the app): the task ("teamplus")
// server. The client reaches it at http://<host>:3000/mobileNew (ServerConfig.getTeamMobileUrl in the cloud
// environment), one "protocol" per request: form fields protocol, reqId, device and a JSON "param" (corp/
// TeamplusManager, templus/TaskParser.buildParams), or for createTask one field content={protocol, reqId, param}
// (templus/task/Task.toString). Replies are {protocol, reqId (echoed), device, errNum, datas} with tasks in the
// F-field form templus/TaskParser.parseTask reads. Attachment files go to <domain>/Team/mobile/MobileUploadFile.php
// (multipart "file", answer {fileKey}) and are kept with the store's files, so the download URL serves them.
// Tasks and look permissions live in this server's own state, built only from the requests; a task's chat is
// a session of the store (its creator and executors), made on the first createTaskChat. The executors get notice
// 1800 when a task is made, finished, restarted, urged, deleted, progressed or given a file, the new ones when added.
package com.elretor.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class TaskApi {
    /** errNum values: bad/expired token, missing field, no permission (OtherTasksActivity reads 1008), no such task (1009, TaskDetailsInfoActivity). */
    static final int OK = 0, BAD_TOKEN = 1001, MISSING = 1002, NOT_ALLOWED = 1008, NO_TASK = 1009;
    /** Attachment rules the detail screen reports (AttachmentErrorRunnable): at most 20 a task, one file (by content) once. */
    static final int MAX_FILES = 20, TOO_MANY_FILES = 1046, FILE_EXISTS = 1051;
    /** My-list types the client asks for: 5 not finished, 6 finished. */
    static final int DOING = 5, FINISHED = 6;

    static final class T {
        String id, name, intro = "";
        int creator, status, progress, gid;
        long createTm, deadTm, finishTm, progressTm, urgeTm;
        int progressUser;
        List<Integer> assign = new ArrayList<>();
        List<Map<String, Object>> bg = new ArrayList<>();
        List<Map<String, Object>> files = new ArrayList<>();
    }

    static final class State {
        final Map<String, T> tasks = new LinkedHashMap<>();
        final Map<Integer, Integer> lookAuth = new HashMap<>(); // uid -> taskAuth: 0 (default) others may view my tasks, 1 not
        int nextId = 1, nextFile = 1;
    }

    /** One state per stand-in (its store), shared by the fronts on the app port and the team port. */
    private static final Map<Store, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private TaskApi() {
    }

    static void register(HttpFront h) {
        State st = STATES.computeIfAbsent(h.store, k -> new State());
        h.on(r -> r.path.endsWith("/Team/mobile/MobileUploadFile.php"), r -> upload(h.store, st, r));
        h.on(r -> r.path.endsWith("/mobileNew"), r -> protocol(h.store, st, r));
    }

    private static HttpFront.Resp reply(String protocol, Object reqId, int errNum, Object datas, Object... kv) {
        Map<String, Object> m = Json.of("protocol", protocol, "reqId", reqId == null ? 0 : reqId, "device", "android",
                "errNum", errNum);
        if (datas != null) m.put("datas", datas);
        m.putAll(Json.of(kv));
        return HttpFront.Resp.json(m);
    }

    private static long num(Object o, long dflt) {
        if (o == null) return dflt;
        try {
            return (long) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static HttpFront.Resp protocol(Store s, State st, HttpFront.Req r) {
        Map<String, Object> param;
        String protocol = r.p("protocol");
        Object reqId = r.p("reqId");
        String body = new String(r.body, StandardCharsets.UTF_8);
        try {
            if (protocol == null && body.startsWith("content=")) { // createTask: the whole request is JSON
                Map<String, Object> content = Json.obj(Json.parse(body.substring("content=".length())));
                protocol = Json.str(content, "protocol");
                reqId = content.get("reqId");
                param = Json.obj(content.get("param"));
            } else {
                param = Json.obj(Json.parse(r.p("param") == null ? "{}" : r.p("param")));
            }
        } catch (RuntimeException e) {
            return reply(protocol, reqId, MISSING, null);
        }
        if (reqId instanceof String) reqId = num(reqId, 0);
        if (protocol == null) return reply("", reqId, MISSING, null);
        String token = Json.str(param, "token");
        Integer me = token == null ? null : s.tokens.getOrDefault(token, s.tokens.get(HttpFront.decode(token)));
        if (me == null) return reply(protocol, reqId, BAD_TOKEN, null);
        long now = System.currentTimeMillis() / 1000;
        switch (protocol) {
            case "createTask": {
                String name = Json.str(param, "taskName");
                if (name == null || name.isEmpty()) return reply(protocol, reqId, MISSING, null);
                T t = new T();
                t.id = "t" + st.nextId++;
                t.name = name;
                t.intro = orEmpty(Json.str(param, "desc"));
                t.creator = me;
                t.createTm = now;
                long dead = num(param.get("deadTm"), 0);
                t.deadTm = dead > 100000000000L ? dead / 1000 : dead;
                if (param.get("assignUser") instanceof List)
                    for (Object o : (List<?>) param.get("assignUser")) {
                        int uid = (int) num(Json.obj(o).get("imoUid"), 0);
                        if (s.users.containsKey(uid) && !t.assign.contains(uid)) t.assign.add(uid);
                    }
                if (param.get("bg") instanceof List)
                    for (Object o : (List<?>) param.get("bg")) t.bg.add(Json.obj(o));
                st.tasks.put(t.id, t);
                notice(s, t, me, 0, t.assign, "");
                return reply(protocol, reqId, OK, task(s, t));
            }
            case "getMyTaskInfoList": {
                int type = (int) num(param.get("type"), DOING);
                List<Object> out = new ArrayList<>();
                List<T> mine = new ArrayList<>();
                for (T t : st.tasks.values())
                    if ((t.creator == me || t.assign.contains(me)) && (t.status == 1) == (type == FINISHED)) mine.add(t);
                Collections.reverse(mine); // newest first
                for (T t : page(mine, param)) out.add(task(s, t));
                return reply(protocol, reqId, OK, out);
            }
            case "getOtherTaskList": {
                int uid = (int) num(param.get("requestUid"), -1);
                if (!s.users.containsKey(uid)) return reply(protocol, reqId, MISSING, null);
                if (uid != me && st.lookAuth.getOrDefault(uid, 0) != 0) return reply(protocol, reqId, NOT_ALLOWED, null);
                List<T> theirs = new ArrayList<>();
                for (T t : st.tasks.values()) if (t.creator == uid || t.assign.contains(uid)) theirs.add(t);
                Collections.reverse(theirs);
                List<Object> out = new ArrayList<>();
                for (T t : page(theirs, param)) out.add(task(s, t));
                return reply(protocol, reqId, OK, out);
            }
            case "getTaskStatus": {
                int all = 0, dead = 0, today = 0, normal = 0;
                long endOfToday = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                for (T t : st.tasks.values()) {
                    if (t.creator != me && !t.assign.contains(me)) continue;
                    all++;
                    if (t.status == 1) continue;
                    if (t.deadTm > 0 && t.deadTm < now) dead++;
                    else if (t.deadTm > 0 && t.deadTm < endOfToday) today++;
                    else normal++;
                }
                return reply(protocol, reqId, OK, Json.of("all", all, "dead", dead, "today", today, "normal", normal),
                        "requestCid", s.corp.cid, "requestUid", me);
            }
            case "getTaskLookAuth":
                return reply(protocol, reqId, OK, Json.of("taskAuth", st.lookAuth.getOrDefault(me, 0)));
            case "setTaskLookAuth": {
                String v = Json.str(param, "taskAuth");
                if (v == null) return reply(protocol, reqId, MISSING, null);
                st.lookAuth.put(me, (int) num(v, 0) == 1 ? 1 : 0);
                return reply(protocol, reqId, OK, Json.of("taskAuth", st.lookAuth.get(me)));
            }
            default:
                break;
        }
        // The rest work on one task.
        String taskId = Json.str(param, "taskId");
        if (taskId == null) return reply(protocol, reqId, MISSING, null);
        T t = st.tasks.get(taskId);
        if (t == null) return reply(protocol, reqId, NO_TASK, null);
        boolean member = t.creator == me || t.assign.contains(me);
        boolean creator = t.creator == me;
        if (!member && !(st.lookAuth.getOrDefault(t.creator, 0) == 0 && "getTaskInfo".equals(protocol)))
            return reply(protocol, reqId, NOT_ALLOWED, null);
        switch (protocol) {
            case "getTaskInfo":
                break;
            case "setTaskTitle": {
                String name = Json.str(param, "taskName");
                if (name == null || name.trim().isEmpty()) return reply(protocol, reqId, MISSING, null);
                if (!creator) return reply(protocol, reqId, NOT_ALLOWED, null);
                t.name = name;
                break;
            }
            case "setTaskDesc": {
                String desc = Json.str(param, "desc");
                if (desc == null) return reply(protocol, reqId, MISSING, null);
                if (!creator) return reply(protocol, reqId, NOT_ALLOWED, null);
                t.intro = desc;
                break;
            }
            case "setTaskDeadTime": {
                if (param.get("deadTime") == null) return reply(protocol, reqId, MISSING, null);
                if (!creator) return reply(protocol, reqId, NOT_ALLOWED, null);
                long d = num(param.get("deadTime"), -1);
                t.deadTm = d < 0 ? 0 : d;
                break;
            }
            case "setTaskProgress": {
                long p = num(param.get("progress"), -1);
                if (p < 0 || p > 100) return reply(protocol, reqId, MISSING, null);
                t.progress = (int) p;
                t.progressTm = now;
                t.progressUser = me;
                notice(s, t, me, 4, t.assign, "");
                break;
            }
            case "finishTask":
                if (t.status == 1) return reply(protocol, reqId, NOT_ALLOWED, null);
                t.status = 1;
                t.finishTm = now;
                String remark = Json.str(param, "remark");
                if (remark != null && !remark.isEmpty())
                    t.bg.add(Json.of("type", 1, "content", remark, "fromUid", me, "fromCid", s.corp.cid));
                List<Integer> told = new ArrayList<>(t.assign);
                told.add(t.creator); // an executor's finish reaches the creator too
                notice(s, t, me, 1, told, remark == null ? "" : remark);
                break;
            case "restartTask":
                if (t.status != 1) return reply(protocol, reqId, NOT_ALLOWED, null);
                t.status = 0;
                t.finishTm = 0;
                notice(s, t, me, 6, t.assign, "");
                break;
            case "hurryUpTask":
                if (!creator || t.status == 1) return reply(protocol, reqId, NOT_ALLOWED, null);
                t.urgeTm = now;
                notice(s, t, me, 3, t.assign, "");
                return reply(protocol, reqId, OK, Json.of("taskId", t.id, "urgeTm", now));
            case "deleteTask":
                if (!creator) return reply(protocol, reqId, NOT_ALLOWED, null);
                st.tasks.remove(t.id);
                notice(s, t, me, 2, t.assign, "");
                return reply(protocol, reqId, OK, Json.of("taskId", t.id));
            case "changeTaskExecutors": {
                if (!creator) return reply(protocol, reqId, NOT_ALLOWED, null);
                String add = Json.str(param, "assignUsers"), del = Json.str(param, "delUsers");
                if (add == null && del == null) return reply(protocol, reqId, MISSING, null);
                List<Integer> next = new ArrayList<>(t.assign);
                if (add != null) { // picked users join the executors
                    for (String u : add.split(","))
                        if (!u.trim().isEmpty() && s.users.containsKey((int) num(u, -1)) && !next.contains((int) num(u, -1)))
                            next.add((int) num(u, -1));
                } else {
                    for (String u : del.split(",")) next.remove(Integer.valueOf((int) num(u, -1)));
                }
                if (next.isEmpty()) return reply(protocol, reqId, NOT_ALLOWED, null); // a task keeps one executor
                List<Integer> added = new ArrayList<>(next);
                added.removeAll(t.assign);
                t.assign = next;
                notice(s, t, me, 7, added, "");
                break;
            }
            case "createTaskChat":
                if (t.gid == 0) { // the task's discussion is an IM session of its creator and executors
                    Store.Group g = s.newGroup(true, t.creator, t.name, t.intro);
                    for (int uid : t.assign) s.addMember(g, uid);
                    t.gid = g.id;
                }
                return reply(protocol, reqId, OK, Json.of("multiChatId", t.gid, "taskId", t.id));
            case "addTaskAttachment": {
                String name = Json.str(param, "name"), url = Json.str(param, "url");
                if (name == null || url == null) return reply(protocol, reqId, MISSING, null);
                if (t.files.size() >= MAX_FILES) return reply(protocol, reqId, TOO_MANY_FILES, task(s, t));
                for (Map<String, Object> f : t.files) if (url.equals(f.get("Furl"))) return reply(protocol, reqId, FILE_EXISTS, null);
                t.files.add(Json.of("_id", "f" + st.nextFile++, "Fname", name, "Furl", url,
                        "Fsize", String.valueOf(num(param.get("size"), 0)), "Fstatus", 1, "Fmd5", orEmpty(Json.str(param, "fileMd5")),
                        "Fcreate_tm", now, "voiceTime", num(param.get("voiceTime"), 0),
                        "Fuser_id", Json.of("imoCid", s.corp.cid, "imoUid", me)));
                notice(s, t, me, 5, t.assign, name);
                break;
            }
            case "deleteTaskAttachment": {
                String aid = Json.str(param, "attachmentId");
                if (aid == null) return reply(protocol, reqId, MISSING, null);
                if (!t.files.removeIf(f -> aid.equals(f.get("_id")))) return reply(protocol, reqId, NO_TASK, null);
                break;
            }
            default:
                return reply(protocol, reqId, MISSING, null);
        }
        return reply(protocol, reqId, OK, task(s, t));
    }

    /**
     * 1800 to the given executors but the one who acted (AppMsgManager.handleTaskNotice): operator 0 made, 1 finished,
     * 2 deleted, 3 urged, 4 progress, 5 attachment (its name), 6 restarted, 7 added as executor (TaskNoticeInfo).
     */
    private static void notice(Store s, T t, int by, int operator, List<Integer> to, String info) {
        Store.User u = s.users.get(by);
        String name = u == null ? "" : u.name;
        Map<String, Object> n = Json.of("operatorCid", s.corp.cid, "operatorUid", by,
                "operatorName", URLEncoder.encode(name, StandardCharsets.UTF_8), "operatorTm", System.currentTimeMillis() / 1000,
                "operator", operator, "taskName", URLEncoder.encode(t.name, StandardCharsets.UTF_8), "taskId", t.id,
                "taskProgress", t.progress, "attachName", operator == 5 ? URLEncoder.encode(info, StandardCharsets.UTF_8) : "",
                "taskFinishInfo", operator == 1 ? info : "");
        for (int uid : to) if (uid != by) s.tcp.notice(uid, 1800, n);
    }

    private static String orEmpty(String v) {
        return v == null ? "" : v;
    }

    private static List<T> page(List<T> all, Map<String, Object> param) {
        int index = (int) Math.max(1, num(param.get("pageIndex"), 1)), size = (int) Math.max(1, num(param.get("pageSize"), 10));
        int from = Math.min(all.size(), (index - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** A task in the F-field form of the client's parser. */
    private static Map<String, Object> task(Store s, T t) {
        List<Object> assign = new ArrayList<>();
        for (int uid : t.assign) {
            Store.User u = s.users.get(uid);
            assign.add(Json.of("imoCid", String.valueOf(s.corp.cid), "imoUid", String.valueOf(uid), "imoName", u == null ? "" : u.name));
        }
        return Json.of("_id", t.id, "Fname", t.name, "Fintro", t.intro, "Fstatus", t.status, "Fprogress", t.progress,
                "Fprogress_tm", t.progressTm, "Fprogress_user", Json.of("imoCid", s.corp.cid, "imoUid", t.progressUser),
                "Fcreate_tm", String.valueOf(t.createTm), "Fdead_tm", t.deadTm > 0 ? String.valueOf(t.deadTm) : "null",
                "Ffinish_tm", t.finishTm, "gid", t.gid == 0 ? "" : String.valueOf(t.gid),
                "Fuser_id", Json.of("imoCid", s.corp.cid, "imoUid", t.creator), "Fassign_users", assign,
                "Fattachments", new ArrayList<>(t.files), "bg", new ArrayList<>(t.bg), "urgeTm", t.urgeTm);
    }

    /** Multipart upload of one file (field "file"); kept whole in the store's files under its MD5. */
    private static HttpFront.Resp upload(Store s, State st, HttpFront.Req r) throws Exception {
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int nl = text.indexOf("\r\n");
        int start = text.indexOf("\r\n\r\n");
        if (nl < 0 || start < 0 || !text.contains("name=\"file\"")) return reply("upload", 0, MISSING, null);
        String boundary = text.substring(0, nl);
        int end = text.indexOf("\r\n" + boundary, start + 4);
        if (end < 0) return reply("upload", 0, MISSING, null);
        byte[] data = java.util.Arrays.copyOfRange(r.body, start + 4, end);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
        FileApi.Stored f = new FileApi.Stored();
        f.size = data.length;
        f.pieceCount = 1;
        f.pieces.put(0, data);
        s.files.put(md5.toString(), f);
        return HttpFront.Resp.json(Json.of("errNum", OK, "fileKey", md5.toString()));
    }
}
