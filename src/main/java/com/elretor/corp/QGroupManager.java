/*
 * Keeps an in-memory cache of the user's groups, a static TreeMap from group id to QGroupNode,
 * filled from the local database through ChatDataManager and from server replies, and passes group
 * events on to screens through CommonDelegate fields. The constructor registers the public handler
 * methods by name with CallbackRegistry and DelegateRegistry, so replies and notices for the group
 * list, member lists, invites, exits, kicks, renames, announcements and settings arrive on those
 * methods; unregisterListeners undoes this and empties the caches. Outgoing actions (invite, exit,
 * kick) build an event JSON with GroupEventFormatter and send it through NetFacade. Their replies
 * come back on the registered handlers, which write the database, then the cache, then fire
 * qgroupListener with a numeric result code. Most reads and writes of groupMap hold the lock on
 * QGroupManager.class, which is one lock for every instance because the map is static.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.common.CommonConfig;
import com.elretor.common.RequestState;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.database.ActionMsgDao;
import com.elretor.database.ChatDataManager;
import com.elretor.db.entity.ActionMsg;
import com.elretor.message.model.QGroupInfoItem;
import com.elretor.message.model.RecentChatItem;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.group.GroupMemberInfo;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.ContactListPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.GetQGroupInfoInPacket;
import com.elretor.network.packet.ModifyQgroupNameNoticeInPacket;
import com.elretor.network.packet.QGroupExitInPacket;
import com.elretor.network.packet.QGroupKickUserNoticeInPacket;
import com.elretor.network.packet.QGroupModifyAnnouncementNoticeInPacket;
import com.elretor.network.packet.QGroupNoticeInPacket;
import com.elretor.network.packet.QGroupResultInPacket;
import com.elretor.network.packet.QGroupSetOutPacket;
import com.elretor.network.packet.QGroupSettingOutPacket;
import com.elretor.network.offline.QgroupOffline;
import com.elretor.orgtree.QGroupNode;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IdGenerator;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.GroupEventFormatter;
import com.elretor.util.SoundPoolUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class QGroupManager extends  DbLoadLogic {
    final String logTag = "QGroupManager";
    /**
     * Fired only by OnUpdateGroupList with one String: "ok" after return 0 or 136 has been applied
     * to the cache, "ucNoChange" for 135, and "timeout" for -1, -3 and -4.
     */
    public CommonDelegate updateListener = new CommonDelegate(String.class);//更新群列表成功或超时
    /**
     * Fired only by onUpdateQGroupUserList as (code, added, removed, groupId); for codes 22, 23,
     * 24 and -3 both arrays are passed as null, and only code 21 carries the member changes.
     */
    public CommonDelegate userListListener = new CommonDelegate(Integer.class, GroupMemberInfo[].class, GroupMemberInfo[].class, Integer.class);//更新群成员列表成功或超时 参数含义（返回码  新增群成员列表 减少群成员列表 群id）
    /**
     * Fired only from onUpdateQGroupUserList, for codes 22, 23, 24 and -3, as (code, groupId,
     * cid), just before userListListener gets the same code.
     */
    public CommonDelegate kickListener = new CommonDelegate(Integer.class, Integer.class, Integer.class);//被踢通知
    /**
     * Invoked as (groupId, 0L, 0) for notice types 7 and 18 and for a successful exit reply; the
     * second and third arguments are always 0 in the shown calls.
     */
    public CommonDelegate exitListener = new CommonDelegate(Integer.class, Long.class, Integer.class);//退群通知
    /**
     * Carries (code, value). The value is a group id for most codes; for invite acks it is
     * whatever inviteRequests holds for the ack's id (null when none), and for send timeouts it is
     * the packet's setting, count or group id. The code meanings are set at each call site.
     */
    public CommonDelegate qgroupListener = new CommonDelegate(Integer.class, Integer.class);//QGROUP 操作结果通知
    private int transId;
    /**
     * Holds the sequence id of the most recent kick request sent by kickUser.
     */
    private int kickResult;
    /**
     * Static, so every instance shares one map; keys are Integer group codes, values QGroupNode.
     * reset and clearAll replace the reference, so a caller that kept the map from getGroupMap
     * keeps the old one after that.
     */
    public static TreeMap groupMap = new TreeMap();//群信息缓存
    /**
     * Sequence id of an invite send mapped to the session id it was for, so OnGetInviteQGroupAck
     * can tell listeners which group the ack is about; entries are only removed by
     * unregisterListeners.
     */
    private Map inviteRequests = new HashMap();//邀请加群的缓存
    /**
     * Exposed as sendTimeoutEvent and evt_OnGetInviteUITimeOut; listeners receive one String
     * argument.
     */
    public CommonDelegate pendingNotifier = new CommonDelegate(String.class);

    /**
     * Group id mapped to the transaction id of a member-list request started by cacheGroupFlag.
     * While an entry exists, cacheGroupFlag starts no new request for that group;
     * onUpdateQGroupUserList removes it on codes 22, 23, 24 and -3. Being a ConcurrentHashMap, it
     * is used without the class lock.
     */
    private Map groupStates = new ConcurrentHashMap();
    public static int quotaErrorCode = 509;
    /**
     * memberFullCode and forbiddenCode are compared with a kick reply's status in
     * onQGroupOwnetKick; they are public static and not final, so any class can change the values
     * that comparison uses.
     */
    public static int memberFullCode = 515;
    public static int forbiddenCode = 407;
    /**
     * Set by beginUpdateGroupList and cleared at the start of every OnUpdateGroupList call,
     * whatever the return code; while true, further list-update requests are dropped.
     */
    private boolean updating = false;

    /**
     * Set to true by a successful exit reply in OnExitQGroup, or by setLoadDone.
     */
    private boolean loadDone = false;

    /**
     * Handlers are registered here, so each new instance starts receiving server callbacks as soon
     * as it is built.
     */
    public QGroupManager() {
        super();

        // The delegate fields, including the aliases further down, are initialized before this
        // body runs, so handlers can fire them as soon as they are registered.
        registerListeners();
    }

    //得到群当前所在的状态
    public int getGroupStatus(int gid) {
        // Goes through getGroupInfo, so a group absent from both cache and database causes a
        // server request and yields 0 here, the same value a group in normal state returns.
        QGroupInfoDto dto = getGroupInfo(gid);
        return dto != null ? dto.getGroupStatus() : 0;
    }

    //判断群是否有效
    public boolean isGroupNormal(int gid) {
        // True for status 0, which by getGroupStatus also covers a group that is not known yet.
        return getGroupStatus(gid) == 0;
    }

    public boolean isUpdating() {
        return updating;
    }

    @Override
    public void reset() {
        AppLog.logDebug(logTag, "QGroupManager loadDataFromDb");
        synchronized (QGroupManager.class) {
            try {
                //从数据库中读取群信息
                groupMap = ChatDataManager.getInstance().loadAllGroups();

                if (null == groupMap) {
                    groupMap = new TreeMap();
                }

            } catch (Exception err) {
                AppLog.logError(logTag, "readGroupBaseInfoFromDb,EXCEPTION,e=" + err);
                // On an exception the previous map stays in place; the assert only stops the
                // program when assertions are enabled.
                assert (false);
            }
        }
    }

    /**
     * Clears the load flag and the stored group table and puts loadState back to eInit, so the
     * next getJoinedGroups call reloads through reset; groupMap itself is not touched here
     * (clearAll also replaces it).
     */
    public void resetGroupData() {
        ChatDataManager.getInstance().setLoadFlag(0);
        ChatDataManager.getInstance().clearGroupTable();
        loadState = CommonConfig.LoadState.eInit;
    }

    public TreeMap getGroupMap() {
        return groupMap;
    }

    /**
     * Returns the cached map unless it is null or some node has a name but an empty simple pinyin;
     * then it returns a new map from the database without storing it into groupMap. For example,
     * one node named "Sales" with an empty simple pinyin is enough for the database copy to be
     * returned. If the database read throws, the cached map (possibly null) is returned.
     */
    public TreeMap getAllGroups() {
        boolean needUpdate = false;

        synchronized (QGroupManager.class) {
            if (groupMap != null) {
                //若有群名称不为空而简拼为空，则需要重新读取
                Iterator iterator = groupMap.keySet().iterator();
                while (iterator.hasNext()) {
                    int key = (Integer) iterator.next();
                    QGroupNode node = (QGroupNode) groupMap.get(key);
                    String gName = node.getName();
                    String sPinyin = node.getSimplePinyin();

                    if (!TextUtils.isEmpty(gName) && TextUtils.isEmpty(sPinyin)) {
                        needUpdate = true;
                        // One such node is enough, so the scan stops at the first match.
                        break;
                    }
                }
            }
        }

        //缓存为空或有部分无效，则从数据库中读取群信息
        if (groupMap == null || needUpdate) {
            try {
                return ChatDataManager.getInstance().loadAllGroups();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        return groupMap;
    }

    /**
     * Looks in the cache, then in the database (putting what it finds into the cache), and only
     * when both lack the group sends a single-int request and returns null. Each call for an
     * unknown group sends another request. The database read and the send both happen while the
     * class lock is held.
     */
    public QGroupNode getGroupEntry(int nGroupId) {
        synchronized (QGroupManager.class) {
            QGroupNode entry = (QGroupNode) groupMap.get(nGroupId);
            if (entry == null) {
                //若缓存中没有，则先从数据库中读，若数据库中也没有，则向服务器请求
                QGroupInfoDto dto = ChatDataManager.getInstance().getGroupDto(nGroupId);
                if (dto != null) {
                    entry = new QGroupNode(dto);
                    groupMap.put(nGroupId, entry);
                } else {
                    // The caller still gets null on this call; the request does not wait for a
                    // reply.
                    NetFacade.getInstance().sendSingleIntRequest(nGroupId);
                }
            }

            return entry;
        }
    }

    //获取群信息，若缓存和数据库中都没有相关信息，则返回null
    public QGroupInfoDto getGroupInfo(int nGroupId) {
        QGroupNode entry = getGroupEntry(nGroupId);
        return entry != null ? entry.getGroupInfo() : null;
    }

    /**
     * Sends the same single-int request with the group id that getGroupEntry sends for a group it
     * cannot find.
     */
    public void cancelGroupRequest(int groupId) {
        NetFacade.getInstance().sendSingleIntRequest(groupId);
    }

    /**
     * The first call after loadState is eInit loads the cache from the database through reset;
     * that check runs outside the class lock.
     */
    public List getJoinedGroups() {
        if (loadState == CommonConfig.LoadState.eInit) {
            reset();
            loadState = CommonConfig.LoadState.eLoadSuccess;
        }

        synchronized (QGroupManager.class) {
            // A new list is returned, so callers may change it without touching the cache, but the
            // QGroupNode objects in it are the cached ones.
            List result = new ArrayList();

            if (!groupMap.isEmpty()) {
                for (QGroupNode entry : (Collection<QGroupNode>) groupMap.values()) {
                    // Only groups the user is still in (member status 1) are returned.
                    if (entry.getGroupInfo().getMemberStatus() == 1) {
                        result.add(entry);
                    }
                }
            }

            return result;
        }
    }

    //处理服务器返回的群列表
    public void OnUpdateGroupList(Integer ret, QGroupInfoItem[] updatedGroups, QGroupInfoItem[] removedGroups) {
        // Cleared before the switch so that even an unknown code or an exception lets the next
        // beginUpdateGroupList start a new request.
        updating = false;
        AppLog.logError(logTag, "QGroupManger,on get group list,ret=" + ret);
        try {
            switch (ret) {
                case 0: {
                    applyGroupInfos(updatedGroups);
                    removeGroupInfos(removedGroups);
                    updateListener.invoke("ok");
                    break;
                }
                case 98: {
                    break;
                }
                case 135: {
                    updateListener.invoke("ucNoChange");
                    break;
                }
                case 136: {
                    // Emptied before applying, so groups missing from updatedGroups disappear from the
                    // cache.
                    synchronized (QGroupManager.class) {
                        groupMap.clear();
                        applyGroupInfos(updatedGroups);
                        removeGroupInfos(removedGroups);
                    }
                    updateListener.invoke("ok");
                    break;
                }
                case -4:
                case -3:
                case -1: {
                    updateListener.invoke("timeout");
                    break;
                }
                default: {
                    // Any other code changes nothing and fires no listener; the assert only acts
                    // when assertions are enabled.
                    assert (false);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            assert (false);
        }
    }

    /**
     * Existing nodes are updated in place with updateFromItem plus the item's status; unknown
     * codes get a new QGroupNode wrapping a new QGroupInfoDto. A null or empty array does nothing.
     * The lock is re-entrant, so case 136 can call this while already holding it.
     */
    private void applyGroupInfos(QGroupInfoItem[] infos) {
        synchronized (QGroupManager.class) {
            if (infos != null && infos.length > 0) {
                //更新内存中记录的群信息
                for (QGroupInfoItem item : infos) {
                    QGroupNode node = (QGroupNode) groupMap.get(item.getGroupCode());
                    if (node != null) {
                        node.getGroupInfo().updateFromItem(item);
                        node.getGroupInfo().setStatus(item.getStatus());
                    } else {
                        groupMap.put(item.getGroupCode(), new QGroupNode(new QGroupInfoDto(item)));
                    }
                }
            }
        }
    }

    /**
     * Removes by group code; codes that are not in the cache are ignored, and a null or empty
     * array does nothing.
     */
    private void removeGroupInfos(QGroupInfoItem[] infos) {
        synchronized (QGroupManager.class) {
            if (infos != null && infos.length > 0) {
                for (QGroupInfoItem item : infos) {
                    groupMap.remove(item.getGroupCode());
                }
            }
        }
    }

    public boolean isGroupMapEmpty() {
        // A null map counts as empty.
        return (groupMap == null) ? true : groupMap.isEmpty();
    }

    /**
     * Starts a list update only when none is outstanding; calls made while updating is true are
     * dropped, not queued, until OnUpdateGroupList runs.
     */
    public void beginUpdateGroupList(boolean clearImSession) {
        AppLog.logDebug(logTag, "BeginUpdateGroupList,m_bUpdating=" + updating);
        if (!updating) {
            updating = true;
            // clearImSession is passed straight to the scheduler; in the shown code only
            // onLilteLoginResult passes true.
            TaskScheduler.startGroupListUpdate(clearImSession);
        }
    }

    public void refreshGroupList() {
        beginUpdateGroupList(false);
    }

    /**
     * Builds an invite event carrying the own user's info and the cids list, sends it with the
     * user list, and records the returned sequence id against sessionId. OnGetInviteQGroupAck
     * finds the session id only when the ack's transId equals this returned value.
     */
    public int inviteUsers(int sessionId, int requestId, List users, List cids) {
        String groupContent = GroupEventFormatter.buildEventJson("qgroup", sessionId,
                                                                 "invite",
                                                                 ChatDataManager.getInstance().getUserBaseInfo(NetworkConstants.selfUid),
                                                                 cids);
        int seqId = NetFacade.getInstance().sendListStringRequest8302(sessionId,
                                                                       requestId, users, groupContent);
        // Recorded after the send, keyed by the id the send returned.
        inviteRequests.put(seqId, sessionId);
        return seqId;
    }

    /**
     * The own user info is read from the database, falling back to a UserBaseInfo built from
     * selfCid and selfUid; that one object is passed as both host and user. The reply is handled
     * by OnExitQGroup.
     */
    public int exitGroup(int id) {
        UserBaseInfo userBaseInfo = ChatDataManager.getInstance().getUserBaseInfo(NetworkConstants.selfUid);
        if (userBaseInfo == null) {
            userBaseInfo = new UserBaseInfo(NetworkConstants.selfCid, NetworkConstants.selfUid);
        }
        String groupContent = GroupEventFormatter.buildSingleEventJson("qgroup",
                                                                       id,
                                                                       "exit",
                                                                       userBaseInfo, userBaseInfo);
        return NetFacade.getInstance().sendIntStringRequest(id, groupContent);
    }

    /**
     * Online notice path; the packet's message id is passed along, so type 18 can acknowledge it
     * through sendGroupEvent.
     */
    public void onGetQGroupNotice(QGroupNoticeInPacket notice) {
        handleGroupNotice(notice);
    }

    /**
     * Offline path: handleNoticeType is given -1 as the message id (so type 18 calls
     * sendGroupEvent with -1), and the notice's own msgId is acknowledged afterwards through
     * sendIntArrayRequest with a one-element array. The date recorded is the current local time,
     * not a time from the notice.
     */
    public void onGetQGroupNoticeOffLine(QgroupOffline notice) {
        int cid = notice.getCid();
        int uid = notice.getUid();
        int groupId = notice.getQgroupId();
        int sessionId = notice.getQueryGroupId();
        int type = notice.getMsgType();
        int msgId = notice.getMsgId();

        handleNoticeType(cid, uid, groupId, sessionId, notice.getText(),
                notice.getGroupName(), type, System.currentTimeMillis(), -1);
        try {
            // This sound is played for every offline notice, before the user-state update and the
            // acknowledgement; a failure in any of the three skips the later ones.
            AppUtils.notifyByType(IMOApp.getInstance().getUserStatusManager().getStatusType(), SoundPoolUtil.defaultMsgType );
            IMOApp.getInstance().getUserManager().updateUserGroupState(cid, uid);
            int[] values = new int[1];
            values[0] = msgId;
            NetFacade.getInstance().sendIntArrayRequest(1, values);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the sender, group, session, type and text from the packet and stamps the notice with
     * the local clock before dispatching it.
     */
    private void handleGroupNotice(QGroupNoticeInPacket notice) {
        int cid = notice.getHostCid();
        int uid = notice.getHostUid();
        int groupId = notice.getGroupId();
        int sessionId = notice.getSessionId();
        int type = notice.getMagType();
        String msg = notice.getText();
        String groupName = notice.getGroupName();
        long date = System.currentTimeMillis();

        handleNoticeType(cid, uid, groupId, sessionId, msg, groupName,
                type, date, notice.getMsgId());

        try {
            // Runs after the dispatch; a failure here is logged and does not undo what the notice
            // already saved.
            IMOApp.getInstance().getUserManager().updateUserGroupState(cid, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one id and one type into single-element arrays with count 1; for example
     * sendGroupEvent(msgId, 8000) sends ids [msgId] and types [8000].
     */
    private void sendGroupEvent(int sessionId, int msgType) {
        int[] ids = new int[1];
        ids[0] = sessionId;

        int[] types = new int[1];
        types[0] = msgType;
        NetFacade.getInstance().sendArraysRequest1100(1, ids, types);
    }

    //服务器返回的通知类型
    private void handleNoticeType(int cid, int uid, int groupId, int sessionId, String msg, String groupName, int nType, long date, int msgId) {
        AppLog.logError(logTag, "QGROUP notice,8000,,,msgType = " +  nType);

        UserBaseInfo host = null;
        UserBaseInfo user = null;
        boolean playSound = false;

        switch (nType) {
            case 1: {
                // Type 1 only sends a request for the group and plays the sound; nothing is stored
                // locally.
                NetFacade.getInstance().sendIntRequest8003(groupId);
                playSound = true;
                break;
            }
            case 7: {
                try {
                    // The status write is wrapped so that a database error still lets the notice
                    // be recorded below.
                    ChatDataManager.getInstance().updateGroupStatus(groupId, -1, ChatDataManager.defaultFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                host = ChatDataManager.getInstance().getUserBaseInfo(uid);
                user = ChatDataManager.getInstance().getUserBaseInfo(uid);

                // The event message and the exitListener call happen only when the user lookups
                // succeed; the notice and the recent entry below are saved either way.
                if (host != null && user != null) {
                    String content = GroupEventFormatter.buildSingleEventJson("qgroup",
                            groupId,
                            "event_QGroupBeDestroied",
                            user,
                            host);
                    saveGroupMsg(groupId, NetworkConstants.selfUid, NetworkConstants.selfCid, content);
                    try {
                        exitListener.invoke(groupId, 0L, 0);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                saveGroupNotice(7, cid, uid, groupId, 3, date, msg, groupName, sessionId);
                addRecentGroupMsg(15, cid, uid, groupId, 2, msg, AppUtils.formatDate(date), AppUtils.formatTime(date), -1, 2, 2, -1);

                playSound = true;
                break;
            }
            case 18: {
                try {
                    // The acknowledgement and the status write share one try, so if the send
                    // throws, the status 0 is not stored.
                    sendGroupEvent(msgId, 8000);
                    ChatDataManager.getInstance().updateGroupStatus(groupId, 0, ChatDataManager.defaultFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                host = ChatDataManager.getInstance().getUserBaseInfo(uid);

                // Falls back to the own identity so the event JSON always gets a host and a user,
                // which lets the event message and exitListener call below run in every case.
                if (host == null) {
                    host = new UserBaseInfo(NetworkConstants.selfCid, NetworkConstants.selfUid);
                }

                user = ChatDataManager.getInstance().getUserBaseInfo(uid);
                if (user == null) {
                    user = new UserBaseInfo(NetworkConstants.selfCid, NetworkConstants.selfUid);
                }

                String content = GroupEventFormatter.buildSingleEventJson("qgroup",
                        groupId,
                        "event_SelfBeKicked",
                        user,
                        host);

                saveGroupMsg(groupId, NetworkConstants.selfUid, NetworkConstants.selfCid, content);

                try {
                    exitListener.invoke(groupId, 0L, 0);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                saveGroupNotice(4, cid, uid, groupId, 3, date, msg, groupName, sessionId);
                addRecentGroupMsg(12, cid, uid, groupId, 2, msg, AppUtils.formatDate(date), AppUtils.formatTime(date), -1, 2, 2, -1);
                playSound = true;
                break;
            }
            case 8: {
                saveGroupNotice(6, cid, uid, groupId, 3, date, msg, groupName, sessionId);
                addRecentGroupMsg(14, cid, uid, groupId, 2, msg, AppUtils.formatDate(date), AppUtils.formatTime(date), -1, 2, 2, -1);
                playSound = true;
                break;
            }
            case 9: {
                saveGroupNotice(3, cid, uid, groupId, 3, date, msg, groupName, sessionId);
                addRecentGroupMsg(9, cid, uid, groupId, 2, msg, AppUtils.formatDate(date), AppUtils.formatTime(date), -1, 2, 2, -1);
                playSound = true;
                break;
            }
            case 15: {
                saveGroupNotice(5, cid, uid, groupId, 3, date, msg, groupName, sessionId);
                addRecentGroupMsg(13, cid, uid, groupId, 2, msg, AppUtils.formatDate(date), AppUtils.formatTime(date), -1, 2, 2, -1);
                playSound = true;
                break;
            }
            case 17: {
                try {
                    // Type 17 only stores status 1 and plays the sound, while type 10 below also
                    // stores status 1 and then saves a "selfBeAllowed" event message.
                    ChatDataManager.getInstance().updateGroupStatus(groupId, 1, ChatDataManager.defaultFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playSound = true;
                break;
            }
            case 10: {
                try {
                    ChatDataManager.getInstance().updateGroupStatus(groupId, 1, ChatDataManager.defaultFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                host = ChatDataManager.getInstance().getUserBaseInfo(uid);

                String content = GroupEventFormatter.buildSingleEventJson("qgroup",
                        groupId,
                        "selfBeAllowed",
                        ChatDataManager.getInstance().getUserBaseInfo(uid),
                        host);
                saveGroupMsg(groupId, NetworkConstants.selfUid, NetworkConstants.selfCid, content);
                playSound = true;
                break;
            }
        }

        // One sound per handled notice, with the kind chosen from the current user status type.
        if (playSound) {
            AppUtils.notifyByType(IMOApp.getInstance().getUserStatusManager().getStatusType(), SoundPoolUtil.defaultMsgType);
        }
    }

    /**
     * Hands the event JSON to the group message manager; callers pass a group id as sessionId.
     */
    private void saveGroupMsg(int sessionId, int uid, int hostId, String content) {
        AppLog.logError(logTag, "addMsgToDb,groupId = " + sessionId + " msg =" + content);
        IMOApp.getInstance().getQGroupMsgManager().addGroupMsg(sessionId, uid, hostId, content);
    }

    /**
     * Builds an ActionMsg from the arguments in exactly this order and stores it through
     * ActionMsgDao; callers pass their values by position, so the order here must match theirs.
     */
    public void saveGroupNotice(int type, int uid, int cid, int sessionId, int status, long date, String msg, String reason, int groupId) {
        ActionMsg actionMsg = new ActionMsg(type, uid, cid, sessionId, status, date, msg, reason, groupId);
        ActionMsgDao.getInstance().saveMessage(actionMsg);
    }

    /**
     * Saves the recent item first and then announces it on recentSignature. A storage error
     * propagates to the caller, while a listener error is only logged.
     */
    public void addRecentGroupMsg(int type, int uid, int hostId, int sessionId, int result, String note, String date, String time, int status, int isStranger, int sendFlag, long noticeId) {
        RecentMessageItem item = new RecentMessageItem(type, uid, hostId, sessionId, result, note, date, time, status, isStranger, sendFlag, noticeId);
        IMOApp.imoStorage.save(item);
        try {
            CallbackRegistry.getInstance().recentSignature.invoke(item);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handlers are bound by method name strings, so renaming a handler or changing its parameters
     * stops delivery without a compile error. Only groupListSignature is checked with contains
     * before registering; the others are registered on every call.
     */
    public void registerListeners() {
        if (!CallbackRegistry.getInstance().groupListSignature.contains(this)) {
            CallbackRegistry.getInstance().groupListSignature.register(this, "OnUpdateGroupList");
        }
        CallbackRegistry.getInstance().dbLoadSignature.register(this, "onLoadDataFromDbFinish");
        DelegateRegistry.getInstance().inviteQGroupAckDelegate.register(this, "OnGetInviteQGroupAck");
        DelegateRegistry.getInstance().sendTimeoutDelegate.register(this, "OnSendPackTimeOut");
        DelegateRegistry.getInstance().qgroupNoticeDelegate.register(this, "onGetQGroupNotice");
        CallbackRegistry.getInstance().offlineNoticeSignature.register(this, "onGetQGroupNoticeOffLine");
        CallbackRegistry.getInstance().userListSignature.register(this, "onUpdateQGroupUserList");
        DelegateRegistry.getInstance().ownerKickDelegate.register(this, "onQGroupOwnetKick");
        DelegateRegistry.getInstance().groupInfoDelegate.register(this, "OnGetGroupInfo");
        DelegateRegistry.getInstance().exitQGroupDelegate.register(this, "OnExitQGroup");
        DelegateRegistry.getInstance().groupNameChangeDelegate.register(this, "onQGroupNameChange");
        DelegateRegistry.getInstance().announcementChangeDelegate.register(this, "onQGroupAnnouncementChange");
        DelegateRegistry.getInstance().updateGroupNameDelegate.register(this, "OnUpdateQGroupName");
        DelegateRegistry.getInstance().groupSettingDelegate.register(this, "OnSetGroupSettingRet");
        DelegateRegistry.getInstance().kickUserNoticeDelegate.register(this, "OnQGroupKickUserNotice");

        CallbackRegistry.getInstance().intSignature.register(this, "onLilteLoginResult");
    }

    /**
     * Unregisters every handler registered above, then empties the shared caches and clears
     * updateListener, userListListener, kickListener and qgroupListener. Because the alias fields
     * hold the same delegate objects, clearing qgroupListener also empties qGroupBizEvent,
     * evt_OnQGroupBiz and qGroupIdEvent.
     */
    public void unregisterListeners() {
        CallbackRegistry.getInstance().groupListSignature.unregister(this);
        CallbackRegistry.getInstance().dbLoadSignature.unregister(this);
        DelegateRegistry.getInstance().inviteQGroupAckDelegate.unregister(this);
        DelegateRegistry.getInstance().sendTimeoutDelegate.unregister(this);
        DelegateRegistry.getInstance().qgroupNoticeDelegate.unregister(this);
        DelegateRegistry.getInstance().ownerKickDelegate.unregister(this);
        CallbackRegistry.getInstance().userListSignature.unregister(this);
        DelegateRegistry.getInstance().groupInfoDelegate.unregister(this);
        DelegateRegistry.getInstance().exitQGroupDelegate.unregister(this);
        CallbackRegistry.getInstance().offlineNoticeSignature.unregister(this);
        DelegateRegistry.getInstance().groupNameChangeDelegate.unregister(this);
        DelegateRegistry.getInstance().announcementChangeDelegate.unregister(this);
        DelegateRegistry.getInstance().updateGroupNameDelegate.unregister(this);
        DelegateRegistry.getInstance().groupSettingDelegate.unregister(this);
        DelegateRegistry.getInstance().kickUserNoticeDelegate.unregister(this);

        CallbackRegistry.getInstance().intSignature.unregister(this);

        if (groupMap != null) {
            // groupMap is static, so this also empties the cache seen by any other instance.
            groupMap.clear();
        }
        if (inviteRequests != null) {
            inviteRequests.clear();
        }
        if (groupStates != null) {
            groupStates.clear();
        }

        if (updateListener != null) {
            updateListener.clear();
        }
        if (userListListener != null) {
            userListListener.clear();
        }
        if (kickListener != null) {
            kickListener.clear();
        }
        if (qgroupListener != null) {
            qgroupListener.clear();
        }
    }

    /**
     * Changes only the cached node; the database write is done by the caller
     * (onQGroupAnnouncementChange does it first). Groups not in the cache are ignored.
     */
    public void updateAnnouncement(int groupId, String title) {
        if (groupMap != null) {
            QGroupNode node = (QGroupNode) groupMap.get(groupId);
            if (node != null) {
                node.getGroupInfo().setAnnouncement(title);
            }
        }
    }

    /**
     * Same effect as updateGroupTitle: the cached node's name goes through updatePinyin.
     * onQGroupNameChange and OnUpdateQGroupName call both, so updatePinyin runs twice with the
     * same title.
     */
    public void updateGroupName(int groupId, String title) {
        if (groupMap != null) {
            QGroupNode node = (QGroupNode) groupMap.get(groupId);
            if (node != null) {
                node.updatePinyin(title);
            }
        }
    }

    public boolean isLoadDone() {
        return loadDone;
    }

    public void setLoadDone(boolean loadDone) {
        this.loadDone = loadDone;
    }

    /**
     * A non-zero result is mapped to a listener code: 406 to 30, 500 to 27, 501 to 28, 515 to 29,
     * anything else to 5. Result 0 starts a member-list fetch for the group through cacheGroupFlag
     * and then sends code 4, so the member list is refreshed after a successful invite.
     */
    public void OnGetInviteQGroupAck(Integer transId, Integer result) {
        if (result != 0) {
            int code = result;
            try {
                switch (code) {
                    case 406:
                        qgroupListener.invoke(30, inviteRequests.get(transId));
                        break;
                    case 500:
                        qgroupListener.invoke(27, inviteRequests.get(transId));
                        break;
                    case 501:
                        qgroupListener.invoke(28, inviteRequests.get(transId));
                        break;
                    case 515:
                        qgroupListener.invoke(29, inviteRequests.get(transId));
                        break;
                    default:
                        qgroupListener.invoke(5, inviteRequests.get(transId));
                        break;
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            try {
                // An ack whose transId is not in inviteRequests unboxes null here and throws
                // before code 4 is sent; the catch only logs it.
                int group = (Integer) inviteRequests.get(transId);
                IMOApp.getInstance().getQGroupManager().cacheGroupFlag(group);
                qgroupListener.invoke(4, inviteRequests.get(transId));
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Fires qgroupListener and logs any exception, so a listener error cannot reach the handler
     * that called this.
     */
    private void notifyQGroupListener(int error, int value) {
        try {
            qgroupListener.invoke(error, value);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Only commands 8302, 8015 and 8021 are handled: 8015 gives code 1 with the setting, 8302 code
     * 5 with the count, 8021 code 11 with the group id. Codes 5 and 11 are also what an invite
     * ack's default case and a failed kick send, so a listener sees these timeouts the same way as
     * those failures.
     */
    public void OnSendPackTimeOut(CommonOutPacket packet) {
        if (packet.getCommand() == 8302 || packet.getCommand() == 8015
                || packet.getCommand() == 8021) {
            AppLog.logError(logTag, "session manager,OnSendPackTimeOut transid=" + transId + " packet id =" + packet.getSeqId() + " command=" + packet.getCommand());
            switch (packet.getCommand()) {
                case 8015:
                    // Each cast assumes the packet class that goes with its command; a packet of
                    // another class with that command would throw ClassCastException out of this
                    // handler.
                    notifyQGroupListener(1, ((QGroupSettingOutPacket) packet).getSetting());
                    break;
                case 8302:
                    notifyQGroupListener(5, ((ContactListPacket) packet).getCount());
                    break;
                case 8021:
                    notifyQGroupListener(11, ((QGroupSetOutPacket) packet).getGroupId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The group's stored member list is deleted for any kicked uid. Only when the uid is ours is
     * the group's stored and cached membership set to 0.
     */
    public void OnQGroupKickUserNotice(QGroupKickUserNoticeInPacket packet) {
        AppLog.logDebug(logTag, " 群踢人通知 groupId =" + packet.getQgroupId() + " 被踢人的uid= " + packet.getUid());

        try {
            // The member list is deleted first for any kicked uid; if that throws, the own-status
            // update below is skipped.
            ChatDataManager.getInstance().deleteGroupMembers(packet.getQgroupId());

            if (packet.getUid() == NetworkConstants.selfUid) {
                ChatDataManager.getInstance().updateGroupStatus(packet.getQgroupId(), 0, ChatDataManager.defaultFlag);
                updateGroupState(packet.getQgroupId(), 0);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status 0 changes anything: the cached node's group type first, then the stored setting.
     * A database error leaves the cache already changed. A null group id is ignored.
     */
    public void OnSetGroupSettingRet(QGroupExitInPacket packet) {
        Integer groupId = packet.getQgroupId();
        if (groupId == null) {
            return;
        }

        int status = packet.getStatus();
        if (status == 0) {
            // getGroupEntry may read the group from the database, or send a request and return
            // null, before setGroupType runs.
            QGroupNode node = IMOApp.getInstance().getQGroupManager().getGroupEntry(groupId);
            node.setGroupType(packet.getSetting());

            try {
                ChatDataManager.getInstance().updateGroupSetting(groupId, packet.getSetting());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by name for the rename reply. On ret 0 it writes the name to the database and cache,
     * then stores a "modify_name" event as a recent chat item and starts an operation task that
     * carries the same JSON. Any other ret does nothing and notifies no listener. An exception at
     * any step stops the later steps, even though the name may already be stored.
     */
    public void OnUpdateQGroupName(Integer seq, Integer ret, Integer groupId, String name) {
        if (ret == 0) {
            try {
                ChatDataManager.getInstance().updateGroupName(groupId, name);
                updateGroupTitle(groupId, name);
                IMOApp.getInstance().getQGroupManager().updateGroupName(groupId, name);

                UserBaseInfo host = ChatDataManager.getInstance().getUserBaseInfo(NetworkConstants.selfUid);
                List cids = new ArrayList();
                // This UUID string goes into the RecentChatItem, while the numeric id from
                // nextMsgId is the one given to the item and the request state.
                String msgId = UUID.randomUUID().toString();
                String jsonStr = GroupEventFormatter.buildRawEventJson("qgroup", groupId, "modify_name", host, name);

                JSONObject obj = new JSONObject(jsonStr);

                RecentChatItem item = new RecentChatItem(groupId, NetworkConstants.selfCid,
                        NetworkConstants.selfUid, obj.toString(), AppUtils.getServerDate(), AppUtils.getServerTime(),
                        10, 1, 0, 1, -1L, 0,
                            msgId, 2, "", GroupEventFormatter.formatEvent(jsonStr), 1, (int)NetworkConstants.terminalType);
                // The numeric id is set before the save so the stored item and the request state
                // share it.
                long msgid = item.nextMsgId();
                item.setMsgId(msgid);
                IMOApp.imoStorage.save(item);

                // The request state holds the group, the message id, message type 2, timeout 12
                // and the event JSON; a new counter id from IdGenerator names the task.
                RequestState requestState = new RequestState();
                requestState.createDefaultConfig();
                requestState.getDefaultConfig().setGroupId(groupId);
                requestState.getDefaultConfig().setMsgId(msgid);
                requestState.getDefaultConfig().setMsgType(2);
                requestState.setTimeout(12);
                requestState.setJson(obj);
                TaskScheduler.startOperationTask(IdGenerator.nextCounter(), requestState, false);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    //群名称发生改变
    public void onQGroupNameChange(ModifyQgroupNameNoticeInPacket packet) {
        if (packet == null) {
            return;
        }

        int groupId = packet.getQgroupId();
        String groupName = packet.getQgroupName();

        AppLog.logDebug(logTag, " 群标题改变通知 groupId =" + groupId + " 标题 = " + groupName);

        try {
            ChatDataManager.getInstance().updateGroupName(groupId, groupName);
            updateGroupTitle(groupId, groupName);
            updateGroupName(groupId, groupName);
        } catch(Exception e) {
            e.printStackTrace();
        }

        notifyQGroupListener(2, groupId);
    }

    //群公告发生改变
    public void onQGroupAnnouncementChange(QGroupModifyAnnouncementNoticeInPacket packet) {
        if (packet == null) {
            return;
        }

        int groupId = packet.getQgroupId();
        String announcement = packet.getAnnouncement();

        AppLog.logDebug(logTag, " 群公告改变通知 groupId =" + groupId + " 公告 = " + announcement);

        try {
            ChatDataManager.getInstance().updateGroupAnnouncement(groupId, announcement);
            IMOApp.getInstance().getQGroupManager().updateAnnouncement(groupId, announcement);
        } catch(Exception e) {
            e.printStackTrace();
        }

        notifyQGroupListener(14, groupId);
    }

    //处理退群的响应
    public void OnExitQGroup(Integer transId, Integer status, Integer groupId) {
        try {
            if (status == 0) {
                UserBaseInfo host = new UserBaseInfo(NetworkConstants.selfCid, NetworkConstants.selfUid);
                UserBaseInfo user = new UserBaseInfo(NetworkConstants.selfCid, NetworkConstants.selfUid);
                String content = GroupEventFormatter.buildSingleEventJson("qgroup", groupId, "event_SelfExited", user, host);
                saveGroupMsg(groupId, NetworkConstants.selfUid, NetworkConstants.selfCid, content);

                exitListener.invoke(groupId, 0L, 0);
                ChatDataManager.getInstance().updateGroupStatus(groupId, 0, ChatDataManager.defaultFlag);
                setLoadDone(true);
                updateGroupState(groupId, 0);
                qgroupListener.invoke(0, groupId);
            } else {
                qgroupListener.invoke(1, groupId);
            }

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * The status value is written as the cached node's membership (valid and status, as a group
     * read from the database has them); its member count stays. A group not in the cache is
     * skipped.
     */
    private void updateGroupState(int groupId, int status) {
        synchronized (QGroupManager.class) {
            QGroupNode node = (QGroupNode) groupMap.get(groupId);
            if (node != null) {
                node.getGroupInfo().setValid(status);
                node.getGroupInfo().setStatus(status);
            }
        }
    }

    //尚未请求过的群才发起请求，并记录返回的事务id
    public void cacheGroupFlag(int groupId) {
        // The entry is written after the task has started, and only codes 22, 23, 24 and -3 remove
        // it; code 21 leaves it in place, so later calls for that group start no request until a
        // final code arrives.
        if (groupStates.get(groupId) == null) {
            int transid = TaskScheduler.startGroupUserListUpdate(groupId);
            groupStates.put(groupId, transid);
        }

    }

    //处理更新群成员的返回结果
    public void onUpdateQGroupUserList(Integer seq, GroupMemberInfo[] added, GroupMemberInfo[] removed, Integer groupId, Integer cid) {
        if (seq == 24 ||
                seq == 23 ||
                seq == 22 ||
                seq == -3) {
            groupStates.remove(groupId);
            try {
                kickListener.invoke(seq, groupId, cid);
                userListListener.invoke(seq, null, null, groupId);
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else if (seq == 21) {
            try {
                userListListener.invoke(seq, added, removed, groupId);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

    }

    //踢人
    public int kickUser(int groupId, int cid, int uid) {
        UserBaseInfo host = ChatDataManager.getInstance().getUserBaseInfo(NetworkConstants.selfUid);
        UserBaseInfo user = ChatDataManager.getInstance().getUserBaseInfo(uid);
        if (user == null) {
            user = new UserBaseInfo(cid, uid);
        }
        String content = GroupEventFormatter.buildSingleEventJson("qgroup", groupId, "kick", host, user);
        kickResult = NetFacade.getInstance().sendIntsStringRequest8021(groupId, cid, uid, content);
        return kickResult;
    }

    /**
     * Status 0 refreshes the member list through cacheGroupFlag (only if no fetch is outstanding
     * for the group), clears the group's stored messages and sends code 10. The status equal to
     * memberFullCode gives 12, forbiddenCode gives 13, and anything else gives 11; for example
     * status 500 gives code 11.
     */
    public void onQGroupOwnetKick(QGroupResultInPacket packet) {
        AppLog.logDebug(logTag, " 群踢人 groupId =" + packet.getQgroupId() + " 被踢人的uid= " + packet.getUid());
        try {
            if (packet.getStatus() == 0) {
                IMOApp.getInstance().getQGroupManager().cacheGroupFlag(packet.getQgroupId());
                IMOApp.getInstance().getQGroupMsgManager().clearGroupMessages(packet.getQgroupId());

                try {
                    qgroupListener.invoke(10, packet.getQgroupId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (packet.getStatus() == memberFullCode) {
                qgroupListener.invoke(12, packet.getQgroupId());
            } else if (packet.getStatus() == forbiddenCode) {
                qgroupListener.invoke(13, packet.getQgroupId());
            } else {
                qgroupListener.invoke(11, packet.getQgroupId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike applyGroupInfos, an existing node gets only the member count, name and full pinyin
     * from the item; an unknown code gets a new node built from the whole item. A null item does
     * nothing.
     */
    private void updateGroupInfo(QGroupInfoItem item) {
        synchronized (QGroupManager.class) {
            if (item != null) {
                QGroupNode node = (QGroupNode) groupMap.get(item.getGroupCode());
                if (node != null) {
                    node.setMemberCount(item.getMemberCount());
                    node.setName(item.getName());
                    node.setFullPinyin(item.getFullPinyin());
                } else {
                    groupMap.put(item.getGroupCode(), new QGroupNode(new QGroupInfoDto(item)));
                }
            }

        }
    }

    /**
     * getGroupEntry returns null for a group in neither cache nor database, so this then throws
     * NullPointerException after the server request has been sent.
     */
    public List getGroupMembers(int nGroupId) {
        return getGroupEntry(nGroupId).getMembers();
    }

    /**
     * Called by name for a group-info reply. Returns 501 and 163 store a placeholder group in
     * state 0 and send code 31; 0 and 407 store the full info and the admin list; other returns
     * change nothing. Every path, including a null info, ends with code 26.
     */
    public void OnGetGroupInfo(GetQGroupInfoInPacket packet) {
        //解析上包成功后,要更新缓存中的群信息,同时通知所有注册了onGetGroupInfo的监听器
        int ret = packet.getRet();
        AppLog.logError(logTag, "OnGetGroupInfo,RET=" + ret);
        switch (ret) {
            case 501:
            case 163: {
                QGroupInfoItem item = new QGroupInfoItem();
                item.setGroupCode(packet.getQgroupId());
                item.updateParentId(0);
                // The placeholder name is the group id as text, for example "1234" for group 1234,
                // unless the cached node already has a name, which is kept below; parent id 0 and
                // flags 1 are set as well.
                item.setName(Integer.valueOf(packet.getQgroupId()).toString());
                item.setFlags(1);

                QGroupNode node = (QGroupNode) groupMap.get(item.getGroupCode());
                if (node != null && node.getName() != null) {
                    item.setName(node.getName());
                }

                updateGroupInfo(item);
                updateGroupState(packet.getQgroupId(), 0);

                try {
                    // The status and the code 31 are for the group of the packet.
                    ChatDataManager.getInstance().updateGroupStatus(packet.getQgroupId(), 0, ChatDataManager.defaultFlag);
                    qgroupListener.invoke(31, packet.getQgroupId());
                } catch (Exception err) {
                    err.printStackTrace();
                }
                break;
            }
            case 0:
            case 407: {
                QGroupNode entry;
                QGroupInfoItem item = packet.getInfo();
                List members = packet.getAdminList();
                if (item == null) {
                    break;
                }
                // For 407 the parent id is set to 0 before the info is saved and cached.
                if (ret == 407) {
                    item.updateParentId(0);
                }
                if (item != null) {
                    AppLog.logError(logTag, "OnGetGroupInfo,name=" + item.getName());
                }
                try {
                    AppLog.logError(logTag, "OnGetGroupInfo,update group,isvalid=" + item.getMemberCount());
                    // The info is saved to the database before the cache is merged; a database
                    // failure is logged and the cache is still updated.
                    ChatDataManager.getInstance().saveGroupInfo(item);
                } catch (Exception err) {
                    err.printStackTrace();
                }

                updateGroupInfo(item);
                entry = getGroupEntry(item.getGroupId());
                entry.setMembers(members);
                break;
            }
            default: {
                break;
            }
        }

        try {
            // Sent after every return code, so listeners can wait for 26 to learn that the info
            // reply was processed.
            qgroupListener.invoke(26, packet.getQgroupId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the cache, without a database read or server request: unknown groups give "", and
     * a cached node with a null name gives null.
     */
    public String getGroupTitle(int groupId) {
        return groupMap.containsKey(groupId) ? ((QGroupNode) groupMap.get(groupId)).getName() : "";
    }

    /**
     * A group not in the cache is skipped.
     */
    private void updateGroupTitle(int groupId, String title) {
        // Only the cached node is renamed through updatePinyin; the database write is done by the
        // callers before this.
        if (groupMap != null) {
            QGroupNode node = (QGroupNode) groupMap.get(groupId);
            if (node != null) {
                node.updatePinyin(title);
            }
        }
    }

    /**
     * Registered by name on intSignature; only error code 0 starts a list update, and it passes
     * clearImSession as true, unlike every other path.
     */
    public void onLilteLoginResult(Integer errorCode) {
        if (errorCode == 0) {
            beginUpdateGroupList(true);
        }
    }

    /* ---- The names other classes call. ---- */

    /** (Integer groupId, Long lastReadMsgId, Integer unread) when a group's messages were read. */
    public CommonDelegate groupReadEvent = new CommonDelegate(Integer.class, Long.class, Integer.class);
    /** qgroupListener (Integer result, Integer request) under the names the pickers bind. */
    public CommonDelegate qGroupBizEvent = qgroupListener;
    /**
     * Each alias holds the same CommonDelegate object as its source field, so registering on or
     * clearing any name affects all names that share it.
     */
    public CommonDelegate evt_OnQGroupBiz = qgroupListener;
    /** updateListener (String "ok" / "ucNoChange" / "timeout") when the group list was updated. */
    public CommonDelegate groupListUpdated = updateListener;
    public CommonDelegate evt_OnGroupListActivity = updateListener;
    /** userListListener (Integer groupId, GroupMemberInfo[] added, GroupMemberInfo[] removed, Integer cid). */
    public CommonDelegate updateUserListFinishedEvent = userListListener;

    /**
     * Messages of the group raise a notice unless the user turned them off: the per-group
     * "receive" flag in the preference file Globe.GROUP_RECEIVE + uid (1, the default, is on), as
     * the group screens read it.
     */
    public boolean isGroupNotifyOn(int groupId) {
        // The stored per-group value defaults to Integer 1; only a stored Integer 0 turns notices
        // off, and any other value, even the String "0", counts as on.
        Object v = com.elretor.util.PreferenceManager.get(com.elretor.global.Globe.GROUP_RECEIVE + NetworkConstants.uid,
                new Object[]{String.valueOf(groupId), Integer.valueOf(1)});
        return !(v instanceof Integer) || ((Integer) v).intValue() != 0;
    }

    public void setGroupNotifyOn(int groupId, boolean on) {
        // Writes 1 or 0 under the same preference key and group id that isGroupNotifyOn reads.
        com.elretor.util.PreferenceManager.save(com.elretor.global.Globe.GROUP_RECEIVE + NetworkConstants.uid,
                new Object[]{String.valueOf(groupId), Integer.valueOf(on ? 1 : 0)});
    }

    /** Requests the group's member list; the result comes on userListListener. */
    public int refreshQGroupUsers(int groupId) {
        // Unlike cacheGroupFlag, the request is not recorded in groupStates, so each call starts a
        // new fetch and an outstanding cacheGroupFlag request does not block it.
        return TaskScheduler.startGroupUserListUpdate(groupId);
    }

    public int requestQGroupUserList(int groupId) {
        return refreshQGroupUsers(groupId);
    }

    public int updateQGroupUserList(int groupId) {
        return refreshQGroupUsers(groupId);
    }

    /**
     * These four lookups all return getGroupInfo's result, including its server request for a
     * group missing from the cache and the database.
     */
    public QGroupInfoDto getGroupById(int groupId) {
        return getGroupInfo(groupId);
    }

    public QGroupInfoDto getGroup(int groupId) {
        return getGroupInfo(groupId);
    }

    public QGroupInfoDto getQGroupInfo(int groupId) {
        return getGroupInfo(groupId);
    }

    public QGroupInfoDto getQGroupInfoDtoByGroupId(int groupId) {
        return getGroupInfo(groupId);
    }

    public QGroupNode getGroupNode(int groupId) {
        return getGroupEntry(groupId);
    }

    public String getGroupName(int groupId) {
        return getGroupTitle(groupId);
    }

    public String getQGroupName(int groupId) {
        return getGroupTitle(groupId);
    }

    /**
     * May trigger the first database load, as getJoinedGroups does when loadState is eInit.
     */
    public List getGroups() {
        return getJoinedGroups();
    }

    /**
     * Same as exitGroup; the reply comes back on OnExitQGroup.
     */
    public int quitGroup(int groupId) {
        return exitGroup(groupId);
    }

    /**
     * removeMember and qgroupOwnerKickUser both send the kick through kickUser, whose reply
     * arrives on onQGroupOwnetKick.
     */
    public int removeMember(int groupId, int cid, int uid) {
        return kickUser(groupId, cid, uid);
    }

    public int qgroupOwnerKickUser(int groupId, int cid, int uid) {
        return kickUser(groupId, cid, uid);
    }

    public void requestGroupList() {
        refreshGroupList();
    }

    /**
     * Like requestGroupList and refreshGroupList, this passes clearImSession false.
     */
    public void BeginUpdateGroupList() {
        beginUpdateGroupList(false);
    }

    /**
     * isBusy and isLoading both report the updating flag set by beginUpdateGroupList.
     */
    public boolean isBusy() {
        return isUpdating();
    }

    public boolean isLoading() {
        return isUpdating();
    }

    /** The group's message setting (0: every message is received and counted). */
    public int getUnreadCount(int groupId) {
        return ChatDataManager.getInstance().getQGroupMsgSetting(groupId);
    }

    /** The group's messages were read: listeners of groupReadEvent hear it. */
    public void markQGroupRead(int groupId) {
        // Fires groupReadEvent with 0L and 0 for the last two arguments; nothing is changed in
        // storage here.
        groupReadEvent.invoke(groupId, 0L, 0);
    }

    /** groupReadEvent (Integer groupId, Long recordId, Integer type) under the old name. */
    public CommonDelegate evt_OnRefreshQGroupDialogList = groupReadEvent;

    /**
     * UpdateGroupAnnouce and UpdateGroupName change only the cached node, with no database write.
     */
    public void UpdateGroupAnnouce(int groupId, String announcement) {
        updateAnnouncement(groupId, announcement);
    }

    public void UpdateGroupName(Integer groupId, String name) {
        updateGroupName(groupId, name);
    }

    /**
     * Reads the same per-group preference as isGroupNotifyOn and isGroupOpen.
     */
    public boolean isQGroupNotice(int groupId) {
        return isGroupNotifyOn(groupId);
    }

    /** Clear-cache: the stored groups are dropped. */
    public void clearAll() {
        // The stored table is cleared and loadState goes back to eInit, then the cache is replaced
        // with an empty map; the next getJoinedGroups reloads from the now empty table.
        resetGroupData();
        synchronized (QGroupManager.class) {
            groupMap = new TreeMap();
        }
    }

    /** qgroupListener (Integer code, Integer groupId) under the QR screen's name. */
    public CommonDelegate qGroupIdEvent = qgroupListener;
    /** pendingNotifier (String) when an invite request timed out. */
    public CommonDelegate sendTimeoutEvent = pendingNotifier;
    public CommonDelegate evt_OnGetInviteUITimeOut = pendingNotifier;

    /** Invites the users (request id = the returned sequence id; result on qgroupListener). */
    public int inviteMembers(int groupId, int count, List users, List userInfos) {
        // Arguments map by position onto inviteUsers: groupId becomes sessionId, count becomes
        // requestId, and userInfos becomes the cids list put into the event JSON.
        return inviteUsers(groupId, count, users, userInfos);
    }

    public int sendInviteToJoinQGroup(int groupId, int count, List users, List userInfos) {
        return inviteUsers(groupId, count, users, userInfos);
    }

    public TreeMap getQGroupMap() {
        return getGroupMap();
    }

    /** The joined groups as a list. */
    public List getGroupGlobalToList() {
        // The list is a new copy of whatever getAllGroups returns, so it holds every node,
        // whatever its member status; getJoinedGroups is the lookup that filters on member status
        // 1.
        return new ArrayList(getAllGroups().values());
    }

    public List getQGroupNodes() {
        return getGroupGlobalToList();
    }

    public boolean isGroupOpen(int groupId) {
        return isGroupNotifyOn(groupId);
    }

    /** The group's info, asked from the server when it is not stored. */
    public QGroupInfoDto refreshGroup(int groupId) {
        // The cache and then the database are tried first; the server is asked only when both lack
        // the group, and the reply is not awaited.
        return getGroupInfo(groupId);
    }
}
