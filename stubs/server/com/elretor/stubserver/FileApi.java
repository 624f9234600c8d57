// Stand-in for the app's backend (tests and the start command only, never in the app): file, picture and audio
// transfer (<domain>/{ChatPic,Offline,QGroup,SessionImg,audio}/mobile{Query,UpLoad,Download}...php). Query and
// upload speak the XML-in-multipart piece protocol of common/UploadProtocol; download is a GET by Cid/Uid/Fid (a group's
// or session's file by its name in that chat, Gid). media/getMediaById.php answers a held picture by its checksum (media_id),
// as a group chat and the picture viewer fetch it (util/ServerConfig.getMediaUrl).
// audio/speechTransform.php (voice to text) answers a held voice file with the recognizer's failure form.
// The path of the seed's release download URL (util/AppUpdater) answers that release's package: a zip made here that
// names the release (not signed as the app is, so the app does not install it).
package com.elretor.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileApi {
    /** Query codes as the client reads them: 2 = the server has the whole file, 0 = send from NEXT_PIECE_INDEX. */
    static final int HAVE_FILE = 2, SEND_PIECES = 0, BAD_REQUEST = 6;
    /**
     * Upload codes as the client reads them (common/UploadProtocol.parseUploadBody): 0 = piece taken, read no further;
     * 4 = piece taken, an original's (MASTER_IMAGE 1) ids follow up to PRE_FILE_SIZE: its preview's, HD_FILE_ID the original's.
     */
    static final int PIECE_TAKEN = 0, ORIGINAL_TAKEN = 4;

    static final class Stored {
        int size, pieceCount;
        TreeMap<Integer, byte[]> pieces = new TreeMap<>();

        boolean complete() {
            return pieceCount > 0 && pieces.size() == pieceCount;
        }

        byte[] content() {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (byte[] p : pieces.values()) o.write(p, 0, p.length);
            return o.toByteArray();
        }
    }

    private static final Pattern TAG = Pattern.compile("<([A-Z_]+)>([^<]*)</\\1>");

    private FileApi() {
    }

    static void register(HttpFront h) {
        Map<String, Stored> files = h.store.files;
        h.on(r -> r.path.contains("/mobileQuery"), r -> query(files, r));
        h.on(r -> r.path.contains("/mobileUpLoad") || r.path.contains("/mobileUpload"), r -> upload(files, r));
        h.on(r -> r.path.contains("/QGroup/mobileDownload"), r -> download(files, sharedIn(h.store, r), r.range));
        h.on(r -> r.path.contains("/mobileDownload"), r -> download(files, r.p("Fid"), r.range));
        h.on(r -> r.path.endsWith("/media/getMediaById.php"), r -> download(files, r.p("media_id"), r.range));
        h.on(r -> r.path.endsWith("/audio/speechTransform.php"), r -> speech(files, r));
        h.on(r -> h.store.release != null && r.path.equals(java.net.URI.create(h.store.release[4]).getPath()), r -> release(h.store.release));
    }

    /** The offered release's package: a zip whose release.txt names it (major, build, description). */
    private static HttpFront.Resp release(String[] release) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(b)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("release.txt"));
            zip.write((release[1] + "." + release[2] + " " + release[3]).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return HttpFront.Resp.bytes("application/vnd.android.package-archive", b.toByteArray());
    }

    static Map<String, String> tags(String xml) {
        Map<String, String> m = new HashMap<>();
        Matcher x = TAG.matcher(xml);
        while (x.find()) m.put(x.group(1), x.group(2));
        return m;
    }

    private static HttpFront.Resp xml(int ret, Object... kv) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><IMO_RESULT><RET>" + ret + "</RET>");
        for (int i = 0; i + 1 < kv.length; i += 2) b.append('<').append(kv[i]).append('>').append(kv[i + 1]).append("</").append(kv[i]).append('>');
        return HttpFront.Resp.bytes("text/xml; charset=utf-8", b.append("</IMO_RESULT>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static HttpFront.Resp query(Map<String, Stored> files, HttpFront.Req r) {
        Map<String, String> t = tags(new String(r.body, StandardCharsets.ISO_8859_1));
        String fid = t.get("FILE_CHECKSUM");
        if (fid == null || fid.isEmpty()) return xml(BAD_REQUEST);
        Stored f = files.get(fid);
        if (f != null && f.complete() && "1".equals(t.get("MASTER_IMAGE"))) return original(files, fid, f, HAVE_FILE);
        if (f != null && f.complete()) return xml(HAVE_FILE, "PIECE_COUNT", f.pieceCount, "PRE_FILE_SIZE", f.size);
        int next = 0;
        while (f != null && f.pieces.containsKey(next)) next++;
        return xml(SEND_PIECES, "NEXT_PIECE_INDEX", next, "PIECE_COUNT", f == null ? 0 : f.pieceCount);
    }

    /** Part body: int total, int 1, int xmlLen, xml, int dataLen, data. */
    private static HttpFront.Resp upload(Map<String, Stored> files, HttpFront.Req r) throws Exception {
        String head = new String(r.body, StandardCharsets.ISO_8859_1);
        int start = head.indexOf("\r\n\r\n");
        if (start < 0) return xml(BAD_REQUEST);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(r.body, start + 4, r.body.length));
        in.readInt();
        in.readInt();
        byte[] x = new byte[in.readInt()];
        in.readFully(x);
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        Map<String, String> t = tags(new String(x, StandardCharsets.ISO_8859_1));
        String fid = t.get("FILE_CHECKSUM");
        if (fid == null || !t.containsKey("PIECE_INDEX") || !t.containsKey("PIECE_COUNT")) return xml(BAD_REQUEST);
        Stored f = files.computeIfAbsent(fid, k -> new Stored());
        f.size = Integer.parseInt(t.getOrDefault("FILE_SIZE", "0"));
        f.pieceCount = Integer.parseInt(t.get("PIECE_COUNT"));
        f.pieces.put(Integer.parseInt(t.get("PIECE_INDEX")), data);
        if ("1".equals(t.get("MASTER_IMAGE"))) return original(files, fid, f, ORIGINAL_TAKEN);
        return xml(PIECE_TAKEN, "PRE_FILE_ID", fid, "PRE_FILE_SIZE", f.size);
    }

    /**
     * An original's answer: its preview is held under the original's name without "_hd" (the original as its own
     * preview; a picture viewer asks for the original as the preview's md5 + "_hd") and named by PRE_FILE_ID and
     * PRE_FILE_MD5, which the client puts into the message as the picture's id and md5; HD_FILE_ID is the original's.
     * PIECE_COUNT is for a query (an upload's answer is read up to PRE_FILE_SIZE).
     */
    private static HttpFront.Resp original(Map<String, Stored> files, String fid, Stored f, int ret) {
        String preview = fid.endsWith("_hd") ? fid.substring(0, fid.length() - 3) : fid;
        files.putIfAbsent(preview, f);
        return xml(ret, "PRE_FILE_ID", preview, "PRE_FILE_MD5", preview, "HD_FILE_ID", fid, "PRE_FILE_SIZE", f.size, "PIECE_COUNT", f.pieceCount);
    }

    /**
     * Voice to text (fid: the voice file's id, as a parameter or inside reqData). The stand-in has no speech
     * recognizer: a held voice file gets the failure answer {"result":"false","errNum":3303} (voice server
     * problem), an unknown one a 404.
     */
    private static HttpFront.Resp speech(Map<String, Stored> files, HttpFront.Req r) {
        String fid = r.p("fid");
        if (fid == null && r.p("reqData") != null) fid = Json.str(Json.obj(Json.parse(r.p("reqData"))), "fid");
        Stored f = fid == null ? null : files.get(fid);
        if (f == null || !f.complete()) {
            HttpFront.Resp miss = HttpFront.Resp.bytes("text/plain", new byte[0]);
            miss.status = 404;
            return miss;
        }
        Map<String, Object> answer = new java.util.LinkedHashMap<>();
        answer.put("result", "false");
        answer.put("errNum", 3303);
        return HttpFront.Resp.json(answer);
    }

    /**
     * A group or session file is asked for by its name in that chat (corp/FileTransferManager.resumeDownload):
     * the checksum of the latest file message of group Gid named Fid; otherwise Fid is the checksum (its pictures).
     */
    private static String sharedIn(Store s, HttpFront.Req r) {
        Store.Group g = r.p("Gid") == null ? null : s.groups.get(Integer.valueOf(r.p("Gid")));
        for (int i = g == null ? -1 : g.msgs.size() - 1; i >= 0; i--) {
            try {
                for (Object item : (List<?>) Json.obj(Json.parse(g.msgs.get(i).content)).get("dt")) {
                    Map<String, Object> file = Json.obj(Json.obj(item).get("file"));
                    if (r.p("Fid").equals(Json.str(file, "nm")) && Json.str(file, "md5") != null) return Json.str(file, "md5");
                }
            } catch (RuntimeException notAFileMessage) {
            }
        }
        return r.p("Fid");
    }

    /** A Range from a byte the file holds answers 206 with the bytes from there on (the client resumes its partial file). */
    private static HttpFront.Resp download(Map<String, Stored> files, String fid, String range) {
        Stored f = fid == null ? null : files.get(fid);
        if (f == null || !f.complete()) {
            HttpFront.Resp miss = HttpFront.Resp.bytes("text/plain", new byte[0]);
            miss.status = 404;
            return miss;
        }
        byte[] b = f.content();
        int from = range != null && range.matches("bytes=\\d+-\\d*") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (from <= 0 || from >= b.length) return HttpFront.Resp.bytes("application/octet-stream", b);
        HttpFront.Resp part = HttpFront.Resp.bytes("application/octet-stream", Arrays.copyOfRange(b, from, b.length));
        part.status = 206;
        return part;
    }
}
