/*
 * Holds one task for both directions of the task protocol. TaskParser fills it from server JSON,
 * and the creating screen fills it through the alias setters before toString serializes it as a
 * createTask request. Identity is the taskId alone, so equals and hashCode need a non-null taskId.
 * The getters return the assignee, attachment and background lists themselves, not copies. Several
 * fields carry a second meaning: visibility holds the ring type, highlightUids the ring uid,
 * progressType the chat session id, and updateTime the last urge time.
 */
package com.elretor.templus.task;

import android.text.TextUtils;

import com.elretor.common.presence.UserStatus;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.TimeAgoFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task {
    /**
     * Class-wide counter. Each new Task pre-increments it for clientHashCode, so the first Task
     * created gets 2.
     */
    protected static int idSeed = 1;

    // 项目编号
    private String projectId;
    private int category;
    private String taskId;
    private String userId;
    private int clientHashCode = nextSeed();

    // 任务名称
    private String taskName;
    // 创建者id
    private int creatorCid;
    private int creatorUid;
    // 指派用户
    private List assignUsers = new ArrayList();
    // 超期
    private long deadTime;
    // 进度
    private long progressTime;
    // 承办人id
    private int progressUid;
    private int progressCid;

    private int progressType;

    // 创建时间
    private long createTime;
    // 完成时间
    private long finishTime;
    private String accessCode;
    private String channelCode;
    private long clientId;
    private long updateTime;

    public static int STATE_OPEN = 1;
    public static int STATE_NONE = 0;
    public static int STATE_CLOSED = 0;

    /**
     * STATE_DEFAULT copies STATE_OPEN's value when the class loads. Later assignments to
     * STATE_OPEN do not change it.
     */
    public static int STATE_DEFAULT = STATE_OPEN;

    // 附件列表
    private List attachments = new ArrayList();

    /**
     * getAllAttachments merges this list with attachments. Its comparator casts every entry to
     * TaskAttachment, so this list must hold only TaskAttachments.
     */
    private List items = new ArrayList();

    // 背景列表
    private List backgrounds = new ArrayList();

    private int visibility;
    /**
     * Holds Integer uids. buildAssignUserArray checks assignee uids against this set when
     * visibility is 1.
     */
    private HashSet highlightUids = new HashSet();
    // 说明
    private String intro;

    private int status;


    private int priority;

    private int nextSeed() {
        idSeed++;
        return idSeed;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List getAttachments() {
        return attachments;
    }

    public void addAttachment(TaskAttachment attachment) {
        attachments.add(attachment);
    }

    public void setAttachments(List attachments) {
        this.attachments = attachments;
    }


    public HashSet getHighlightUids() {
        return highlightUids;
    }

    public void addHighlightUid(Integer uid) {
        this.highlightUids.add(uid);
    }

    public int getStatus() {
        return status;
    }

    /**
     * A status of 1 counts as finished, and isLocked relies on this.
     */
    public boolean isFinished() {
        return status == 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAccessCode(String amc) {
        this.accessCode = amc;
    }

    public void setChannelCode(String software) {
        this.channelCode = software;
    }

    public int getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(int creatorUid) {
        this.creatorUid = creatorUid;
    }

    public int getCreatorCid() {
        return creatorCid;
    }

    public void setCreatorCid(int creatorCid) {
        this.creatorCid = creatorCid;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public long getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(long deadTime) {
        this.deadTime = deadTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Never returns null; returns "" when no name has been set.
     */
    public String getTaskName() {
        return TextUtils.isEmpty(taskName) ? "" : taskName;
    }

    /**
     * Null or empty names are ignored, so an existing name cannot be cleared. While no name is
     * set, buildTaskName generates one.
     */
    public void setTaskName(String taskName) {
        if (!TextUtils.isEmpty(taskName)) {
            this.taskName = taskName;
        }
    }

    public int getProgressType() {
        return progressType;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    public List getAssignUsers() {
        return assignUsers;
    }

    /**
     * Returns null when there are no assignees.
     */
    public UserBaseInfo getFirstAssignUser() {
        return assignUsers.size() > 0 ? (UserBaseInfo) assignUsers.get(0) : null;
    }

    /**
     * Returns false only when the signed-in user is the creator and the single assignee entry is
     * null or that same user. For example, creator 7 assigning only uid 7 gives false, and adding
     * any other assignee gives true. With no assignees at all it returns true.
     */
    public boolean needsNotify() {
        if (getAssignUsers().size() == 1) {
            UserBaseInfo ai = getFirstAssignUser();
            if ((ai == null || ai.getUid() == NetworkConstants.currentUid) && creatorUid == NetworkConstants.currentUid) {
                return false;
            }
        }
        return true;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Copies into the existing list, so references obtained earlier from getAssignUsers see the
     * new contents. Passing that same list in leaves it empty, because the list is cleared before
     * addAll.
     */
    public void setAssignUsers(List assignUsers) {
        this.assignUsers.clear();
        this.assignUsers.addAll(assignUsers);
    }

    public void setBackgrounds(List backgrounds) {
        this.backgrounds.clear();
        this.backgrounds.addAll(backgrounds);
    }

    public void addBackground(TaskBackground background) {
        backgrounds.add(background);
    }

    public void addAssignUser(UserBaseInfo assignUser) {
        this.assignUsers.add(assignUser);
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getProgressTime() {
        return progressTime;
    }

    public void setProgressTime(long progressTime) {
        this.progressTime = progressTime;
    }

    public int getProgressUid() {
        return progressUid;
    }

    public void setProgressUid(int processorId) {
        this.progressUid = processorId;

    }

    public int getProgressCid() {
        return progressCid;
    }

    public void setProgressCid(int progressCid) {
        this.progressCid = progressCid;
    }

    /**
     * Builds the relative time from progressTime, adds a space if that text is not empty, then the
     * processor's name and the fixed progress-updated suffix. A name longer than 4 characters is
     * cut, so "Alexander" becomes "Alex...". An unknown user shows the uid digits, and progressUid
     * 0 shows no name.
     */
    public String buildUpdateMessage() {
        String result = TimeAgoFormatter.formatTimeAgo(getProgressTime());
        if (!TextUtils.isEmpty(result)) {
            result += " ";
        }
        String name = "";
        if (progressUid != 0) {
            UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserManager().getUserInfo(progressCid, progressUid);
            if (userBaseInfo != null)
                name = userBaseInfo.getName();
            else {
                name = progressUid + "";
            }
        }
        if (name.length() > 4) {
            name = name.substring(0, 4) + "...";
        }
        result += name;
        result += "更新了进度";
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        // Two tasks are equal when their taskIds match. A null taskId throws NullPointerException
        // here and in hashCode.
        Task other = (Task) obj;
        return taskId.equals(other.taskId);
    }

    @Override
    public int hashCode() {
        return taskId.hashCode();
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }


    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns true for the creator or any assignee with this uid. Only uids are compared, not
     * cids.
     */
    public boolean hasParticipant(int uid) {
        if (creatorUid != uid) {
            for (UserBaseInfo u : (List<UserBaseInfo>) assignUsers) {
                if (u.getUid() == uid) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Like hasParticipant, this matches on uid alone and ignores cid.
     */
    public boolean isAssignee(int uid) {
        for (UserBaseInfo u : (List<UserBaseInfo>) assignUsers) {
            if (u.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list of attachments followed by items, sorted newest createTime first. The
     * task's own lists are not reordered.
     */
    public List getAllAttachments() {
        List al = new ArrayList();
        al.addAll(attachments);
        al.addAll(items);
        Collections.sort(al, new TaskTimeComparator(this));
        return al;
    }


    /**
     * The createTask request's reqId puts the signed-in uid in the high 32 bits and clientId in
     * the low bits. For example, uid 5 and clientId 9 give 5·2^32 + 9 = 21474836489. clientId must
     * be non-negative and fit in 32 bits, or its bits overlap the uid. On any exception this
     * method returns null.
     */
    @Override
    public String toString() {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            long longId = (((long) NetworkConstants.currentUid) << 32) | clientId;
            json.put("protocol", "createTask");
            json.put("reqId", longId);
            json.put("param", buildParamObject());
            json.put("device", "android");
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * imoUac starts as accessCode. Only when accessCode is empty and user info exists is it
     * replaced with the account name, or the mobile name if the account name is empty. imoName
     * falls back to the creator uid as text, and the token is URL-encoded as UTF-8.
     */
    private JSONObject buildParamObject() throws UnsupportedEncodingException, JSONException {
        JSONObject json = new JSONObject();
        json.put("clientId", String.valueOf(clientId));

        json.put("deviceStatus", new UserStatus().createStatusCode().encode(true));
        json.put("imoCid", String.valueOf(creatorCid));
        json.put("imoUid", String.valueOf(creatorUid));

        json.put("imoUac", accessCode);
        json.put("imoCac", channelCode);
        UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserManager().getUserInfo(creatorCid, creatorUid);
        String name = "";
        if (userBaseInfo != null) {
            if (TextUtils.isEmpty(accessCode)) {
                if (userBaseInfo != null)
                    name = userBaseInfo.getUserAccount();
                if (TextUtils.isEmpty(name)) {
                    name = userBaseInfo.getMobileAccount();
                }
                json.put("imoUac", name);
            }
        }
        json.put("imoName", userBaseInfo != null ? userBaseInfo.getName() : String.valueOf(creatorUid));

        json.put("token", URLEncoder.encode(LocalCacheHelper.getInstance().getLoginCache().getToken(), "utf-8"));
        json.put("taskName", buildTaskName());
        json.put("desc", intro);
        json.put("deadTm", deadTime);
        json.put("assignUser", buildAssignUserArray());
        json.put("bg", buildBackgroundArray());
        json.put("bgMark", String.valueOf(computeBgMark()));
        json.put("eFlag", String.valueOf(getVisibility()));

        // Only the first attachment's fields are sent. Any further attachments are not part of the
        // request.
        if (attachments.size() > 0) {
            TaskAttachment ta = (TaskAttachment) attachments.get(0);
            json.put("fileName", ta.getFileName());
            json.put("fileMd5", ta.getMd5());
            json.put("voiceTime", ta.getVoiceTime());
            json.put("fileSize", ta.getSize());
            json.put("fileTime", ta.getCreateTime());
            json.put("fileUid", ta.getUid());
        }

        json.put("taskInfo", intro);
        return json;
    }

    /**
     * When no name is set, this generates a title: the "from" prefix, the creator's name (or uid
     * when unknown), the local time to the minute from AppUtils, and the task suffix.
     */
    private String buildTaskName() {
        if (!TextUtils.isEmpty(taskName)) {
            return taskName;
        }
        String result = "";
        UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserManager().getUserInfo(creatorCid, creatorUid);
        if (userBaseInfo != null) {
            result = "来自 " + userBaseInfo.getName() + " ";
        } else {
            result = "来自 " + creatorUid + " ";
        }
        result += AppUtils.getLocalDateTimeMinute() + " 的任务";
        return result;
    }

    /**
     * Returns 1 when any background has type 13, 14 or 15, and 0 otherwise. The loop stops at the
     * first match.
     */
    private int computeBgMark() {
        boolean hasLink = false;
        for (Iterator i = backgrounds.iterator(); i.hasNext(); ) {
            TaskBackground bg = (TaskBackground) i.next();
            if (bg.getType() == 14
                    || bg.getType() == 13
                    || bg.getType() == 15) {
                hasLink = true;
                break;
            }
        }

        return hasLink ? 1 : 0;
    }

    /**
     * Each background's text must parse as a JSON object, which is how TaskParser stores it. Any
     * other text throws JSONException, and toString then returns null.
     */
    private JSONArray buildBackgroundArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (Iterator i = backgrounds.iterator(); i.hasNext(); ) {
            TaskBackground bg = (TaskBackground) i.next();
            JSONObject bgObj = new JSONObject(bg.getText());
            array.put(bgObj);
        }
        return array;
    }

    /**
     * Each assignee is sent with cid, uid and name. eFlag 1 is added only for uids in
     * highlightUids, and only while visibility (the ring type) is 1.
     */
    private JSONArray buildAssignUserArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (Iterator i = assignUsers.iterator(); i.hasNext(); ) {
            UserBaseInfo assignUser = (UserBaseInfo) i.next();
            JSONObject userObj = new JSONObject();
            userObj.put("imoCid", assignUser.getCid());
            userObj.put("imoUid", assignUser.getUid());
            userObj.put("imoName", assignUser.getName());
            if (getVisibility() == 1 && highlightUids.contains(assignUser.getUid())) {
                userObj.put("eFlag", 1);
            }
            array.put(userObj);
        }
        return array;
    }

    // Shown by the creating screen only; the request itself sends the name from the user info.
    private String creatorName;
    private String creatorAvatar;

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    /**
     * The alias setters below forward to the matching fields. setTitle therefore also ignores
     * empty text.
     */
    public void setTitle(String title) {
        setTaskName(title);
    }

    public void setDesc(String desc) {
        setIntro(desc);
    }

    public void setDeadline(long deadline) {
        setDeadTime(deadline);
    }

    /**
     * setCid and setUid set the creator ids, which become imoCid and imoUid in the request.
     */
    public void setCid(int cid) {
        setCreatorCid(cid);
    }

    public void setUid(int uid) {
        setCreatorUid(uid);
    }

    /**
     * The creating screen's send time is the request's client id (IdGenerator.nextIntId()).
     */
    public void setSendTime(long sendTime) {
        setClientId(sendTime);
    }

    /**
     * Returns the assignee list itself; executors and assignees are the same list.
     */
    public List getExecutors() {
        return getAssignUsers();
    }

    public void setExecutors(List executors) {
        setAssignUsers(executors);
    }

    public boolean containsExecutor(int uid) {
        return isAssignee(uid);
    }

    /**
     * Replaces the backgrounds by copying into the existing list, in the same way as
     * setAssignUsers.
     */
    public void setMessages(List messages) {
        setBackgrounds(messages);
    }

    /**
     * Ring type 1 marks the ring uid (the chat partner) with eFlag in the assign-user list.
     */
    public void setRingType(int ringType) {
        setVisibility(ringType);
    }

    /**
     * Each call adds to the set, so repeated calls collect several uids and duplicates collapse.
     */
    public void setRingUid(Integer uid) {
        addHighlightUid(uid);
    }

    /**
     * The task chat's session id is kept in the progress type field (see CreateTaskChatCallback).
     */
    public int getSessionId() {
        return getProgressType();
    }

    /**
     * Only the creator urges, and only when someone besides the creator is assigned.
     */
    public boolean canUrge() {
        return creatorUid == NetworkConstants.currentUid && needsNotify();
    }

    /**
     * A finished task can no longer be changed.
     */
    public boolean isLocked() {
        return isFinished();
    }

    /**
     * The last urge time (seconds) is kept in updateTime, as TaskUrgeClickListener reads it.
     */
    public void setUrgeTime(long urgeTime) {
        setUpdateTime(urgeTime);
    }
}
