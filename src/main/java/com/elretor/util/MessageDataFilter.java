package com.elretor.util;

import android.content.Context;

import com.elretor.common.IMOMessage;
import com.elretor.common.videorecorder.VideoParams;
import com.elretor.module.chat.ItemNodeData;
import com.elretor.templus.entity.MessageFileParams;
import com.elretor.templus.entity.TaskParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The message-JSON helpers under the names the older chat code uses. The message format is the
 * one FileUtils describes ({"type","guid","dt":[items]}); most readers delegate to FileUtils.
 * Item keys: "img" (id, md5, w, h, s, ext, src, local, omd5, os, oid), "mdi" (audio/video: id,
 * md5, s, len, ext, local), "file" (id, md5, nm, ext, s, local), "url" (v, title, content, type,
 * img), "location" (name, address, lng, lat, coortype), "task", "workmeeting", "meetingtip", "news".
 */
public class MessageDataFilter {

    private static final Pattern URL_PATTERN = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?",
            Pattern.CASE_INSENSITIVE);

    private MessageDataFilter() {
    }

    // ---------------------------------------------------------------- parsing

    /** The message JSON (an empty object when the text is not JSON). */
    public static JSONObject toJsonObj(String msg) {
        return FileUtils.parseJson(msg);
    }

    /** The items of a text: its JSON array, or one text item holding it. */
    public static JSONArray AnalyseStr2Json(String text) {
        return FileUtils.parseJsonArray(text);
    }

    /** The text without control characters the emoticon parser cannot take. */
    public static String emotionFilter(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F]", "");
    }

    public static String getMsgGuid(JSONObject json) {
        return FileUtils.getMsgGuid(json);
    }

    public static boolean getCompatible(JSONObject json) {
        return json != null && json.optInt("compatible", 0) == 1;
    }

    public static boolean getForwardFlag(JSONObject json) {
        return json != null && (json.optBoolean("forward", false) || json.optInt("fw", 0) == 1);
    }

    /** True for a message a PC client sent to this user's own account. */
    public static boolean isMsgFromPc(String msg) {
        JSONObject json = FileUtils.parseJson(msg);
        String app = json.optString("app", "");
        return app.length() > 0 && !app.startsWith("mob");
    }

    // ---------------------------------------------------------------- text

    public static String getTextContent(String msg, Context context) {
        return FileUtils.getCopyText(msg, context);
    }

    public static CharSequence jsonToCharSequence(JSONObject json) {
        return FileUtils.parseDisplayText(json);
    }

    public static CharSequence jsonToCharSequence(String msg) {
        return FileUtils.parseDisplayText(FileUtils.parseJson(msg));
    }

    public static CharSequence jsonToText(JSONObject json) {
        return FileUtils.extractText(json);
    }

    public static boolean hasUrlInString(String text) {
        return text != null && URL_PATTERN.matcher(text).find();
    }

    /** The first URL of the text and the text before it (the title); empty list when none. */
    public static ArrayList<String> getFirstUrlAndTitle(String text) {
        ArrayList<String> result = new ArrayList<String>();
        if (text == null) {
            return result;
        }
        Matcher m = URL_PATTERN.matcher(text);
        if (m.find()) {
            result.add(m.group());
            String title = (text.substring(0, m.start()) + text.substring(m.end())).trim();
            result.add(title);
        }
        return result;
    }

    // ---------------------------------------------------------------- url item

    public static String getURLURL(JSONObject json) {
        JSONObject it = FileUtils.item(json, "url");
        return it == null ? "" : it.optString("v", it.optString("url", ""));
    }

    public static String getURLTitle(JSONObject json) {
        return FileUtils.itemText(json, "title", "url");
    }

    public static String getURLContent(JSONObject json) {
        return FileUtils.itemText(json, "content", "url");
    }

    public static int getURLType(JSONObject json) {
        return FileUtils.itemInt(json, "type", "url");
    }

    public static String getURLImgURL(JSONObject json) {
        JSONObject it = FileUtils.item(json, "url");
        return it == null ? "" : it.optString("img", it.optString("pic", ""));
    }

    /** The message with its link card filled in (title, content, type, media urls, app); null on error. */
    public static String changeURLData(JSONObject json, String title, String content, Integer type, String picUrl,
            String audioUrl, String videoUrl, String appUrl, String appName) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject copy = new JSONObject(json.toString());
            JSONObject it = FileUtils.item(copy, "url");
            if (it == null) {
                return copy.toString();
            }
            it.put("title", title == null ? "" : title);
            it.put("content", content == null ? "" : content);
            if (type != null) {
                it.put("type", type.intValue());
            }
            it.put("img", picUrl == null ? "" : picUrl);
            it.put("audio", audioUrl == null ? "" : audioUrl);
            it.put("video", videoUrl == null ? "" : videoUrl);
            it.put("appurl", appUrl == null ? "" : appUrl);
            it.put("appname", appName == null ? "" : appName);
            return copy.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- image item

    public static String getImageGuid(JSONObject json) {
        return FileUtils.getImageGuid(json);
    }

    public static String getImageMd5(JSONObject json) {
        return FileUtils.getImageMd5(json);
    }

    public static String getImageSuffix(JSONObject json) {
        return FileUtils.getImageExt(json);
    }

    public static int getImageWidth(JSONObject json) {
        return FileUtils.getImageWidth(json);
    }

    public static int getImageHeight(JSONObject json) {
        return FileUtils.getImageHeight(json);
    }

    public static int getImageSize(JSONObject json) {
        return FileUtils.itemInt(json, "s", "img");
    }

    public static String getImageSrc(JSONObject json) {
        return FileUtils.itemText(json, "src", "img");
    }

    public static String getOriginImageMd5(JSONObject json) {
        return FileUtils.getImageSourceMd5(json);
    }

    public static int getOriginImageSize(JSONObject json) {
        return FileUtils.getOriginSize(json);
    }

    /** The image item of a message as guid, md5, extension and size. */
    public static MessageFileParams getImageParams(String msg) {
        JSONObject json = FileUtils.parseJson(msg);
        MessageFileParams p = new MessageFileParams();
        p.setGuid(getImageGuid(json));
        p.setMd5(getImageMd5(json));
        p.setExt(getImageSuffix(json));
        p.setLenth(getImageSize(json));
        return p;
    }

    /** The message without the original-picture marks (omd5, os, oid, hd). */
    public static String removeOriginTag(String msg) {
        JSONObject json = FileUtils.parseJson(msg);
        JSONObject it = FileUtils.item(json, "img");
        if (it == null) {
            return msg;
        }
        it.remove("omd5");
        it.remove("os");
        it.remove("oid");
        it.remove("hd");
        return json.toString();
    }

    /** A copy of an image message after its original was uploaded (see FileUtils.applyUploadResult). */
    public static JSONObject changeOriginImgJson(JSONObject json, String preFileMd5, int preFileSize, String preFileId,
            String originalFileId) {
        return FileUtils.applyUploadResult(json, originalFileId, preFileId, preFileMd5, preFileSize);
    }

    public static String changeImgGuid(String msg, String guid) {
        return FileUtils.setImageUuid(msg, guid);
    }

    /** The message marked as forwarded from that user / group and chat type. */
    public static String changeImgMsgToForWard(String msg, int uid, int cid, int gid, int chatType) {
        return markForward(msg, uid, cid, gid, chatType);
    }

    public static String changeFileMsgToForWard(String msg, int uid, int cid, int gid, int chatType) {
        return markForward(msg, uid, cid, gid, chatType);
    }

    private static String markForward(String msg, int uid, int cid, int gid, int chatType) {
        JSONObject json = FileUtils.parseJson(msg);
        try {
            JSONObject fw = new JSONObject();
            fw.put("uid", uid);
            fw.put("cid", cid);
            fw.put("gid", gid);
            fw.put("chattype", chatType);
            json.put("fw", 1);
            json.put("forward", fw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** The message text without its forward marks. */
    public static String removeForWardTag(String msg) {
        JSONObject json = FileUtils.parseJson(msg);
        json.remove("fw");
        json.remove("forward");
        return json.toString();
    }

    // ---------------------------------------------------------------- audio / video item

    public static String getAudioGuid(JSONObject json) {
        return FileUtils.getAudioGuid(json);
    }

    public static String getAudioGuid(String msg) {
        return FileUtils.getAudioGuid(FileUtils.parseJson(msg));
    }

    public static String getAudioMd5(JSONObject json) {
        return FileUtils.getAudioMd5(json);
    }

    public static int getAudioSize(JSONObject json) {
        return FileUtils.getAudioSize(json);
    }

    /** The duration in seconds, as text ("0" when missing). */
    public static String getAudioDuration(JSONObject json) {
        String d = FileUtils.getAudioDuration(json);
        return d == null || d.length() == 0 ? "0" : d;
    }

    public static MessageFileParams getAudioParams(String msg) {
        JSONObject json = FileUtils.parseJson(msg);
        JSONObject it = FileUtils.item(json, "mdi");
        MessageFileParams p = new MessageFileParams();
        if (it != null) {
            p.setGuid(it.optString("id", ""));
            p.setMd5(it.optString("md5", ""));
            p.setExt(it.optString("ext", ""));
            p.setLenth(it.optInt("s", 0));
            p.setDur(it.optInt("len", 0));
        }
        return p;
    }

    public static VideoParams getVideoParams(JSONObject json) {
        JSONObject it = FileUtils.item(json, "video", "mdi");
        VideoParams p = new VideoParams();
        if (it != null) {
            p.setGuid(it.optString("id", ""));
            p.setMd5(it.optString("md5", ""));
            p.setExt(it.optString("ext", ""));
            p.setSize(it.optInt("s", 0));
            p.setDuration(it.optLong("len", 0));
            p.setPath(it.optString("local", ""));
        }
        return p;
    }

    // ---------------------------------------------------------------- file item

    public static String getFileGuid(JSONObject json) {
        return FileUtils.getFileGuid(json);
    }

    public static String getFileMd5(JSONObject json) {
        return FileUtils.getFileMd5(json);
    }

    public static int getFileSize(JSONObject json) {
        return FileUtils.getFileSize(json);
    }

    /** The file name with its extension. */
    public static String getFileFullName(JSONObject json) {
        JSONObject it = FileUtils.item(json, "file");
        if (it == null) {
            return "";
        }
        String name = it.optString("nm", "");
        String ext = it.optString("ext", "");
        if (ext.length() == 0 || name.endsWith("." + ext)) {
            return name;
        }
        return name + "." + ext;
    }

    public static String getFilePath(JSONObject json) {
        return FileUtils.getLocalPath(json);
    }

    /** The message text with the file's local path set. */
    public static String changeFileSrc(JSONObject json, String path) {
        return FileUtils.setLocalPath(json, path);
    }

    public static String changeFileGuid(String msg, String guid) {
        return FileUtils.setFieldText(msg, "id", guid, "file");
    }

    /** The "compatible" text item sent with a file for old clients. */
    public static JSONObject getCompatibleFileMsg() {
        JSONObject item = new JSONObject();
        try {
            item.put("txt", new JSONObject().put("v", "[文件]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /** A file item. */
    public static JSONObject buildBaseFileJson(String ext, String guid, String md5, String name, String path, int size,
            int gid) {
        JSONObject file = new JSONObject();
        try {
            file.put("id", guid == null ? UUID.randomUUID().toString() : guid);
            file.put("md5", md5 == null ? "" : md5);
            file.put("nm", name == null ? "" : name);
            file.put("ext", ext == null ? "" : ext);
            file.put("local", path == null ? "" : path);
            file.put("s", size);
            file.put("gid", gid);
            return new JSONObject().put("file", file);
        } catch (JSONException e) {
            e.printStackTrace();
            return file;
        }
    }

    // ---------------------------------------------------------------- location, task, meeting, news

    public static Map<String, String> getLocation(JSONObject json) {
        return FileUtils.getLocation(json);
    }

    public static String getCoorType(JSONObject json) {
        return FileUtils.itemText(json, "coortype", "location");
    }

    public static TaskParams getTaskParams(JSONObject json) {
        TaskParams p = new TaskParams();
        JSONObject it = FileUtils.item(json, "task");
        if (it != null) {
            p.webTaskId = it.optString("webid", it.optString("id", ""));
            p.taskName = it.optString("name", "");
            p.taskMsg = it.optString("msg", "");
            p.receivers = it.optString("users", "");
            p.clientTaskId = it.optInt("taskid", 0);
        }
        return p;
    }

    public static TaskParams getTaskParams(String msg) {
        return getTaskParams(FileUtils.parseJson(msg));
    }

    /** A task notice message. */
    public static JSONObject buildTaskJsonObj(String webId, long taskId, String taskName, String taskMsg, int groupId,
            String users) {
        try {
            JSONObject task = new JSONObject();
            task.put("webid", webId == null ? "" : webId);
            task.put("taskid", taskId);
            task.put("name", taskName == null ? "" : taskName);
            task.put("msg", taskMsg == null ? "" : taskMsg);
            task.put("gid", groupId);
            task.put("users", users == null ? "" : users);
            JSONArray dt = new JSONArray();
            dt.put(new JSONObject().put("task", task));
            return FileUtils.wrapMessage(dt, 19, UUID.randomUUID().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The topic of a work-meeting message. */
    public static String getWorkMeeting(JSONObject json) {
        return FileUtils.itemText(json, "topic", "workmeeting");
    }

    public static Map<String, Object> getWorkMeetingTip(JSONObject json) {
        return FileUtils.getMeetingTip(json);
    }

    /** The articles of a service-number news message. */
    public static List<ItemNodeData> getNewsData(JSONObject json) {
        List<ItemNodeData> list = new ArrayList<ItemNodeData>();
        JSONObject it = FileUtils.item(json, "news");
        JSONArray items = it == null ? null : it.optJSONArray("items");
        if (items == null && json != null) {
            items = json.optJSONArray("news");
        }
        if (items == null) {
            return list;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            ItemNodeData d = new ItemNodeData();
            d.title = o.optString("title", "");
            d.desc = o.optString("desc", o.optString("content", ""));
            d.time = o.optLong("time", 0);
            d.imageURL = o.optString("img", o.optString("pic", ""));
            d.linkURL = o.optString("url", o.optString("link", ""));
            list.add(d);
        }
        return list;
    }

    /** The service number's name carried by a message. */
    public static String getServiceNoName(String msg) {
        JSONObject json = FileUtils.parseJson(msg);
        return json.optString("name", json.optString("svcname", ""));
    }

    // ---------------------------------------------------------------- builders

    /** A text message of the text (its items when it is a JSON array). */
    public static JSONObject buildMessage(String text) {
        return buildMessage(text, UUID.randomUUID().toString());
    }

    public static JSONObject buildMessage(String text, String guid) {
        try {
            return FileUtils.wrapMessage(FileUtils.parseJsonArray(text), 12, guid);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject buildMessage(JSONArray dt, int type, String guid) {
        try {
            return FileUtils.wrapMessage(dt, type, guid);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A text message whose guid is left empty (drafts). */
    public static JSONObject buildMessageNoName(String text) {
        return buildMessage(text, "");
    }

    public static JSONObject buildMessageWithAt(JSONArray dt, int type, Object at, String guid) {
        return FileUtils.buildTextMessage(dt, type, at, guid);
    }

    public static JSONObject buildMessageWithURL(String url, String title, String content, int urlType, JSONArray dt,
            int type, String guid) {
        try {
            return FileUtils.buildChatJson(url, title, content, urlType, dt, type, guid);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The recall notice of a message. */
    public static JSONObject buildRevertMessage(String guid, String recalledGuid, String name) {
        return FileUtils.buildReplyMessage(guid, recalledGuid, name);
    }

    public static void appendAtMessageToJsnobject(HashSet<Integer> uids, JSONObject msg) {
        FileUtils.addMentions(uids, msg);
    }

    /** The message with the guid set. */
    public static String changeMsgGuid(String msg, String guid) {
        return FileUtils.appendUuid(msg, guid);
    }

    /** The message with the sender's uid and cid on the message. */
    public static String addMsgJsonFromUidAndCid(String msg, int uid, int cid) {
        JSONObject json = FileUtils.parseJson(msg);
        try {
            json.put("fromuid", uid);
            json.put("fromcid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** The message with the sending uid, cid and group id on its media item. */
    public static String changeToSendMsgUidAndCid(String msg, int uid, int cid, int gid) {
        return FileUtils.embedSenderInfo(msg, uid, cid, gid);
    }

    /** An image message of a local picture (groupId names the receiver; hd sends the original). */
    public static JSONObject buildSendImgFileJsonObj(String path, int groupId, boolean hd) {
        return FileUtils.buildImageJson(path, groupId, hd, false);
    }

    public static JSONObject buildSendFileJsonObj(String path, int groupId) {
        return FileUtils.buildFileJson(path, groupId, false, false);
    }

    /** A voice message of a local recording (duration in seconds). */
    public static JSONObject buildSendAudioFileJsonObj(String path, int duration, long id) {
        return FileUtils.buildMediaJson(path, 14, duration);
    }

    /** A video message of a local file (duration in seconds). */
    public static JSONObject buildSendVideoFileJsonObj(String path, long duration, int groupId) {
        try {
            JSONObject video = new JSONObject();
            video.put("id", UUID.randomUUID().toString());
            video.put("local", path);
            video.put("nm", FileUtil.getFileName(path));
            video.put("ext", FileUtil.getExtension(path));
            File f = path == null ? null : new File(path);
            video.put("s", f != null && f.exists() ? (int) f.length() : 0);
            video.put("md5", f != null && f.exists() ? Md5Util.md5OfFile(f) : "");
            video.put("len", duration);
            video.put("gid", groupId);
            JSONArray dt = new JSONArray();
            dt.put(new JSONObject().put("video", video));
            return FileUtils.wrapMessage(dt, 17, UUID.randomUUID().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- IMOMessage (old send path)

    public static IMOMessage buildSingleSendImgFileIMOMessage(String msg, long clientMsgId, int uid, int cid) {
        return imoMessage(msg, 13, clientMsgId, 1, uid, cid, 0);
    }

    public static IMOMessage buildSingleSendFileIMOMessage(String msg, long clientMsgId, int uid, int cid) {
        return imoMessage(msg, 15, clientMsgId, 1, uid, cid, 0);
    }

    public static IMOMessage buildSingleSendVideoFileIMOMessage(String msg, long clientMsgId, int uid, int cid) {
        return imoMessage(msg, 17, clientMsgId, 1, uid, cid, 0);
    }

    public static IMOMessage buildGroupSendImgFileIMOMessage(String msg, long clientMsgId, int groupId, int chatType) {
        return imoMessage(msg, 13, clientMsgId, chatType, 0, 0, groupId);
    }

    public static IMOMessage buildGroupSendAudioFileIMOMessage(String msg, long clientMsgId, int groupId, int chatType) {
        return imoMessage(msg, 14, clientMsgId, chatType, 0, 0, groupId);
    }

    public static IMOMessage buildGroupSendFileIMOMessage(String msg, long clientMsgId, int groupId, int chatType) {
        return imoMessage(msg, 15, clientMsgId, chatType, 0, 0, groupId);
    }

    public static IMOMessage buildGroupSendVideoFileIMOMessage(String msg, long clientMsgId, int groupId, int chatType) {
        return imoMessage(msg, 17, clientMsgId, chatType, 0, 0, groupId);
    }

    /** A file message to a session (chat type 3). */
    public static IMOMessage buildNGroupSendFileIMOMessage(String msg, long clientMsgId, int sessionId) {
        return imoMessage(msg, 15, clientMsgId, 3, 0, 0, sessionId);
    }

    private static IMOMessage imoMessage(String msg, int type, long clientMsgId, int chatType, int uid, int cid,
            int gid) {
        JSONObject json = FileUtils.parseJson(msg);
        IMOMessage m = new IMOMessage();
        m.setMsgType(type);
        m.setJsonMessage(json);
        IMOMessage.BaseData base;
        switch (type) {
        case 13: {
            IMOMessage.ImgData d = m.createImgExtData();
            d.setMd5(getImageMd5(json));
            d.setExt(getImageSuffix(json));
            d.setSize(getImageSize(json));
            JSONObject it = FileUtils.item(json, "img");
            d.setLocalFilePath(it == null ? "" : it.optString("local", ""));
            m.setOriginFlag(getOriginImageMd5(json).length() > 0);
            base = d;
            break;
        }
        case 14: {
            IMOMessage.AudioData d = m.createAudioExtData();
            JSONObject it = FileUtils.item(json, "mdi");
            d.setMd5(getAudioMd5(json));
            d.setSize(getAudioSize(json));
            d.setExt(it == null ? "" : it.optString("ext", ""));
            d.setLocalFilePath(it == null ? "" : it.optString("local", ""));
            d.setDuration(it == null ? 0 : it.optLong("len", 0));
            base = d;
            break;
        }
        case 17: {
            IMOMessage.VideoData d = m.createVideoExtData();
            VideoParams p = getVideoParams(json);
            d.setMd5(p.getMd5());
            d.setExt(p.getExt());
            d.setSize(p.getSize());
            d.setLocalFilePath(p.getPath());
            base = d;
            break;
        }
        default: {
            IMOMessage.FileData d = m.createFileExtData();
            d.setMd5(getFileMd5(json));
            d.setSize(getFileSize(json));
            JSONObject it = FileUtils.item(json, "file");
            d.setExt(it == null ? "" : it.optString("ext", ""));
            d.setLocalFilePath(getFilePath(json));
            base = d;
            break;
        }
        }
        base.setRecdId(clientMsgId);
        base.setChatType(chatType);
        base.setUid(uid);
        base.setCid(cid);
        base.setGid(gid);
        base.setGuid(getMsgGuid(json));
        return m;
    }
}
