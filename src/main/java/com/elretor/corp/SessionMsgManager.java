/*
 * Keeps session messages in step with the server and creates new outgoing ones on this device. The
 * constructor registers handlers with DelegateRegistry. A new-message notice leads to
 * requestSyncMsg, whose packet sequence is stored in pendingPackMap so that the reply or its
 * timeout can be matched to the session it asked for; session id 0 selects the round the code
 * treats as the initial sync. Each reply page goes through processSyncMsgs, which classifies
 * messages, stores related rows, updates recents and raises notices, while saveRecentMessage keeps
 * the work-ring and recent-text tables current. Sending paths build a RecentGroupItem, store it,
 * schedule a task through TaskScheduler when a file or image is involved, and announce it through
 * CallbackRegistry signals. currentSessionId records the open chat and steers sounds and notices,
 * while pendingMsgCount sums messages across the pages of one round until fireSyncFinished reports
 * and clears it.
 */
package com.elretor.corp;

import android.graphics.Paint;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.RequestState;
import com.elretor.common.visibility.VisibilityFilter;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.GroupMessage;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.QGroupSyncMsgInPacket;
import com.elretor.network.packet.SessionNewMsgNoticeInPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IdGenerator;
import com.elretor.task.IntPair;
import com.elretor.task.MemberEntry;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.templus.task.TaskRecord;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.GroupEventFormatter;
import com.elretor.util.IdTracker;
import com.elretor.util.MessageJsonParser;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionMsgManager {

    /**
     * Maps the sequence number that sendLongRequest20212 returned to the session id that request
     * asked for. onRevSynSessionMsg and onSendPackTimeOut use it to tell which session a reply or
     * timeout belongs to, and whether it is part of the session-0 round. A repeated sequence
     * number overwrites the older entry.
     */
    private Map pendingPackMap = new ConcurrentHashMap();
    public CommonDelegate textCallback = new CommonDelegate(new Class[]{String.class});
    public CommonDelegate longCallback = new CommonDelegate(new Class[]{Long.class});
    /**
     * Fired by fireSyncFinished with the result code and the number of messages counted in the
     * round. nGroupOfflineDelegate, declared further down, is initialized later in textual order
     * and so holds this same instance; listeners added under either name receive the same calls.
     */
    public CommonDelegate intPairCallback = new CommonDelegate(new Class[]{Integer.class, Integer.class});

    /**
     * Registration runs in the constructor, so the notice, sync and timeout handlers are live as
     * soon as an instance exists.
     */
    public SessionMsgManager() {
        this.registerListeners();
    }

    public void registerListeners() {
        // Each registry receives this instance and a method name as a string, so each string must
        // keep matching the name of the handler method it is meant to reach.
        DelegateRegistry.getInstance().sessionMsgNotice.register(this, "onRevNewSessionMsgNotice");
        DelegateRegistry.getInstance().sessionMsgSync.register(this, "onRevSynSessionMsg");
        DelegateRegistry.getInstance().sendPackTimeout.register(this, "onSendPackTimeOut");
    }

    /**
     * Only a notice with status 0 triggers a sync, and only for the session the notice names; any
     * other status is ignored.
     */
    public void onRevNewSessionMsgNotice(SessionNewMsgNoticeInPacket notice) {
        if (0 == notice.getStatus())
            requestSyncMsg(notice.getSessionId());
    }

    /**
     * Asks the server for the messages of one session, or, with 0, for the initial-sync round,
     * sending the stored marker that getSessionId returns. The outcome comes back later through
     * onRevSynSessionMsg or onSendPackTimeOut and is matched by the sequence number stored below.
     */
    public void requestSyncMsg(int sessionId) {
        long lastSessionId = getSessionId();
        // Example: requestSyncMsg(0) sends flag 0 with session 0, while requestSyncMsg(37) sends
        // flag 1 with session 37.
        int syncFlag = sessionId == 0 ? 0 : 1;
        int packetNumber = NetFacade.getInstance().sendLongRequest20212(lastSessionId, sessionId, 20, syncFlag, 1);
        // The key is the number sendLongRequest20212 returned. onRevSynSessionMsg drops any reply
        // whose request sequence is not a key here.
        this.pendingPackMap.put(packetNumber, sessionId);
        AppLog.logDebug("SessionMsgManager", "\u540c\u6b65\u591a\u4eba\u6d88\u606f=" + sessionId);
    }

    /**
     * Returns the value that updateSessionId last stored. onRevSynSessionMsg sets it from a
     * reply's timestamp when the end flag is 1, so each request carries the timestamp of the
     * latest such reply.
     */
    private long getSessionId() {
        return ChatDataManager.getInstance().getLastSessionId();
    }

    private void updateSessionId(long sessionId) {
        ChatDataManager.getInstance().setSessionId(sessionId);
    }

    /**
     * Passes the result and pendingMsgCount to intPairCallback listeners, then zeroes the counter
     * so the next round starts from 0. Example: pages of 20 and 5 messages followed by a success
     * report produce the call (0, 25).
     */
    private void fireSyncFinished(int ret) {
        this.intPairCallback.invoke(Integer.valueOf(ret), Integer.valueOf(pendingMsgCount));
        pendingMsgCount = 0;
    }

    /**
     * Collects a (cid, uid) pair for each message whose sender the user manager has no info for,
     * then asks it to cache all of them in one call. A sender that appears in several such
     * messages is added once per message. The call is skipped when every sender is already known.
     */
    public void cacheUserInfos(List messages) {
        List usersToCache = new ArrayList();
        for (GroupMessage message : (List<GroupMessage>) messages)
            if (IMOApp.getInstance().getUserManager().getUserInfo(message.getFromUid()) == null) {
                IntPair userPair = new IntPair(message.getCid(), message.getFromUid());
                usersToCache.add(userPair);
            }
        if (usersToCache.size() > 0)
            IMOApp.getInstance().getUserManager().cacheUsers(usersToCache);
    }

    /**
     * Only timeouts of the 20212 sync request matter, and of those only ones whose sequence maps
     * to session 0. Such a round is reported as finished with -1 and whatever count had been
     * gathered so far. A timed-out single-session sync produces no callback.
     */
    public void onSendPackTimeOut(CommonOutPacket outPacket) {
        if (outPacket.getCommand() == 20212) {
            Integer commandId = (Integer) this.pendingPackMap.get(outPacket.getSeqId());
            if (commandId != null && commandId.intValue() == 0)
                fireSyncFinished(-1);
        }
    }

    /**
     * 处理收到的多人消息
     */
    public void onRevSynSessionMsg(QGroupSyncMsgInPacket packet) {
        // Handles one page of a sync round. A reply is only processed when requestSyncMsg recorded
        // its request sequence. The stored session id selects the session, and a value of 0
        // selects the initial-sync branch, which updates member states and reports completion
        // instead of playing sounds.
        int mSessionId;
        Integer reqId = (Integer) pendingPackMap.get(packet.getRequestSeq());
        if (reqId != null) {
            boolean isInitialSync = (reqId == 0);
            mSessionId = reqId;
            if (packet.getRet() == 0) {
                boolean isEnd = packet.isEnd();
                List messages = packet.getMessages();
                // With end flag 1, the stored marker moves to this reply's timestamp, and if isEnd
                // is also set, another page for the same session is requested at once. Example: an
                // initial-round reply with end flag 1, isEnd true and 20 messages stores the
                // timestamp, requests again with session 0 and adds 20 to the count without
                // reporting.
                if (packet.getEndFlag() == 1) {
                    updateSessionId(packet.getTimestamp());
                    if (isEnd)
                        requestSyncMsg(mSessionId);
                }
                // Every message in the page is counted, including ones that processSyncMsgs later
                // skips for empty content or a negative type.
                pendingMsgCount += messages.size();
                if (0 != messages.size()) {
                    for (Iterator<GroupMessage> iterator = messages.iterator(); iterator
                            .hasNext(); ) {
                        GroupMessage m = iterator.next();
                        // When a message's content has a top-level wtMsg key, that value is copied
                        // onto the message as a string. Content that is not a JSON object is only
                        // logged, and the message still goes on to processSyncMsgs.
                        try {
                            JSONObject jsonObject = new JSONObject(m.getContent());
                            if (jsonObject.has("wtMsg")) {
                                m.setWtMsg(jsonObject.opt("wtMsg").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 处理消息
                    boolean isAtMe = processSyncMsgs(messages, isInitialSync);
                    if (isInitialSync)// 首次登陆同步
                    {
                        // The initial round plays no sound. Instead, each member entry of the
                        // reply has its uid and role stored through updateMemberState with false
                        // as the first argument.
                        List<MemberEntry> notifyActions = packet.getNotifications();
                        for (int i = 0; i < notifyActions.size(); i++) {
                            MemberEntry item = notifyActions
                                    .get(i);
                            IMOApp.imoStorage
                                    .updateMemberState(false, item.getUid(), item.getRole());
                        }
                    } else {
                        // When the synced session is the open one, syncStatusSignature fires with
                        // 0. A listener exception is logged and does not stop the rest of the
                        // page.
                        if (currentSessionId == mSessionId) {
                            try {
                                CallbackRegistry.getInstance()
                                        .syncStatusSignature.invoke(new Object[]{0});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the first message of the page is checked for an at-me mention to
                        // choose the sound. If that check throws, isAtMe2 stays 0 and
                        // playMsgNotify takes its non-at branches.
                        if (isAtMe) {
                            int isAtMe2 = 0;
                            try {
                                isAtMe2 = AppUtils.isAtMe(((GroupMessage) messages
                                        .get(0)).getContent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            playMsgNotify((isAtMe2 == 1) ? true : false, mSessionId);
                        }
                    }
                    // Runs for every page that carried messages, whether or not a sound was
                    // played, so unknown senders still get cached.
                    cacheUserInfos(messages);
                }

                // Completion of the initial round is reported only for a successful page with end
                // flag 1 and isEnd false. Continuing the example: a second reply with end flag 1,
                // isEnd false and 5 messages brings the count to 25, and fireSyncFinished(0)
                // reports (0, 25). A page with end flag 0 neither moves the marker nor reports.
                if (isInitialSync && !isEnd
                        && packet.getEndFlag() == 1) {
                    fireSyncFinished(packet.getRet());
                }
                return;
            }
            // A non-zero result ends the handling of this page. Only the initial round reports it,
            // passing on the server's code with the count gathered so far; a failed single-session
            // page produces no callback.
            AppLog.logDebug("SessionMsgManager", "OnSyncOneGroupMsg,inpack get error code!!!");
            if (isInitialSync)
                fireSyncFinished(packet.getRet());
        }
    }

    /**
     * 播放消息提示音
     */
    private void playMsgNotify(boolean isAtMe, int sessionId) {
        // Chooses one of three sounds. The open session uses the current-chat sound, but only when
        // shouldNotify allows it. Another session with an at-me mention uses the at sound without
        // consulting shouldNotify. Any other session uses the default sound when shouldNotify
        // allows it. Each sound is played through notifyByType with the user's current status.
        boolean isCurrentSession = false;
        if (currentSessionId == sessionId)
            isCurrentSession = true;
        if (isCurrentSession) {
            if (shouldNotify(sessionId))
                AppUtils.notifyByType(IMOApp.getInstance().getUserStatusManager().getStatus(), SoundPoolUtil.currentMsgType);
        } else if (isAtMe)
            AppUtils.notifyByType(IMOApp.getInstance().getUserStatusManager().getStatus(), SoundPoolUtil.atMsgType);
        else if (shouldNotify(sessionId))
            AppUtils.notifyByType(IMOApp.getInstance().getUserStatusManager().getStatus(), SoundPoolUtil.defaultMsgType);
    }

    /**
     * All three conditions must hold: notifications are not muted, either
     * getNotifySettings().isEnabled() is false or the app is not logged in, and the session
     * manager allows notices for this session. Example: not muted, setting enabled and logged in
     * gives false, whatever the session allows.
     */
    public boolean shouldNotify(int sessionId) {
        return (!IMOApp.getInstance().getSettingsManager().isNotificationMuted()) && ((!IMOApp.getInstance().getSettingsManager().getNotifySettings().isEnabled()) || (!IMOApp.getInstance().loggedIn)) && IMOApp.getInstance().getSessionManager().isSessionNotifiable(sessionId);
    }

    /**
     * Builds one exit event for the session, using the same UserBaseInfo(0, -9) object for both
     * parties, and passes it to sendSessionMsg under the signed-in user's uid and cid. It is
     * therefore stored and announced like any message created there.
     */
    public void sendExitGroupMsg(int sessionId) {
        UserBaseInfo admin = new UserBaseInfo(0, -9);
        String data = GroupEventFormatter.buildSingleEventJson("ngroup", sessionId, "exit", admin, admin);
        sendSessionMsg(sessionId, NetworkConstants.selfUid, NetworkConstants.selfCid, data);
    }

    /**
     * 发送文字消息
     *
     * @param id  会话id cid 所属公司id from_uid 发送者id msg 消息内容
     */
    public void sendSessionMsg(int id, int from_uid, int cid, String msg) {
        // The message must parse as a JSON object; anything else is logged and nothing is stored.
        // The parsed object is discarded, because only the check matters.
        try {
            new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        AppLog.logDebug("SessionMsgManager", "sessionId = " + id + " msg =" + msg);
        // Direction 1 marks a message from the signed-in user and 2 a message from anyone else;
        // processSyncMsgs and toRecentItem use the same two values.
        int direction = (from_uid == NetworkConstants.selfUid) ? 1 : 2;
        // The date and time come from the local clock and the guid from the message JSON. The
        // remaining positional values are fixed for every message built here, and the item's own
        // msgId is then copied into its server id field.
        RecentGroupItem mRecentMsgItem = new RecentGroupItem(id, cid, from_uid, msg, AppUtils.getLocalDate(),
                AppUtils.getLocalTime(), 10, 1, 0, 1, 5L,
                0, MessageJsonParser.parseGuid(msg), 2, "", "", direction, (int) NetworkConstants.defaultFlags);
        mRecentMsgItem.setSrvMsgId(mRecentMsgItem.getMsgId());
        mRecentMsgItem.setReplyId(AppUtils.getReplyId(msg));
        // Steps run in order: save the row, let saveRecentMessage update the work-ring and recent
        // tables from it, fire refreshSignal for a non-empty rid, and fire messageAddedSignature
        // last through notifyMsgSent. Any exception along the way, including a JSONException from
        // saveRecentMessage, is logged and skips the later steps.
        try {
            IMOApp.imoStorage.saveMessage(mRecentMsgItem, true);
            saveRecentMessage(mRecentMsgItem);
            if (!TextUtils.isEmpty(mRecentMsgItem.getRid())) {
                CallbackRegistry.getInstance().refreshSignal.invoke();
            }
            notifyMsgSent(id, mRecentMsgItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the messages of the current sync round across all its pages. fireSyncFinished and
     * resetOfflineState set it back to 0.
     */
    private int pendingMsgCount;
    /**
     * Holds the session id of the chat the UI reports as open, or -1 after clearCurrentSessionId;
     * it starts at 0. The sync path compares it with synced session ids to choose sounds, fire
     * syncStatusSignature and mark messages as being in the active chat.
     */
    private int currentSessionId;
    private static final String TAG = "SessionMsgManager";

    /**
     * 处理同步过来的消息
     */
    public boolean processSyncMsgs(List msgs, boolean isInitialSync) {
        // Turns each synced message into a RecentGroupItem, decides its type, visibility and read
        // state, stores related rows, updates recents and raises notices. A failure in one
        // message's storage step is logged and the loop moves on. The return value is reset for
        // each message that passes the early checks. It ends true only when the last such message
        // found related rows, is incoming, visible and of a type other than 10, 11, 21 or 22, and
        // was not cleared by the work-ring check.
        boolean result = false;
        long time = 0;
        for (Iterator<GroupMessage> iterator = msgs.iterator(); iterator
                .hasNext(); ) {
            // 内容为空则直接筛选掉
            GroupMessage msgItem = iterator.next();
            // Empty content is skipped before the counter advances, so it does not shift the times
            // of later messages.
            if (TextUtils.isEmpty(msgItem.getContent())) {
                continue;
            }
            time++;

            boolean isInActiveChat = false;
            // 遍历更新每一条消息
            int groupId = msgItem.getSessionId();
            int cId = msgItem.getCid();
            int fromUid = msgItem.getFromUid();
            String msg = msgItem.getContent();
            int seq = 0;
            int direction = 2;
            // time counts the messages that passed the empty check and is added as milliseconds to
            // the second-based server timestamp, so messages stamped in the same second still get
            // distinct, ordered times. Example: two messages stamped 100 get 100001 and 100002 ms.
            long createTime = msgItem.getTimestamp() * 1000L + time;
            String date = AppUtils.formatDate(createTime);
            String time2 = AppUtils.formatTime(createTime);
            String extras = FileUtils.toPlainText(msgItem.getContent()); // the display text, as the search and notices read it
            int isRead = 2;

            // A message counts as being in the active chat when its session is the open one and
            // the front activity is a ChatActivity in chat mode 3, or when the signed-in user sent
            // it. The flag is stored with the item and suppresses the at-me handling below.
            if (currentSessionId == groupId
                    && IMOApp.getInstance()
                    .getCurrentActivity() instanceof ChatActivity)
                if (((ChatActivity) IMOApp.getInstance()
                        .getCurrentActivity()).getChatMode() == 3)
                    isInActiveChat = true;
            // 如果是自己
            if (msgItem.getFromUid() == NetworkConstants.selfUid) {
                isInActiveChat = true;
                AppLog.logDebug(
                        TAG,
                        "msgItem.getFromUid() = "
                                + msgItem.getFromUid()
                                + " ;  EngineConst.uId ="
                                + NetworkConstants.selfUid);
            }

            // A negative type read from the JSON skips the message without storing anything.
            int type = AppUtils.getMessageTypeFromJson(msgItem.getContent());
            if (type < 0) {
                continue;
            }
            // Type 19 content is parsed as a task record, and if no session row exists yet, one is
            // saved with the task title as its name. isFilteredMsg returns false, so the negated
            // check always continues, and a type 19 message is never stored here.
            if (type == 19) {
                TaskRecord task = FileUtils.parseTaskRecord(msgItem.getContent());
                if (ChatDataManager.getInstance().getSessionInfo(groupId) == null) {
                    SessionInfoDto sessionInfo = new SessionInfoDto();
                    sessionInfo.setBizStatus(groupId);
                    sessionInfo.setFlags2(0);
                    sessionInfo.setSessionName(task.title);
                    sessionInfo.setSessionType(1);
                    ChatDataManager.getInstance().saveSession(sessionInfo);
                }
                if (!isFilteredMsg(msgItem.getContent())) {
                    continue;
                }
            }
            // Types below 10 are replaced by the first-level type from getMessageType; types 10
            // and above keep the value read from the JSON.
            if (type < 10) {
                // 解析第一级
                type = AppUtils.getMessageType(msgItem.getContent());
            }
            // seq starts at 0. Type 14 sets it to 3, and type 13 sets it to 0 or 3 depending on
            // whether the avatar file exists. An own message then forces it back to 0.
            if (type == 14)
                seq = 3;
            if (type == 10) {
                isInActiveChat = true;
            } else if (type == 11) {// 撤回消息
                // A recall (type 11) records the recalled guid on the session, marks the matching
                // recent entry as recalled and refreshes the recent list. The item itself is
                // stored as active and read.
                isInActiveChat = true;
                ChatDataManager.getInstance().setSessionRecallGuid(groupId, MessageJsonParser.parseRecallGuid(msgItem.getContent()));
                IMOApp.getInstance().getRecentManager().markRecalled(5, groupId, MessageJsonParser.parseRecallGuid(msgItem.getContent()));
                IMOApp.getInstance().getRecentManager().refresh();
                isInActiveChat = true;
                isRead = 1;
            }

            if (type == 13) {
                seq = AvatarUtil.avatarFileExists(groupId, msgItem.getContent(), true) ? 0 : 3;
            }

            // Own messages are stored with direction 1 and seq 0, overriding whatever the type
            // checks chose.
            if (msgItem.getFromUid() == NetworkConstants.selfUid) {
                direction = 1;
                seq = 0;
            }

            String guid = MessageJsonParser.parseGuid(msgItem.getContent());
            // If the at-me check throws, atMine stays 0.
            int atMine = 0;
            try {
                atMine = AppUtils.isAtMe(msgItem.getContent());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // For an incoming at-me message outside the active chat, a message that is not a reply
            // removes the session's recent entry and records its guid as the session text. The at
            // target for notices is added only while the app is logged in.
            if (atMine == 1 && !isInActiveChat
                    && direction == 2) {
                if (TextUtils.isEmpty(AppUtils.getReplyId(msgItem.getContent()))) {
                    IMOApp.getInstance().getRecentManager().removeRecent(groupId);
                    ChatDataManager.getInstance().setSessionMsgText(groupId, guid);
                }
                if (IMOApp.getInstance().loggedIn) {
                    NoticeManager.addAtTarget(groupId, guid);
                }
            }

            // The positional values are the ones worked out above: the type, 1 or 0 for the
            // active-chat flag, seq, the message's own seq, atMine, the guid, isRead, the plain
            // text as extras, direction and the server timestamp.
            RecentGroupItem recentMsgItem =
                    new RecentGroupItem(groupId, cId, fromUid, msg, date, time2, type,// type
                            isInActiveChat ? 1 : 0, seq, 0, msgItem.getSeq(), atMine,
                            MessageJsonParser.parseGuid(msgItem.getContent()), isRead, "", extras, direction,
                            (int) msgItem.getTimestamp());

            recentMsgItem.setReplyId(AppUtils.getReplyId(msgItem.getContent()));
            String ringId = AppUtils.getWorkRingId(msgItem.getContent()); // the meeting a message of a meeting chat names ("wt")
            // An empty work-ring id is stored as null, so later checks only need to test rid for
            // null.
            recentMsgItem.setRid(TextUtils.isEmpty(ringId) ? null : ringId);
            // Own messages get a new generated client id when the returned id is 0 or the type is 21
            // or 22. Otherwise the id the message was sent under is kept as the client id.
            if (msgItem.getFromUid() == NetworkConstants.selfUid && type != 19) {
                if (msgItem.getSrvMsgId() == 0) {
                    recentMsgItem.setClientMsgId(IdGenerator.nextLongId());
                } else {
                    if (type == 22 || type == 21) {
                        recentMsgItem.setClientMsgId(IdGenerator.nextLongId());
                    } else {
                        recentMsgItem.setClientMsgId(msgItem.getSrvMsgId());
                    }
                }
            }
            // shouldShowMsg decides visibility from the audience fields of the content. A hidden
            // item is still stored, but it is kept out of the notice, the recent entry and the
            // messageAdded signal below.
            if (!shouldShowMsg(recentMsgItem)) {
                recentMsgItem.setVisible(0);
            }
            // The reset happens for every message that gets this far, which is why the return
            // value describes only the last one.
            result = false;
            try {
                // The sender is looked up first and cached when unknown; in that case the notice
                // below uses the loading label as the name.
                UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserInfo(msgItem.getFromUid());
                if (user == null)
                    IMOApp.getInstance().getUserManager().cacheUser(msgItem.getCid(), msgItem.getFromUid());
                List<RecentGroupItem> items = null;
                // Recalls skip the related-row query, which leaves items null. For any other type,
                // a non-empty query result sets result true, and that is a precondition for both
                // the notice and the recent entry.
                if (type != 11) {
                    items = IMOApp.imoStorage.queryRelatedMessages(recentMsgItem, false);
                    if (items != null && items.size() > 0)
                        result = true;
                }
                // Each related row goes through saveRecentMessage. A JSONException on one row is
                // logged and the remaining rows still run, and refreshSignal fires once if any row
                // carried a work-ring id.
                if (result) {
                    boolean workRingChanged = false;
                    for (RecentGroupItem item : items) {
                        try {
                            if (!TextUtils.isEmpty(item.getRid())) {
                                workRingChanged = true;
                            }
                            saveRecentMessage(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (workRingChanged)
                        CallbackRegistry.getInstance().refreshSignal.invoke();
                }
                // The in-app notice is built only for an incoming message of a type other than 10
                // and 11 that has related rows, while a ChatActivity is in front, and only when
                // the session allows notices or the message mentions the user.
                if ((IMOApp.getInstance().getSessionManager().isSessionNotifiable(groupId) || 1 == atMine)
                        && direction == 2
                        && 11 != type
                        && 10 != type && result
                        && IMOApp.getInstance().getCurrentActivity() instanceof ChatActivity) {
                    String content = "";
                    // Content containing an "img" key is looked up by content key and anything
                    // else by message id. An empty lookup result means no notice is shown.
                    if (recentMsgItem.getContent().indexOf("\"img\"") != -1) {
                        content = ChatDataManager.getInstance().getLastMsgText(groupId, recentMsgItem.getContentKey());
                    } else {
                        content = ChatDataManager.getInstance().getLastMsgTextByMsgId(groupId, recentMsgItem.getMsgId());
                    }
                    if (!TextUtils.isEmpty(content)) {
                        String userName = null;
                        if (user == null) {
                            userName = IMOApp.getInstance().getResources().getString(R.string.being_loaded);
                        } else {
                            userName = user.getName();
                        }
                        String groupName = ChatDataManager.getInstance().getSessionName(groupId);
                        Paint p = new Paint();
                        // The width limit is six times the measured width of one fixed character.
                        // A name is cut only when it is both wider than that limit and longer than
                        // six characters. Example: a ten-character name that measures wider
                        // becomes its first six characters plus three dots.
                        float width = p.measureText("\u6211") * 6;
                        if (p.measureText(userName) > width && userName.length() > 6) {
                            userName = userName.substring(0, 6) + "...";
                        }
                        // A missing session name falls back to the loading label before the same
                        // width rule is applied.
                        if (TextUtils.isEmpty(groupName)) {
                            groupName = IMOApp.getInstance().getResources().getString(R.string.being_loaded);
                        }
                        if (p.measureText(groupName) > width && groupName.length() > 6) {
                            groupName = groupName.substring(0, 6) + "...";
                        }
                        content = userName + "(" + groupName + "):" + content;

                        boolean needShowMessageNotice = true;
                        // For a message tied to a work ring, the notice is shown only if the
                        // stored ring has category 1 and state 0, and its text is then rebuilt
                        // with a prefix, the ring title and the last content. Otherwise the notice
                        // is dropped and result is cleared, so no recent entry is added below.
                        if (recentMsgItem.getRid() != null) {
                            WorkRingRecentItem workring = ChatDataManager.getInstance().getWorkRingItem(recentMsgItem.getRid());
                            if (workring != null
                                    && workring.getCategory() == 1
                                    && workring.getState() == 0) {
                                content = "[\u73ed\u4f1a]" + userName + "("
                                        + workring.getWorkringTitle() + "):" + workring.getLastContent();
                                needShowMessageNotice = true;
                            } else {
                                needShowMessageNotice = false;
                                result = false;
                            }
                        }
                        try {
                            // A hidden item never raises the notice, and a listener failure is
                            // only logged.
                            if (recentMsgItem.isVisible() && needShowMessageNotice) {
                                CallbackRegistry.getInstance().messageNoticeSignature.invoke(content,
                                        5,
                                        recentMsgItem.getGroupId(),
                                        recentMsgItem
                                                .getRid()
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                // A type 10 message never contributes to the return value.
                if (type == 10) {
                    result = false;
                }

                // A recall cancels any shown notice for the recalled guid, then loads the sync
                // state keyed by getSrvMsg and that guid, updates it and hands it to
                // chatStateSignature.
                if (type == 11) {// 撤消消息
                    String guid1 = MessageJsonParser.parseRecallGuid(recentMsgItem.getContent());

                    NoticeManager.cancelByText(guid1);
                    CommonConfig.SyncState state = ChatDataManager.getInstance().getSyncState(recentMsgItem.getSrvMsg(), guid1);
                    recentMsgItem.setTargetGuid(guid1);
                    // pendingCount and lastSyncTime are set before the signature fires.
                    // lastSyncTime packs 3 into its upper 32 bits and getSrvMsg into the lower
                    // ones. Example: getSrvMsg 5 gives (3 << 32) | 5 = 12884901893.
                    state.pendingCount = 11;

                    state.lastSyncTime = 3L;
                    state.lastSyncTime = state.lastSyncTime << 32 | recentMsgItem.getSrvMsg();

                    // Inside a work ring, the recall also shows a meeting notice, whose text
                    // depends on whether the signed-in user made the recall.
                    if (recentMsgItem.getRid() != null) {
                        String content = null;
                        if (recentMsgItem.getFromUid() == NetworkConstants.selfUid) {
                            content = IMOApp.getInstance().getApplicationContext().getString(R.string.self_recall_msg_notice);
                        } else {
                            content = IMOApp.getInstance().getApplicationContext().getString(R.string.other_recall_msg_notice);
                        }
                        IMOApp.getInstance().getWorkMeetingManager().showWorkMeetingNotice(recentMsgItem.getRid(), recentMsgItem.getSrvMsg(), recentMsgItem.getFromUid(), content);
                    }
                    CallbackRegistry.getInstance().chatStateSignature.invoke(state);
                }
                // 非撤消消息，保存
                else if (recentMsgItem.isVisible()) {
                    // A visible non-recall message adds a recent entry only when it is not type
                    // 10, has related rows and is not a reply. The initial round adds the entry
                    // straight from the stored item. Later rounds go through addRecentMsg, which
                    // also fires recentSignature and uses the same millisecond-offset time as the
                    // stored row.
                    String replyId = AppUtils.getReplyId(msgItem.getContent());
                    if (type != 10 && result && replyId == null
                            && recentMsgItem.isVisible()) {
                        if (isInitialSync) {
                            // 添加至最近联系人
                            RecentMessageItem tmpRecentMsg = toRecentItem((GroupMsgItem) recentMsgItem);
                            saveRecentItem(tmpRecentMsg);
                        } else {
                            // 添加至最近联系人
                            addRecentMsg(msgItem.getCid(),
                                    msgItem.getFromUid(),
                                    msgItem.getContent(),
                                    AppUtils.formatDateTime(msgItem.getTimestamp() * 1000L + time),
                                    isInActiveChat ? 1 : 0,
                                    groupId,
                                    false, type, 2, 2,
                                    recentMsgItem.getMsgId(), atMine, recentMsgItem);
                        }
                    }

                }
                // Own messages, recalls, types 21 and 22 and hidden items never make the return
                // value true.
                if (msgItem.getFromUid() == NetworkConstants.selfUid
                        || type == 11
                        || type == 21
                        || type == 22
                        || !recentMsgItem.isVisible()) {
                    result = false;
                }
                // When the query ran, messageAddedSignature receives every visible related row.
                // When items is null, as it is for every recall, it receives the new item itself
                // if that item is visible.
                if (items != null)
                    for (RecentGroupItem item : items) {
                        if (item.isVisible())
                            notifyMsgSent(groupId, item);
                    }
                else if (recentMsgItem.isVisible()) {
                    notifyMsgSent(groupId, recentMsgItem);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;

    }

    /**
     * 更新最近联系人
     */
    public void saveRecentMessage(
            RecentGroupItem recentMsg)
            throws JSONException {
        // Types 22 and 23 carry work-ring events: the sender, action and rid in the content decide
        // whether an existing ring row changes state or flag, or a new ring row is created. Any
        // other type with a rid only checks that its ring exists and has a sender. After the
        // switch, every message with a rid may update the ring's recent text and raise a system
        // notice. A JSONException goes to the caller, while a missing key or a value of an
        // unexpected type surfaces as a runtime exception.
        switch (recentMsg.getType()) {
            case 22:
            case 23:
                Map<String, Object> m = FileUtils.parseJsonMap(new JSONObject(recentMsg.getContent()));
                Map sender = (Map) m.get("sender");
                // The sender uid arrives as a string and is parsed before it is compared with
                // selfUid. isMySend is 1 only for the signed-in user's own events.
                int isMySend = NetworkConstants.selfUid == Integer.valueOf((String) sender.get("uid")) ? 1 : 0;//是否是自己发送的
                int action = Integer.valueOf(m.get("action").toString());//操作类型
                AppLog.logError("xwrecent", "action is " + action);
                String rid = m.get("rid").toString();
                final WorkRingRecentItem workRingRecentItem = ChatDataManager.getInstance().getWorkRingItem(rid);
                if (workRingRecentItem != null) {//数据库中是否能找到
                    //根据操作类型更新状态
                    if (action == 6
                            || action == 4) {
                        // On a known ring, actions 6 and 4 set flag 1 only when the signed-in user
                        // sent the event and the ring's stored sender is someone else; otherwise
                        // they leave the ring unchanged.
                        if (isMySend == 1 && workRingRecentItem.getSenderUid() != Integer.valueOf((String) sender.get("uid"))) {
                            ChatDataManager.getInstance().updateWorkRingFlag(workRingRecentItem.getRid(), 1);
                        }
                    } else {
                        // Any other action on a known ring clears the flag to 0. Actions 7, 8 and
                        // 2 first set the state to 1, 3 and 0 respectively, and only action 7 also
                        // fires the work meeting refresh delegate.
                        if (action == 7) {
                            ChatDataManager.getInstance().updateWorkRingState(workRingRecentItem.getRid(), 1);
                            IMOApp.getInstance().getWorkMeetingManager().refreshDelegate.invoke();
                        } else if (action == 8) {
                            ChatDataManager.getInstance().updateWorkRingState(workRingRecentItem.getRid(), 3);
                        } else if (action == 2) {
                            ChatDataManager.getInstance().updateWorkRingState(workRingRecentItem.getRid(), 0);
                        }
                        ChatDataManager.getInstance().updateWorkRingFlag(workRingRecentItem.getRid(), 0);
                    }
                } else {//数据库中找不到
                    // A new ring row is created only for actions 1, 2, 4 and 6; any other action
                    // on an unknown rid changes nothing.
                    if (action == 1
                            || action == 2
                            || action == 6
                            || action == 4) {
                        WorkRingRecentItem workRingRecentItem2 = new WorkRingRecentItem();
                        // The ring is marked as owned unless the signed-in user appears in
                        // receiveruids; a missing list keeps it owned.
                        boolean isOwner = true;
                        List receiverUids = (List) m.get("receiveruids");
                        if (receiverUids != null) {
                            for (Object obj : receiverUids) {
                                int temp = (Integer) obj;
                                if (NetworkConstants.selfUid == temp) {
                                    isOwner = false;
                                    break;
                                }
                            }
                        }
                        workRingRecentItem2.setOwner(isOwner ? 1 : 0);
                        workRingRecentItem2.setRid(rid);
                        workRingRecentItem2.setMsgId(recentMsg.getMsgId());
                        workRingRecentItem2.setChatType(3);
                        workRingRecentItem2.setChatId(recentMsg.getGroupId());
                        workRingRecentItem2.setCreateTime(recentMsg.getSrvMsg());
                        workRingRecentItem2.setSenderCid(Integer.valueOf((String) sender.get("cid")));
                        workRingRecentItem2.setSenderUid(Integer.valueOf((String) sender.get("uid")));
                        workRingRecentItem2.setReceiversUid(receiverUids);
                        workRingRecentItem2.setOpenType(((Integer) m.get("opentype")).intValue());
                        // isMissing is 0 for action 1 or for a ring the signed-in user sent, and 1
                        // otherwise. The direction set below is 0 for own rings and 1 for others.
                        if (action == 1) {
                            workRingRecentItem2.setIsMissing(0);
                        } else {
                            if (workRingRecentItem2.getSenderUid() == NetworkConstants.selfUid) {//自己发送的
                                workRingRecentItem2.setIsMissing(0);
                            } else {
                                workRingRecentItem2.setIsMissing(1);
                            }
                        }

                        workRingRecentItem2.setDirection(workRingRecentItem2.getSenderUid() == NetworkConstants.selfUid ? 0 : 1);
                        List receivers = (List) m.get("receivers");
                        String type = m.get("type").toString();
                        // The workmeeting type gets type 0 and always takes topical as its title.
                        // Other types use topical first when it is non-empty.
                        workRingRecentItem2.setType("workmeeting".equalsIgnoreCase(type) ? 0 : 1);
                        if ("workmeeting".equalsIgnoreCase(type)) {
                            workRingRecentItem2.setWorkringTitle(m.get("topical").toString());
                        } else {
                            Object topical = m.get("topical");
                            if (topical != null && topical.toString().length() > 0) {
                                workRingRecentItem2.setWorkringTitle(m.get("topical").toString());
                            } else {
                                // Without a topical, a ring the signed-in user sent is titled from
                                // its receivers, and a ring from anyone else takes the sender's
                                // name.
                                if (workRingRecentItem2.getDirection() == 0) {
                                    if (receivers == null || receivers.size() <= 0) {//拼接组标题
                                        // With no receivers list, the names of at most the first
                                        // five receiver uids are joined and then every comma is
                                        // removed. Example: names A and B build ", A, B", which is
                                        // stored as " A B".
                                        int i = 0;
                                        String title = "";
                                        for (Object receiverUid : receiverUids) {
                                            if (i >= 5) {
                                                break;
                                            }
                                            title += ", " + IMOApp.getInstance().getUserManager().getUserName((Integer) receiverUid);
                                            i++;
                                        }
                                        workRingRecentItem2.setWorkringTitle(title.replace(",", ""));
                                    } else {
                                        String title = "";
                                        for (Object receiver : receivers) {
                                            Map s = (Map) receiver;
                                            AppLog.logError(
                                                    "SessionMsgManager",
                                                    "receiver name is : "
                                                            + (String) s.get("name"));
                                            title += ", " + (String) s.get("name");
                                        }
                                        // With a receivers list, all the names are joined and only
                                        // the first comma is removed. Example: X and Y build ", X,
                                        // Y", which becomes " X, Y".
                                        workRingRecentItem2.setWorkringTitle(title.replaceFirst(",", ""));
                                    }
                                } else {//工作圈标题为创建者名字
                                    workRingRecentItem2.setWorkringTitle((String) sender.get("name"));
                                }

                            }
                        }

                        // timeStamp is in seconds and is multiplied by 1000. A value of 0 is
                        // replaced by the current server time in milliseconds, and only a non-zero
                        // stamp with action 1 also sets wmStatus 2.
                        long time = Long.valueOf(m.get("timeStamp").toString()).longValue();
                        if (time == 0) {
                            time = AppUtils.getServerTimeMillis();
                        } else {
                            if (action == 1) {
                                workRingRecentItem2.setWmStatus(2);
                            }
                            time *= 1000;
                        }
                        workRingRecentItem2.setTimestamp(time);
                        AppLog.logDebug("SessionMsgManager", "saveRecentWorkring() return " + ChatDataManager.getInstance().saveWorkRing(workRingRecentItem2));
                    }
                }
                break;
            default:
                // For other types, a message whose ring row is missing, or has sender uid 0,
                // dismisses that meeting.
                if (recentMsg.getRid() != null) {
                    WorkRingRecentItem workRingItem = ChatDataManager.getInstance().getWorkRingItem(recentMsg.getRid());
                    if (workRingItem == null
                            || workRingItem.getSenderUid() == 0) {
                        IMOApp.getInstance().getWorkMeetingManager().dismissMeeting(recentMsg.getRid());
                    }
                }
                break;
        }
        // For a message with a rid that is not a 21, 22 or 23 event, the ring's recent row
        // receives the message text. When the item has no text, a stored-text lookup supplies it
        // instead. An at-me message goes through upsertRecentMsg with true rather than
        // updateRecentMsg.
        String rid = recentMsg.getRid();
        if (rid != null
                && recentMsg.getType() != 21
                && recentMsg.getType() != 22
                && recentMsg.getType() != 23) {
            String content = recentMsg.getTextContent();
            if (TextUtils.isEmpty(recentMsg.getTextContent())) {
                if (recentMsg.getContent().indexOf("\"img\"") != -1) {
                    content = ChatDataManager.getInstance().getLastMsgText(recentMsg.getSrvMsg(), recentMsg.getContentKey());
                } else {
                    content = ChatDataManager.getInstance().getLastMsgTextByMsgId(recentMsg.getSrvMsg(), recentMsg.getMsgId());
                }
            }
            if (AppUtils.isAtMe(recentMsg.getContent()) == 0) {
                ChatDataManager.getInstance().updateRecentMsg(rid, recentMsg.getSrvMsg(), recentMsg.getFromUid(), content);
            } else {
                ChatDataManager.getInstance().upsertRecentMsg(rid, recentMsg.getSrvMsg(), recentMsg.getFromUid(), content, true);
            }
        }
        // The system notice item is built only for a message from someone else. It is shown only
        // when the app is logged in, the item is visible, push is allowed and shouldNotify still
        // holds.
        if (rid != null
                && shouldNotify(recentMsg.getGroupId())) {
            RecentMessageItem recentMessageItem = null;
            if (recentMsg.getFromUid() != NetworkConstants.selfUid) {// 自己发的不更新提醒
                recentMessageItem = new RecentMessageItem(5,
                        recentMsg.getCid(), recentMsg.getFromUid(), recentMsg.getGroupId(),
                        2, recentMsg.getContent(), recentMsg.getDate(), recentMsg.getTime(), AppUtils.getMessageTypeFromJson(recentMsg.getContent()), 2, 2, recentMsg.getMsgId());
                recentMessageItem.setTag(rid);
            }
            if (recentMessageItem != null
                    && IMOApp.getInstance().loggedIn
                    && recentMsg.isVisible()
                    && shouldNotify(recentMsg.getGroupId())) {
                boolean isReceive = recentMessageItem.getDirection() == 2 ? true : false;
                if (LocalCache.allowPush
                        && (isReceive || NetworkConstants.selfUid == recentMessageItem.getSenderUid())) {
                    NoticeManager.showNotice(recentMessageItem, IMOApp.getInstance()
                            .getApplicationContext());
                }
            }
        }
    }

    /*
     * 判断该消息是否需要显示
     */
    private boolean shouldShowMsg(RecentGroupItem recentMsg) {
        // Rules, in order: content with action 1 or 8 is visible to everyone when opentype is 0,
        // and otherwise only to the uids in receiveruids, where a missing list means hidden.
        // Without such an action, an open map with opentype 1 and a receiveuids list limits
        // visibility to those uids, and any other open map is visible. Without an open map, a
        // VisibilityFilter decides, and a null filter means visible. Content that fails to parse
        // is visible. Example: action 8, opentype 1, receiveruids [3, 9] and selfUid 9 give true.
        try {
            JSONObject content = new JSONObject(recentMsg.getContent());
            Map map = FileUtils.parseJsonMap(content);
            if (map != null
                    && map.get("action") != null) {
                int action = Integer.valueOf(map.get("action").toString());
                if (action == 1||action == 8) {
                    if (Integer.valueOf(map.get("opentype").toString()) == 0) {
                        return true;
                    } else {
                        List receiverUids = (List) map.get("receiveruids");
                        if (receiverUids != null)
                        for (Object uid : receiverUids) {
                            if ((Integer) uid == NetworkConstants.selfUid) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
            }
            Map map2 = FileUtils.parseOpenMap(content);
            if (map2 != null) {
                Object temp = map2.get("rid");
                String rid = temp == null ? "" : temp.toString();
                temp = map2.get("opentype");
                String openType = temp == null ? "" : temp.toString();
                if (!TextUtils.isEmpty(openType) && Integer.valueOf(openType) == 1) {
                    List list = (List) map2.get("receiveuids");
                    if (list != null) {
                        boolean isVisible = false;
                        for (Object uid : list) {
                            if ((Integer) uid == NetworkConstants.selfUid) {
                                isVisible = true;
                                break;
                            }
                        }
                        return isVisible;
                    }
                }
            } else {
                VisibilityFilter filter = FileUtils.parseVisibility(content);
                return filter == null || filter.isVisible(NetworkConstants.selfUid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    private boolean isFilteredMsg(String data) {
        return false;
    }

    /**
     * Converts a stored item into a recent entry for the initial round. The direction is 1 for own
     * messages and 2 for others, and type2 is 0 when isRead is 1 and 1 otherwise.
     */
    public RecentMessageItem toRecentItem(GroupMsgItem recentMsg) {
        RecentMessageItem rMsg = null;
        if (recentMsg.getFromUid() == NetworkConstants.selfUid) {
            rMsg = new RecentMessageItem(5, recentMsg.getCid(),
                    recentMsg.getFromUid(), recentMsg.getGroupId(),
                    1, recentMsg.getContent(),
                    recentMsg.getDate(), recentMsg.getTime(), recentMsg.getType(), 2, 2,
                    recentMsg.getMsgId());
        } else {
            rMsg = new RecentMessageItem(5, recentMsg.getCid(),
                    recentMsg.getFromUid(), recentMsg.getGroupId(),
                    2, recentMsg.getContent(), recentMsg.getDate(),
                    recentMsg.getTime(), recentMsg.getType(), 2, 2, recentMsg.getMsgId());
        }
        rMsg.setType2(recentMsg.getIsRead() == 1 ? 0 : 1);
        return rMsg;
    }

    public void saveRecentItem(RecentMessageItem item) {
        IMOApp.getInstance().getRecentManager().addRecentItem(item);
    }

    /**
     * 新消息到来，刷新最近联系人
     */
    public void addRecentMsg(int cId, int uid, String content,
                             String timeData, int direction, int groupId, boolean isLoop,
                             int type, int flag, int type2, long transactionId,
                             int isRead, RecentGroupItem data) {
        // Builds a recent entry from raw fields, hands it to the recent manager, then announces it
        // through recentSignature. The entry's direction is 1 when uid is the signed-in user and 2
        // otherwise.
        RecentMessageItem rMsg = null;
        if (uid == NetworkConstants.selfUid) {
            // timeData is split on spaces, with the first piece used as the date and the second as
            // the time. A value without a space throws ArrayIndexOutOfBoundsException.
            rMsg = new RecentMessageItem(5, cId, uid, groupId,
                    1, content, timeData.split(" ")[0],
                    timeData.split(" ")[1], type, flag, type2, transactionId);
            // Only own entries are forced visible here.
            rMsg.visible = true;
        } else {
            rMsg = new RecentMessageItem(5, cId, uid, groupId,
                    2, content, timeData.split(" ")[0],
                    timeData.split(" ")[1], type, flag, type2, transactionId);
        }
        rMsg.setTag(AppUtils.getReplyId(content));
        // isRead 1 marks the entry as read. processSyncMsgs passes its at-me flag in this
        // position, and the send paths pass 0.
        rMsg.setRead(isRead == 1 ? true : false);
        rMsg.setData(data);
        try {
            IMOApp.getInstance().getRecentManager().addRecentItem(rMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 自己发送的或当前会话不提示
        if (uid == NetworkConstants.selfUid || isLoop
                || groupId == getCurrentSessionId())
            rMsg.setType2(0);

        // type2 was cleared just above for own messages, for isLoop and for the open session. That
        // happens after addRecentItem received the entry but before recentSignature listeners see
        // it, and a listener failure is only logged.
        try {
            CallbackRegistry.getInstance().recentSignature.invoke(rMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCurrentSessionId(int sessionId) {
        this.currentSessionId = sessionId;
    }

    public int getCurrentSessionId() {
        return this.currentSessionId;
    }

    /**
     * 重置currentSessionId
     */
    public void clearCurrentSessionId() {
        // After this call, comparisons with currentSessionId match only a session whose id is -1.
        currentSessionId = -1;
    }

    /**
     * 创建文字发送
     */
    public RecentGroupItem createTextMsg(String actionName, String msgContent, String refGuid, int groupID, int task_id) {

        // Builds an outgoing item from the signed-in user, with actionName as the JSON content,
        // msgContent as the display text, task_id as the message type and refGuid as the guid,
        // dated with server time. The remaining values are fixed, and the item's own msgId is
        // copied into its server id field; nothing is stored here.
        RecentGroupItem rMsg = new RecentGroupItem(groupID, NetworkConstants.selfCid, NetworkConstants.selfUid, actionName,
                AppUtils.getServerDate(), AppUtils.getServerTime(), task_id,
                1, 4, 1,
                -1L, 0, refGuid, 2, "",
                msgContent, 1, (int) NetworkConstants.defaultFlags);
        rMsg.setSrvMsgId(rMsg.getMsgId());
        return rMsg;
    }

    /**
     * Same shape as createTextMsg, but the guid is a fresh random UUID, which sendForwardMsg and
     * sendSessionText then embed in the JSON they build.
     */
    private RecentGroupItem createUuidMsg(String actionName, String msgContent, int groupID, int task_id) {
        String uuid = UUID.randomUUID().toString();
        RecentGroupItem rMsg = new RecentGroupItem(groupID, NetworkConstants.selfCid, NetworkConstants.selfUid, actionName,
                AppUtils.getServerDate(), AppUtils.getServerTime(), task_id,
                1, 4, 1,
                -1L, 0, uuid, 2, "",
                msgContent, 1, (int) NetworkConstants.defaultFlags);
        rMsg.setSrvMsgId(rMsg.getMsgId());
        return rMsg;
    }

    /**
     * 转发文件类消息
     *
     * @param groupId
     * @param info
     */
    public void sendForwardMsg(int groupId, final ImageRequestInfo info) {
        // The info's max size value chooses the case (12, 13, 15 or 16) and also becomes the
        // item's type. Each case builds the JSON text temp and a RequestState. After the switch,
        // the request is tied to the item and scheduled without timeout, and the item is saved
        // with state 3 and added to recents. messageAddedSignature fires even when that block
        // threw.
        RequestState request = null;
        // The item starts with the URL as its content, and its guid goes into the base JSON so
        // that the stored row and the payload share it.
        RecentGroupItem item = createUuidMsg(info.getUrl(), "", groupId, info.getMaxSize());
        String temp = FileUtils.buildMessageJson(info.getUrl(), item.getGuid());
        switch (info.getMaxSize()) {
            case 12:
                JSONObject json = null;
                request = new RequestState();
                request.createDefaultConfig();
                request.getDefaultConfig().setGroupId(groupId);
                request.getDefaultConfig().setMsgId(item.getMsgId());
                request.getDefaultConfig().setSessionType(3);
                request.setTimeout(12);
                try {
                    // Content is rewritten only when getImageIndex returns a negative value. With
                    // no local file for its key, the payload becomes a forward JSON built from the
                    // resolved data path. With a local file, the request points at that file and
                    // is enabled when the info is still loading.
                    int type = DialogueUtils.getImageIndex(temp);
                    if (type < 0) {
                        String imgPath = FileUtils.resolveDataPath(temp, IMOApp.getInstance());
                        String localPath = FileUtils.toLocalPath(FileUtils.extractFileKey(temp));
                        if (TextUtils.isEmpty(localPath)) {//本地没有对应key的文件
                            json = FileUtils.buildForwardJson(imgPath, item.getGuid());
                        } else {
                            if (info.getLoading()) {
                                request.getDefaultConfig().setEnabled(true);
                            }
                            request.getDefaultConfig().setPath(localPath);
                        }
                    }
                    // When no forward JSON was built, the base text is used as parsed. When one
                    // was built, temp is replaced by it so the stored content matches the request.
                    if (json == null) {
                        json = new JSONObject(temp);
                    } else {
                        temp = json.toString();
                    }
                    request.setJson(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                // Case 13 copies the picked file to a thumbnail path keyed by the cache key. When
                // getCancelled is set and the original file exists, it also copies that file to a
                // path keyed by the mime type. Both copies happen only when the target is absent.
                String extension = FileUtil.getExtension(info.getPath());
                String thumbPath = FileStorage.getMediaPath(groupId,info.getCacheKey(), true, extension);
                // The file name in the JSON is replaced with a random UUID. The payload then gets
                // the size fields, the sender and session, and a second UUID before the media
                // request is built from it.
                String path = FileUtils.replaceFileName(temp, UUID.randomUUID().toString());
                item.setContent(path);
                copyFileIfMissing(info.getPath(), thumbPath);
                if (info.getCancelled() && FileUtil.fileExists(info.getFileName())) {
                    String originPath = FileStorage.getMediaPath(groupId, info.getMimeType(), true, extension);
                    copyFileIfMissing(info.getFileName(), originPath);
                }
                temp = FileUtils.buildPayload(path, info.getHeight(), info.getWidth(), info.getQuality(), info.getSampleSize());
                temp = FileUtils.embedSenderInfo(temp, NetworkConstants.selfUid, NetworkConstants.selfCid, groupId);
                temp = FileUtils.appendUuid(temp, UUID.randomUUID().toString());
                request = FileUtils.buildRequestState(temp, item.getMsgId(), groupId,
                        3);
                AppLog.logError(TAG, "\tWhen forward img,origin=" + info.getCancelled());
                // When getCancelled is set, the request is enabled and carries the mime type;
                // otherwise it is disabled and the mime type is cleared. Both keys of the media
                // config are then registered with IdTracker.
                if (info.getCancelled()) {
                    request.setEnabled(true);
                    request.getMediaConfig().setUrl(info.getCacheKey());
                    request.getMediaConfig().setMimeType(info.getMimeType());
                } else {
                    request.setEnabled(false);
                    request.getMediaConfig().setUrl(info.getCacheKey());
                    request.getMediaConfig().setMimeType(null);
                }
                request.getMediaConfig().setThumbPath(thumbPath);
                IdTracker.getInstance().addKey(request.getMediaConfig().getCompositeKey());
                IdTracker.getInstance().addKey(request.getMediaConfig().getCacheKey());
                break;
            // Case 15 builds a file payload and registers its composite key. Case 16 sends the
            // base JSON through a URL config and uses the type value as the timeout.
            case 15:
                temp = FileUtils.appendUuid(temp, UUID.randomUUID().toString());
                temp = FileUtils.buildFilePayload(temp, info.getHeight(), info.getWidth(), info.getQuality(), info.getSampleSize());
                temp = FileUtils.embedSenderInfo(temp, NetworkConstants.selfUid, NetworkConstants.selfCid, groupId);
                request = FileUtils.buildRequestStateSimple(temp, item.getMsgId(), groupId, info);
                IdTracker.getInstance().addKey(request.getFileConfig().getCompositeKey());
                break;
            case 16:
                request = new RequestState();
                request.createUrlConfig();
                request.getUrlConfig().setGroupId(groupId);
                request.getUrlConfig().setMsgId(item.getMsgId());
                request.getUrlConfig().setType(3);
                request.setTimeout(info.getMaxSize());
                try {
                    request.setJson(new JSONObject(temp));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Any other type leaves request null, so the first call throws inside this try and nothing
        // is scheduled or saved.
        try {
            request.getConfig().setMsgId(item.getMsgId());
            request.getConfig().setUid(groupId);
            request.getConfig().setType(3);
            item.setContent(temp);
            IdTracker.getInstance().addSessionId(Integer.valueOf(groupId), item.getMsgId());
            // The task is started before the row is saved and set to state 3. The recent entry is
            // then added with the final payload text.
            TaskScheduler.startOperationTaskNoTimeout(request);
            IMOApp.imoStorage.saveMessage(item);
            IMOApp.imoStorage.updateMessageState(3,
                    item.getGroupId(), item.getMsgId(), 0);
            addRecentMsg(item.getCid(), item.getFromUid(), temp, AppUtils.getServerDateTime(),
                    1, groupId, false, info.getMaxSize(), 2, 2,
                    item.getMsgId(), 0, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CallbackRegistry.getInstance().messageAddedSignature.invoke(item);
    }

    /**
     * Handles only type 12 and follows sendForwardMsg's first case, except that URLs and
     * multi-receiver data become a card payload. For any other type, request stays null and the
     * block below throws inside its try, so nothing is scheduled or stored. Unlike sendForwardMsg,
     * no messageAddedSignature fires here.
     */
    public void sendSessionText(int session, final ImageRequestInfo info) {
        RequestState request = null;
        RecentGroupItem item = createUuidMsg(info.getUrl(), "", session, info.getMaxSize());
        String temp = FileUtils.buildMessageJson(info.getUrl(), item.getGuid());
        switch (info.getMaxSize()) {
            case 12:
                JSONObject json = null;
                request = new RequestState();
                request.createDefaultConfig();
                request.getDefaultConfig().setGroupId(session);
                request.getDefaultConfig().setMsgId(item.getMsgId());
                request.getDefaultConfig().setSessionType(3);
                request.setTimeout(12);
                try {
                    int type = DialogueUtils.getType(temp);
                    if (type < 0) {
                        String dataPath = FileUtils.resolveDataPath(temp, IMOApp.getInstance());
                        boolean isUrl = AppUtils.isValidUrl(dataPath);
                        // A URL, or data that isMultiReceiver accepts, becomes a card JSON built
                        // from the receiver array. A single parsed value is cphone, while two or
                        // more give name and cphone from the first two. The request path is the
                        // URL or cphone.
                        if (isUrl || FileUtils.isMultiReceiver(dataPath)) {
                            JSONArray receiver = FileUtils.buildReceiverArray(dataPath);
                            ArrayList<String> m = FileUtils.parseReceiverUids(temp);
                            String name = "";
                            String cphone = "";
                            if (m.size() == 1) {
                                cphone = m.get(0);
                            } else {
                                name = m.get(0);
                                cphone = m.get(1);
                            }
                            json = FileUtils.buildCardJson((isUrl ? dataPath : cphone), name, "", 5, receiver, 12, item.getGuid());
                            request.getDefaultConfig().setEnabled(true);
                            request.getDefaultConfig().setPath(isUrl ? dataPath : cphone);

                        } else {
                            // Any other data becomes a plain forward JSON, as in sendForwardMsg.
                            json = FileUtils.buildForwardJson(dataPath, item.getGuid());
                        }
                    }
                    if (json == null) {
                        json = new JSONObject(temp);
                    } else {
                        temp = json.toString();
                    }
                    request.setJson(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        try {
            request.getConfig().setMsgId(item.getMsgId());
            request.getConfig().setUid(session);
            request.getConfig().setType(3);
            item.setContent(temp);
            IdTracker.getInstance().addSessionId(Integer.valueOf(session), item.getMsgId());
            TaskScheduler.startOperationTaskNoTimeout(request);
            IMOApp.imoStorage.saveMessage(item);
            IMOApp.imoStorage.updateMessageState(3,
                    item.getGroupId(), item.getMsgId(), 0);
            addRecentMsg(item.getCid(), item.getFromUid(), temp, AppUtils.getServerDateTime(),
                    1, session, false, info.getMaxSize(), 2, 2,
                    item.getMsgId(), 0, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only when the source exists and the target does not, so an existing target file is
     * never overwritten. A failure from ensureFile is logged and the copy is still attempted.
     */
    private void copyFileIfMissing(String origin, String thumbPath) {
        File file = new File(thumbPath);
        if (new File(origin).exists() && !file.exists()) {
            try {
                file = FileStorage.ensureFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileStorage.copyFile(new File(origin), file);
        }
    }

    /**
     * Shorthand for sendImageMsgWithWt with no reply guid, at type -1, no uids and no wt field.
     */
    public RecentGroupItem sendImageMsg(String path, int groupId, boolean needConvert,
                                        boolean isSend) {
        return sendImageMsgWithWt(path, groupId, needConvert, isSend, null, -1, null, false);
    }

    /**
     * Builds an image item of type 13, saves it with state 3 and adds it to recents unless a wt
     * field was requested. It then schedules the upload with the given path as thumbnail and
     * announces the item. If any step throws, the method returns null, and steps that already
     * completed stay done.
     */
    public RecentGroupItem sendImageMsgWithWt(String path, int groupId, boolean needConvert,
                                              boolean isAutoSend, String relatedGuid, int atType, List atUids, boolean isPutWt) {
        RecentGroupItem item = null;
        try {
            JSONObject json = FileUtils.buildImageJson(path, groupId, isAutoSend, false);
            // The wt field carries the reply guid, the at type and the uids. If building it fails,
            // the error is logged and the image goes on without the field.
            if (isPutWt) {
                try {
                    json.put("wt", FileUtils.buildWtJson(relatedGuid, atType, atUids));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            item = createTextMsg(json.toString(), "[图片]",
                    json.getString("guid"), groupId, 13);
            item.setReplyId(relatedGuid);
            IMOApp.imoStorage.saveMessage(item);
            IMOApp.imoStorage.updateMessageState(3,
                    groupId, item.getMsgId(), 0);
            // needConvert is passed as isLoop, so when it is true the recent entry's type2 is
            // cleared.
            if (!isPutWt) {
                addRecentMsg(item.getCid(), item.getFromUid(), item.getContent(),
                        AppUtils.getServerDateTime(),
                        1, groupId, needConvert, item.getType(),
                        2, 2, item.getMsgId(), 0, item);
            }
          RequestState  request = FileUtils.buildRequestState(item.getContent(), item.getMsgId(), groupId,
                    3);
            request.getConfig().setMsgId(item.getMsgId());
            request.getConfig().setUid(groupId);
            request.getConfig().setType(3);
            request.getMediaConfig().setThumbPath(path);
            // isAutoSend decides whether the scheduled task is enabled.
            request.setEnabled(isAutoSend);
            TaskScheduler.startOperationTaskNoTimeout(request);
            CallbackRegistry.getInstance().messageAddedSignature.invoke(item);
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;

    }

    /**
     * Fires messageAddedSignature with the item and logs any listener failure; both sent and
     * synced items pass through here.
     */
    public void notifyMsgSent(int uId, RecentGroupItem rMsg) {
        try {
            CallbackRegistry.getInstance().messageAddedSignature.invoke(rMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* ---- The names other classes call. ---- */

    /** Forwards a file-type item to the session (sendForwardMsg). */
    public void forward(int sessionId, ImageRequestInfo info) {
        sendForwardMsg(sessionId, info);
    }

    /** Sends the shared item to the session (sendSessionText). */
    public void removeSessionMessage(int sessionId, ImageRequestInfo info) {
        sendSessionText(sessionId, info);
    }

    /** Sends a JSON message (e.g. a member-exit event) to the session as the given user. */
    public void sendMessage(int sessionId, int uid, int cid, String json) {
        sendSessionMsg(sessionId, uid, cid, json);
    }

    /** The user left the session: it is no longer the open one. */
    public void leaveChannel(int sessionId) {
        // The open session is cleared only when it is the one being left, so leaving another
        // session keeps the sounds and notices of the open chat.
        if (getCurrentSessionId() == sessionId) {
            clearCurrentSessionId();
        }
    }

    /** Deletes every stored message of the session. */
    public void clearSessionMessages(int sessionId) {
        ChatDataManager.getInstance().clearSessionMessages(sessionId);
    }

    /** intPairCallback (Integer result, Integer count) when a session's offline messages were fetched. */
    public CommonDelegate nGroupOfflineDelegate = intPairCallback;

    /** A new offline round starts: nothing is pending; the messages of the session (0: all sessions) are fetched. */
    public void resetOfflineState(int state) {
        // The count is zeroed first so the round starts fresh. An argument of 0 makes the request
        // the initial round, whose completion is reported through intPairCallback, also reachable
        // as nGroupOfflineDelegate.
        pendingMsgCount = 0;
        requestSyncMsg(state);
    }

    public RecentGroupItem sendImgMsg(String path, int sessionId, boolean needConvert, boolean send) {
        return sendImageMsg(path, sessionId, needConvert, send);
    }

    public RecentGroupItem addImageMessage(String path, int sessionId, boolean needConvert, boolean send) {
        return sendImageMsg(path, sessionId, needConvert, send);
    }

    public RecentGroupItem createImageMessage(String path, int sessionId, boolean needConvert, boolean send,
            String relatedGuid, int atType, List atUids, boolean putWt) {
        return sendImageMsgWithWt(path, sessionId, needConvert, send, relatedGuid, atType, atUids, putWt);
    }

    /** The session's chat is open. */
    public void setSessionId(int sessionId) {
        setCurrentSessionId(sessionId);
    }

    public void prepareSession(int sessionId) {
        setCurrentSessionId(sessionId);
    }

    public int getCurSessionId() {
        return getCurrentSessionId();
    }

    /** The session changed (e.g. members added): fetch its new messages. */
    public void updateSession(int sessionId) {
        requestSyncMsg(sessionId);
    }

    /** An offline operation notice of the session (JSON) is stored and shown (sendSessionMsg stores locally). */
    public void addOfflineNotice(int sessionId, int uid, int cid, String json) {
        sendSessionMsg(sessionId, uid, cid, json);
    }

    /**
     * Same as addOfflineNotice: the JSON is stored and announced through sendSessionMsg.
     */
    public void addMultioPerationNotice(int sessionId, int uid, int cid, String json) {
        sendSessionMsg(sessionId, uid, cid, json);
    }

    /**
     * Same as updateSession: requests a sync of the session.
     */
    public void SendSyncMsgToServer(int sessionId) {
        requestSyncMsg(sessionId);
    }

    /** A message of the session was accepted by the server. */
    public void onMsgSent(int sessionId) {
        // Only logs the event; no state changes.
        AppLog.logDebug("SessionMsgManager", "message sent, session " + sessionId);
    }

    /** Forwards / shares a chat message (FileForWardItem) to the session (sendForwardMsg). */
    public void forWardMsg(int sessionId, com.elretor.common.FileForWardItem item) {
        // A null item is ignored. Otherwise the item is converted into a request and passed to
        // sendForwardMsg.
        if (item != null) {
            sendForwardMsg(sessionId, FileTransferManager.toRequest(item));
        }
    }

    /**
     * Same as forWardMsg.
     */
    public void ShareTextMsg(int sessionId, com.elretor.common.FileForWardItem item) {
        forWardMsg(sessionId, item);
    }
}
