/*
 * Converts between the task server's JSON format and Task objects. buildParams wraps a protocol
 * name and the caller's parameters into a request map. Its "param" entry is a JSON string that
 * carries the current user's ids, account name, device status and login token. parseTask maps one
 * server task, whose timestamps are in seconds, into a Task with its backgrounds, attachments and
 * assignees, and parseTasks applies it across an array. The two format methods render millisecond
 * times as display dates and return an empty string for 0.
 */
package com.elretor.templus;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.elretor.common.presence.UserStatus;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.templus.task.TaskBackground;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskParser {
    /**
     * Shared formatter used by formatDateTime. The pattern is the date followed by the weekday
     * name, in the device's default locale as read when the class loads.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault());

    /**
     * The request map holds the protocol, a reqId taken from the current millisecond clock, the
     * device "android", and param. The caller's map is changed in place: imoName is put into it
     * before copying, so the caller keeps that key afterwards. Caller keys are copied after the
     * fixed ones, so a caller key named like a fixed one replaces it. Every caller value goes out
     * as a string through String.valueOf, so numbers become text and null becomes "null".
     */
    public static Map buildParams(String protocol, Map params) {
        Map map = new HashMap();
        map.put("protocol", protocol);
        map.put("reqId", System.currentTimeMillis());
        map.put("device", "android");

        JSONObject json = new JSONObject();

        // The account name falls back from the user account to the mobile account. With no cached
        // user info it stays "".
        UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().getUserInfo(NetworkConstants.currentCid, NetworkConstants.currentUid);
        String name = "";
        if (userInfo != null) {
            name = userInfo.getUserAccount();
            if (TextUtils.isEmpty(name)) {
                name = userInfo.getMobileAccount();
            }
        }
        // Any failure while filling the JSON is printed and swallowed. param is still sent, with
        // whatever keys were set before the failure.
        try {
            json.put("imoCid", NetworkConstants.currentCid + "");
            json.put("imoUid", NetworkConstants.currentUid + "");
            json.put("imoUac", name);
            json.put("deviceStatus", new UserStatus().createStatusCode().encode(true));
            json.put("imoCac", NetworkConstants.currentCac);

            json.put("token", LocalCacheHelper.getInstance().getLoginCache().getToken());

            params.put("imoName", IMOApp.getInstance().getUserManager().getSelfName());
            for (String key : (Set<String>) params.keySet()) {
                json.put(key, String.valueOf(params.get(key)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("param", json.toString());

        return map;
    }

    /**
     * Returns null on a JSONException when a required key is missing or has the wrong type:
     * Fstatus, _id or Fassign_users, or, in each attachment that has Fname, Furl, Fsize or
     * Fstatus. Optional keys are read with opt* and fall back to 0 or "". Non-numeric text in gid,
     * Fdead_tm, Fsize or an assignee id raises NumberFormatException. That exception is not a
     * JSONException, so it passes out of this method to the caller.
     */
    public static Task parseTask(final JSONObject obj) {
        try {
            Task result = new Task();
            JSONObject idNode = obj.optJSONObject("Fuser_id");
            String title = obj.optString("Fname");
            String createTime = obj.optString("Fcreate_tm");
            int category = obj.optInt("Fprogress");
            result.setCategory(category);
            // Server times are in seconds. Multiplying by 1000 gives milliseconds, for example 90
            // becomes 90000.
            result.setProgressTime(obj.optLong("Fprogress_tm") * 1000);
            JSONObject processorIdNode = obj.optJSONObject("Fprogress_user");
            if (processorIdNode != null) {
                result.setProgressUid(processorIdNode.optInt("imoUid"));
                result.setProgressCid(processorIdNode.optInt("imoCid"));
            }
            String intro = obj.has("Fintro") ? obj.getString("Fintro") : "";
            // If Fdead_tm is absent, deadTime is left untouched. If it is "" or the text "null",
            // deadTime is set to 0. Otherwise the seconds are converted to milliseconds.
            if (obj.has("Fdead_tm")) {
                String dead_tm = obj.getString("Fdead_tm");
                if (!dead_tm.equals("") && !dead_tm.equals("null")) {
                    result.setDeadTime(Long.valueOf(dead_tm) * 1000);
                } else {
                    result.setDeadTime(0);
                }

            }
            int status = obj.getInt("Fstatus");

            String gidInfo = obj.has("gid") ? obj.getString("gid") : "";
            int gid_Task = 0;
            // gid sets progressType as follows: its number when present and non-empty, -1 when
            // present but empty, and the default 0 when absent.
            if (obj.has("gid")) {

                if (!gidInfo.equals("")) {
                    gid_Task = Integer.valueOf(gidInfo);
                    result.setProgressType(gid_Task);
                } else {
                    result.setProgressType(-1);
                }
            }
            result.setStatus(status);

            if (idNode != null) {
                result.setCreatorCid(idNode.optInt("imoCid"));
                result.setCreatorUid(idNode.optInt("imoUid"));
            }

            result.setTaskName(title);
            // An empty or non-numeric Fcreate_tm throws before finishTime is set, so both times
            // stay 0. The exception is printed and parsing continues.
            try {
                result.setCreateTime(Long.valueOf(createTime) * 1000);
                result.setFinishTime(obj.optLong("Ffinish_tm") * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.setIntro(intro);
            result.setTaskId(obj.getString("_id"));
            result.setProjectId(obj.optString("tProjectId"));
            result.setUserId(obj.optString("tUserId"));
            if (obj.has("bg")) {
                JSONArray bgs = obj.getJSONArray("bg");
                for (int i = 0; i < bgs.length(); i++) {
                    JSONObject bgObj = bgs.getJSONObject(i);
                    // Background entries without a type key are skipped. This loop relies on the
                    // creator ids and progressType already being set above.
                    if (bgObj.has("type")) {
                        // The type from getMessageTypeFromJson is kept only when it is 10 or more.
                        // Below 10, getMessageType is used instead.
                        int t = AppUtils.getMessageTypeFromJson(bgObj.toString());

                        if (t < 10) {
                            t = AppUtils.getMessageType(bgObj.toString());
                        }
                        TaskBackground bg = new TaskBackground();
                        bg.setType(t);
                        bg.setText(bgObj.toString());
                        bg.setFromCid(bgObj.optInt("fromCid"));
                        bg.setFromUid(bgObj.optInt("fromUid"));
                        // A background without a fromUid, read as 0, is credited to the task
                        // creator. Every background is addressed to the creator.
                        if (bg.getFromUid() == 0) {
                            bg.setFromCid(result.getCreatorCid());
                            bg.setFromUid(result.getCreatorUid());
                        }
                        bg.setToCid(result.getCreatorCid());
                        bg.setToUid(result.getCreatorUid());

                        // Direction is 1 when the sender is the signed-in user and 2 for anyone
                        // else.
                        if (bg.getFromUid() == NetworkConstants.currentUid) {
                            bg.setDirection(1);
                        } else {
                            bg.setDirection(2);
                        }

                        bg.setOwnerId(result.getProgressType());

                        result.addBackground(bg);
                    }
                }
            }
            // 获取附件列表
            if (obj.has("Fattachments")) {
                JSONArray attachments = obj.getJSONArray("Fattachments");
                for (int i = 0; i < attachments.length(); i++) {
                    TaskAttachment ta = new TaskAttachment();
                    JSONObject attachmentObj = attachments.getJSONObject(i);
                    // Attachment entries without Fname are skipped.
                    if (attachmentObj.has("Fname")) {
                        ta.setJson(attachmentObj.toString());
                        String attachmentName = attachmentObj.getString("Fname");
                        ta.setFileName(attachmentName);
                        // The split happens at the last dot. "report.v2.pdf" gives base
                        // "report.v2" and extension "pdf", while ".env", whose dot is first, keeps
                        // the defaults. setFileName already performs the same split.
                        if (attachmentName.lastIndexOf(".") > 0) {

                            ta.setBaseName(attachmentName.substring(0, attachmentName.lastIndexOf(".")));
                            ta.setExtension(attachmentName.substring(attachmentName.lastIndexOf(".") + 1));
                        }
                        JSONObject attachIdNode = attachmentObj.optJSONObject("Fuser_id");
                        if (attachIdNode != null) {
                            ta.setCid(attachIdNode.optInt("imoCid"));
                            ta.setUid(attachIdNode.optInt("imoUid"));
                        }
                        // A non-empty fileUid replaces the Fuser_id owner. cid becomes
                        // Integer.MAX_VALUE and uid becomes the fileUid.
                        if (attachmentObj.has("fileUid") && !TextUtils.isEmpty(attachmentObj.optString("fileUid"))) {
                            ta.setCid(Integer.MAX_VALUE);
                            ta.setUid(attachmentObj.optInt("fileUid"));
                        }
                        String url = attachmentObj.getString("Furl");

                        // Only with FthumbUrl present are the local paths set: thumbPath from
                        // getTaskAttachmentPath and path from getTaskThumbPath. Without it, both
                        // stay null.
                        if (attachmentObj.has("FthumbUrl")) {
                            ta.setThumbUrl(attachmentObj.getString("FthumbUrl"));
                            ta.setThumbPath(FileStorage.getTaskAttachmentPath(attachmentName, result.getTaskId()));
                            ta.setPath(FileStorage.getTaskThumbPath(attachmentName, result.getTaskId()));
                        }
                        String size = attachmentObj.getString("Fsize");
                        int attachmentStatus = attachmentObj.getInt("Fstatus");
                        ta.setUrl(url);
                        ta.setSize(Integer.valueOf(size));
                        ta.setStatus(attachmentStatus);
                        ta.setId(attachmentObj.optString("_id"));
                        ta.setTaskId(result.getTaskId());
                        ta.setMd5(attachmentObj.optString("Fmd5"));
                        // getLong throws JSONException when Fcreate_tm is missing. The inner catch
                        // absorbs it, so the attachment is still added with createTime 0 and no
                        // voiceTime.
                        try {
                            ta.setCreateTime(attachmentObj.getLong("Fcreate_tm") * 1000);
                            ta.setVoiceTime(attachmentObj.optLong("voiceTime"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result.addAttachment(ta);
                    }
                }
            }
            // Without Fassign_users the whole task is dropped and the method returns null. Entries
            // without imoCid are skipped. getString also accepts numeric ids and returns them as
            // text.
            JSONArray assignUsers = obj.getJSONArray("Fassign_users");
            for (int i = 0; i < assignUsers.length(); i++) {
                JSONObject assignUserObject = assignUsers.getJSONObject(i);
                if (assignUserObject.has("imoCid")) {
                    String cid = assignUserObject.getString("imoCid");
                    String uid = assignUserObject.getString("imoUid");
                    UserBaseInfo au = new UserBaseInfo(Integer.valueOf(cid), Integer.valueOf(uid));
                    result.addAssignUser(au);
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses each element in order and drops those for which parseTask returns null. Any
     * exception, such as a non-object element or a NumberFormatException from parseTask, abandons
     * the whole array and returns null.
     */
    public static List parseTasks(final JSONArray array) {
        try {
            List result = new ArrayList<Task>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Task task = parseTask(obj);
                if (task != null) {
                    result.add(task);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time) {
        if (time == 0) {
            return "";
        }
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Uses the same zero rule as formatDate, but formats with the shared formatter, which adds the
     * weekday name.
     */
    public static String formatDateTime(long time) {
        if (time == 0) {
            return "";
        }
        Date date = new Date(time);
        return dateFormat.format(date);
    }

}
