package com.elretor.module.workmeeting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.receiver.PhoneReceive;
import com.elretor.task.CommonDelegate;
import com.elretor.util.AppLog;
import com.cyvabex.cloud.juscall.FloatWindowService;
import com.cyvabex.cloud.juscall.MtcCallDelegate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class WorkMeetingManager.
 */
public class WorkMeetingManager {
    
    /** The ring users callback. */
    public CommonDelegate ringUsersCallback = new CommonDelegate(new Class[]{Integer.class,
            Integer.class});
    
    /** The ring result callback. */
    public CommonDelegate ringResultCallback = new CommonDelegate(
            new Class[]{Integer.class, Integer.class});
    
    /** The refresh callback. */
    public CommonDelegate refreshCallback = new CommonDelegate(new Class[0]);
    
    /** The read callback. */
    public CommonDelegate readCallback = new CommonDelegate(new Class[]{Integer.class,
            Integer.class});
    
    /** The ring item callback. */
    public CommonDelegate ringItemCallback = new CommonDelegate(
            new Class[]{WorkRingRecentItem.class, Integer.class});

    // The screens bind the callbacks above under these names; each is the same list.
    public CommonDelegate detailEvent = ringItemCallback;
    public CommonDelegate cancelRingEvent = readCallback;
    public CommonDelegate updateRingEvent = ringResultCallback;
    public CommonDelegate ringEvent = ringResultCallback;
    public CommonDelegate refreshDelegate = refreshCallback;
    public CommonDelegate changedEvent = refreshCallback;
    public CommonDelegate ringToUsersEvent = ringUsersCallback;

    /** Fired without arguments when the meeting the user is in has been ended. */
    public CommonDelegate endMeetEvent = new CommonDelegate(new Class[0]);

    /** The topic typed for a meeting whose members are still being picked. */
    private String pendingToken = "";

    /** The message typed for the invitation while members are picked. */
    private String inviteMessage = "";

    /**
     * Gets the ring id.
     *
     * @return the ring id
     */
    public String getRingId() {
        return ringId;
    }

    /**
     * Sets the ring id.
     *
     * @param ringId the new ring id
     */
    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    /**
     * Starts as the empty string, so getRingId returns null only if null was set.
     */
    private String ringId = "";

    /**
     * Ring to users.
     *
     * @param sessionType the session type
     * @param sessionId the session id
     * @param ringType the ring type
     * @param ringTime the ring time
     * @param topic the topic
     * @param users the users
     * @param all the all
     * @param ringOpenType the ring open type
     * @return the int
     */
    public int ringToUsers(int sessionType, int sessionId, int ringType,
                           long ringTime, String topic, List users, boolean all, int ringOpenType) {
        // A result of -1 means nothing was sent because users was null or empty.
        int retVal = -1;
        if (users != null && users.size() > 0) {
            // Arguments must keep this order and these boxed types, because
            // RingToUsersRequest.initParams casts them by position.
            retVal = new RingToUsersRequest(this)
                    .execute(sessionType, sessionId, ringType, ringTime, topic,
                            users, all, ringOpenType);
        }
        return retVal;
    }

    /**
     * Starts a meeting or ring with the picked members; see ringToUsers.
     */
    public int createConversation(int sessionType, int sessionId, int ringType,
                                  long ringTime, String topic, List users, boolean all, int ringOpenType) {
        return ringToUsers(sessionType, sessionId, ringType, ringTime, topic, users, all, ringOpenType);
    }

    public String getPendingToken() {
        return pendingToken;
    }

    public void setPendingToken(String token) {
        pendingToken = token == null ? "" : token;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public void setInviteMessage(String message) {
        inviteMessage = message == null ? "" : message;
    }

    /**
     * Send ring to user.
     *
     * @param rid the rid
     * @param status the status
     * @param msg the msg
     * @param ringSort the ring sort
     * @return the int
     */
    public int sendRingToUser(String rid, int status, String msg,
                              String ringSort) {
        return new MeetingStatusRequest(this).execute(rid, status, msg,
                ringSort);
    }

    /**
     * Update ring state.
     *
     * @param rid the rid
     * @param status the status
     * @return the int
     */
    public int updateRingState(String rid, int status) {
        return new UpdateRingRequest(this).execute(rid, status);
    }

    /**
     * Start ring activity.
     *
     * @param item the item
     */
    public static void startRingActivity(WorkRingInfo item) {
        // The ring screen opens only when no float window is shown, no video or phone call is
        // running and CallActivity is inactive.
        if (!FloatWindowService.sIsShow
                && !MtcCallDelegate.isCalling()
                && !PhoneReceive.isPhoneBusy()
                && !CallActivity.active) {
            Intent workRingIntent = new Intent(IMOApp.getInstance(),
                    WorkRingActivity.class);
            // NEW_TASK is required when starting from the application context, which is the
            // fallback used below.
            workRingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            workRingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            workRingIntent.putExtra("ring_name", item.getName());
            workRingIntent.putExtra("ring_id", item.getRingId());
            workRingIntent.putExtra("targetId", item.getSessionId());
            workRingIntent.putExtra("chatType", item.getSessionType());
            // The sound name "workring", in any letter case, becomes "work_ring"; any other name
            // is passed unchanged.
            workRingIntent.putExtra(
                    "ringFileId",
                    "workring".equalsIgnoreCase(item.getSound()) ? "work_ring"
                            : item.getSound());
            workRingIntent.putExtra("ringSpan", item.getResponseTime());
            workRingIntent.putExtra("timestamp", item.getTimeStamp());
            workRingIntent.putExtra("ring_type", item.getType());
            // Extra keys differ from the getter names: ringSort carries getRemark(), topic carries
            // getLocation() and position carries getExtra().
            workRingIntent.putExtra("ringSort", item.getRemark());
            workRingIntent.putExtra("topic", item.getLocation());
            workRingIntent.putExtra("position", item.getExtra());
            workRingIntent.putExtra("sender_uid",item.getSenderUid());
            // The current activity is used when there is one; otherwise the application context
            // starts the screen.
            Activity activity = IMOApp.getInstance().getCurrentActivity();
            if (activity != null)
                activity.startActivity(workRingIntent);
            else
                IMOApp.getInstance().startActivity(workRingIntent);
        } else {
            // A blocked ring is stored with status 1; only the video call and conference cases are
            // logged, while a float window or busy phone are not.
            IMOApp.getInstance()
                    .getWorkMeetingManager()
                    .updateRingStatus(item.getRingId(), 1);
            if (MtcCallDelegate.isCalling()) {
                AppLog.logError("WorkMeetingManager", "正在视频通话,不能呼班铃");
            }
            if (CallActivity.active) {
                AppLog.logError("WorkMeetingManager", "正在电话会议，不能呼班铃");
            }
        }
    }

    /**
     * Gets the error message.
     *
     * @param errorcode the errorcode
     * @return the error message
     */
    public String getErrorMessage(int errorcode) {
        // Codes 32 to 36 have fixed messages, and 34 comes from resources; any other code returns
        // the empty string, never null.
        String error = "";
        switch (errorcode) {
            case 32:
                error = "记录未存在";
                break;
            case 33:
                error = "开始时间不能小于当前时间!";
                break;
            case 34:
                error = IMOApp.getInstance().getResources()
                        .getString(R.string.number_limit_meet);
                break;
            case 35:
                error = "该群聊已不存在";
                break;
            case 36:
                error = "你已不是该群聊的成员";
                break;
            default:
                break;
        }
        return error;
    }

    /**
     * Gets the ring count.
     *
     * @return the ring count
     */
    public int getRingCount() {
        return ChatDataManager.getInstance().getWorkRingCount();
    }

    /**
     * Update ring status.
     *
     * @param ringId the ring id
     * @param wmStatus the wm status
     * @return true, if successful
     */
    public boolean updateRingStatus(String ringId, int wmStatus) {
        // The ring's missed flag (1 missed, 0 answered); true only when a stored row changed.
        if (ChatDataManager.getInstance().updateWrMissingStatus(ringId, wmStatus) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Insert ring.
     *
     * @param ringType the ring type
     * @param wmStatus the wm status
     * @param chatType the chat type
     * @param ringName the ring name
     * @return the long
     */
    public long insertRing(String ringType, int wmStatus, int chatType,
                           String ringName) {
        return ChatDataManager.getInstance().insertWorkRing(ringType, wmStatus, chatType, ringName);
    }

    /**
     * Removes the ring.
     *
     * @param ringId the ring id
     * @return true, if successful
     */
    public boolean removeRing(String ringId) {
        // As with updateRingStatus, true only when a stored row was removed.
        if (ChatDataManager.getInstance().removeWorkRing(ringId) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks for ring record.
     *
     * @return true, if successful
     */
    public boolean hasRingRecord() {
        return ChatDataManager.getInstance().hasWorkRingRecord();
    }

    /**
     * Clear recents.
     */
    public void clearRecents() {
        ChatDataManager.getInstance().clearWorkRingRecents();
    }

    /**
     * Delete ring item.
     *
     * @param ringId the ring id
     * @return true, if successful
     */
    public boolean deleteRingItem(String ringId) {
        // True only when at least one stored row was deleted.
        if (ChatDataManager.getInstance().deleteWorkRingItem(ringId) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Send ring.
     *
     * @param rid the rid
     * @param time the time
     * @param chatType the chat type
     * @param ringType the ring type
     * @param msg the msg
     * @param callback the callback
     * @return the int
     */
    public int sendRing(String rid, long time, int chatType, int ringType, String msg,
                        RingCallListener callback) {
        // rid goes to execute; the message, types, time and callback are given to the request's
        // constructor.
        return new SyncRingRequest(this, msg, ringType, chatType, time,
                callback).execute(rid);
    }

    /**
     * Fetches the details of a ring; the answer comes through detailEvent.
     */
    public int requestRingDetail(String rid) {
        return queryRingInfo(rid);
    }

    /**
     * Opening a received ring fetches its details (and so its latest state) through detailEvent.
     */
    public int acceptRing(String rid) {
        return queryRingInfo(rid);
    }

    /**
     * Cancel work ring.
     *
     * @param rid the rid
     * @return the int
     */
    public int cancelWorkRing(String rid) {
        // Cancelling is sent as a RingReadRequest for the given rid.
        return new RingReadRequest(this).execute(rid);
    }

    /**
     * Query ring info.
     *
     * @param rid the rid
     * @return the int
     */
    public int queryRingInfo(String rid) {
        return new FetchRingDetailRequest(this).execute(rid);
    }

    /**
     * Get ring list.
     *
     * @param wmStatus the wm status
     * @return the list
     */
    public List getRingList(int wmStatus) {
        List list = ChatDataManager.getInstance().getWorkRingList(wmStatus);
        // An empty list is returned as null, so callers must check for null, not only for
        // emptiness.
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * Enter work ring.
     *
     * @param openId the open id
     * @return the int
     */
    public int enterWorkRing(String openId) {
        int retVal = -1;
        // A null or empty openId returns -1, and no request is made.
        if (!TextUtils.isEmpty(openId)) {
            retVal = new EnterWorkRingRequest(this).execute(openId);
        }
        return retVal;
    }

    /**
     * Gets the ring info.
     *
     * @param rid the rid
     * @return the ring info
     */
    public WorkRingRecentItem getRingInfo(String rid) {
        // A null or empty rid returns null without a storage lookup.
        if (!TextUtils.isEmpty(rid)) {
            return ChatDataManager.getInstance().getWorkRingItem(rid);
        }
        return null;
    }

    public WorkRingRecentItem getWorkRingItem(String rid) {
        return getRingInfo(rid);
    }

    public WorkRingRecentItem findRecentItem(String rid) {
        return getRingInfo(rid);
    }

    /** The meetings and rings of one group or session. */
    public List getMeetingList(int chatId) {
        return ChatDataManager.getInstance().getWorkRingsByGroup(chatId);
    }

    /** Sets the "new" mark of a ring in the recent list; true when a stored row changed. */
    public boolean updateNewFlag(String rid, int flag) {
        return ChatDataManager.getInstance().updateWrMissingStatus(rid, flag) > 0;
    }

    public boolean clearMissing(String rid) {
        return updateNewFlag(rid, 0);
    }

    public boolean markRead(String rid) {
        return updateNewFlag(rid, 0);
    }

    public boolean markMeetingRead(String rid) {
        return ChatDataManager.getInstance().updateWorkRingState(rid, 1) > 0;
    }

    public boolean markRingDone(String rid) {
        return markMeetingRead(rid);
    }

    /** True when the ring still has unseen special messages (such as @). */
    public boolean hasReminder(String rid) {
        WorkRingRecentItem item = getRingInfo(rid);
        return item != null && item.getReminderCount() != 0;
    }

    public void clearReminder(String rid) {
        WorkRingRecentItem item = getRingInfo(rid);
        if (item != null && item.getReminderCount() != 0) {
            item.setReminderCount(0);
            ChatDataManager.getInstance().saveRecentWorkring(item);
        }
    }

    /** Rings and meetings still marked new in the recent list. */
    public int getMissingMeetingCount() {
        int count = 0;
        List list = ChatDataManager.getInstance().getWorkRingList();
        if (list != null) {
            for (Object o : list) {
                if (((WorkRingRecentItem) o).getIsMissing() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getUnreadCount() {
        return getMissingMeetingCount();
    }

    public boolean hasUnreadMeeting() {
        return getMissingMeetingCount() > 0;
    }

    /** Opening the ring tab marks its missed rings read; they stay missed. */
    public void clearTabUnread() {
        List list = ChatDataManager.getInstance().getWorkRingList();
        if (list != null) {
            for (Object o : list) {
                WorkRingRecentItem item = (WorkRingRecentItem) o;
                if (item.getIsMissing() == 1) {
                    markMeetingRead(item.getRid());
                }
            }
        }
    }

    /**
     * Reads a work ring pushed as JSON (stype, sid, rid, rname, rtm, etm in seconds, optional
     * rtype); the server session type 0, 1, 2 becomes 1, 2, 3.
     */
    public static WorkRingInfo processJson(String json) throws JSONException {
        JSONObject content = new JSONObject(json);
        WorkRingInfo ring = new WorkRingInfo();
        ring.setTimeStamp(content.getLong("rtm") * 1000L);
        ring.setRingId(content.getString("rid"));
        ring.setResponseTime(content.getLong("etm") * 1000L);
        ring.setName(content.getString("rname"));
        ring.setSessionId(content.getInt("sid"));
        ring.setType(content.optString("rtype", "0"));
        ring.setSenderUid(content.optInt("uid", -1));
        switch (content.getInt("stype")) {
            case 0:
                ring.setSessionType(1);
                break;
            case 1:
                ring.setSessionType(2);
                break;
            case 2:
                ring.setSessionType(3);
                break;
            default:
                break;
        }
        return ring;
    }

    /**
     * A ring that is unknown here (or still without its sender) is fetched again from the server;
     * the reply is stored before detailEvent fires.
     */
    public int refreshWorkRing(String rid) {
        return queryRingInfo(rid);
    }

    public int dismissMeeting(String rid) {
        return queryRingInfo(rid);
    }

    /**
     * A message of the ring's chat was recalled: the recall notice becomes the ring's last
     * message, and the recent list is told to redraw.
     */
    public boolean addRecallNotice(String rid, int chatId, int uid, String notice) {
        boolean changed = ChatDataManager.getInstance().updateWorkRingMessage(rid, chatId, uid, notice) > 0;
        if (changed) {
            refreshCallback.invoke();
        }
        return changed;
    }

    public boolean showWorkMeetingNotice(String rid, int chatId, int uid, String notice) {
        return addRecallNotice(rid, chatId, uid, notice);
    }

    /** Leaves the meeting room: it is no longer the current ring. */
    public void exitMeeting(String roomId) {
        if (roomId != null && roomId.equals(ringId)) {
            setRingId("");
        }
    }

    /**
     * Rings a meeting room again from its tip message (chat id, chat type and the stored message
     * body locate the message to update); the result comes to callback. See sendRing.
     */
    public int joinMeeting(String roomId, long msgId, int chatId, int chatType, String msgJson,
                           RingCallListener callback) {
        return sendRing(roomId, msgId, chatId, chatType, msgJson, callback);
    }

    /** The newest meeting or ring of a group or session chat, null when it has none. */
    public WorkRingRecentItem getMeeting(int chatId) {
        List list = getMeetingList(chatId);
        if (list != null && list.size() > 0) {
            return (WorkRingRecentItem) list.get(0);
        }
        return null;
    }

    /** Closes (status 1) or reopens a meeting; the answer comes through ringEvent. */
    public int closeMeeting(String rid, int status) {
        return updateRingState(rid, status);
    }
}
