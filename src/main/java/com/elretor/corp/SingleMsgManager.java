/*
 * Handles one-to-one chat messages in both directions. Incoming traffic reaches handlers that the
 * constructor registers by name on DelegateRegistry: live notices (onChatMsgNotice), copies from
 * the user's other devices (onSendMultiDeviceMsg, onMySelfDevNotice) and paged offline messages
 * (onRevSingleOfflineMsg). Each handler turns its packets into MessageInfo rows, passes them to
 * ChatDataManager and adds recent-list entries, and the live and other-device paths also announce
 * the rows on chatMsgEvent. Outgoing sends build a MessageInfo and usually a RequestState, queue
 * the request on TaskScheduler, save the row through IMOApp.imoStorage and post it to the recent
 * list through postRecentItem. chatUid, the open chat, decides read flags and recent-list marking.
 * offlineMsgList, sendTimeMap, maxMsgId and offlineCount carry one offline fetch across its pages,
 * from resetOffline until finishOffline.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.RequestState;
import com.elretor.common.richtext.RichTextBuilder;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.message.model.MessageInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.inpacket.ChatMsgNoticeInPacket;
import com.elretor.network.inpacket.GetSessionNameInPacket;
import com.elretor.network.inpacket.GetSingleOfflineMsgInPacket;
import com.elretor.network.inpacket.ValueInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.OfflineChatMsg;
import com.elretor.network.packet.QGroupDetailInPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.MemberEntry;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.IdTracker;
import com.elretor.util.MessageJsonParser;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State falls into two parts: the open chat (chatUid, read and written under the instance lock
 * through its accessors) and the offline-fetch buffers, which the offline handlers update without
 * locking.
 */
public class SingleMsgManager {
    // 当前的聊天对象
    private int chatUid;
    private int ownerUid;

    //最大的离线消息ID
    private int maxMsgId;

    // 新消息回调分发器
    public CommonDelegate chatMsgEvent = new CommonDelegate(new Class[]{MessageInfo.class});

    public CommonDelegate readEvent = new CommonDelegate(new Class[]{Long.class, Integer.class});
    /**
     * Also exposed as audioEvent and msgSender near the end of the class; those fields hold this
     * same delegate object.
     */
    public CommonDelegate sendEvent = new CommonDelegate(new Class[]{String.class, String.class, Long.class, Integer.class, Integer.class, Integer.class});
    public CommonDelegate multiDeviceEvent = new CommonDelegate(new Class[]{String.class, String.class, String.class, Long.class, Integer.class, Integer.class, Integer.class, Integer.class});
    public CommonDelegate deleteEvent = new CommonDelegate(new Class[]{Long.class});
    //离线消息回调：返回状态，消息数目
    public CommonDelegate offlineEvent = new CommonDelegate(new Class[]{Integer.class, Integer.class});

    /**
     * Maps each key from an offline page's send-time entries to its time value. On the final page
     * it is looked up by each message's sender uid to overwrite that message's send time. Only
     * onSingleDeleteOfflineChatMsg empties it.
     */
    private HashMap sendTimeMap = new HashMap();
    /**
     * Collects OfflineChatMsg objects from every page of one offline fetch until the page with end
     * flag 1 arrives; resetOffline and onSingleDeleteOfflineChatMsg empty it.
     */
    private List offlineMsgList = new ArrayList();
    /**
     * Running total passed as the second argument of offlineEvent. finishOffline resets it to 0
     * after reporting, so a fetch that ends with -1 still reports whatever was counted before.
     */
    private int offlineCount = 0;

    // 与最后一条消息的时间，用以判断是否要继续发心跳包
    public long lastRecvTime;

    private boolean loaded = false;

    /**
     * Field initializers, including the alias delegates at the end of the class, run before this
     * body, so every delegate exists before any handler can be called.
     */
    public SingleMsgManager() {
        registerListeners();
    }

    /**
     * Subscribes six handlers by name string; each string must stay equal to the public method
     * name it refers to when methods are renamed.
     */
    private void registerListeners() {
        DelegateRegistry.getInstance().chatMsgNoticeEvent.register(this, "onChatMsgNotice");
        DelegateRegistry.getInstance().multiDeviceMsgEvent.register(this, "onSendMultiDeviceMsg");
        DelegateRegistry.getInstance().mySelfDevNoticeEvent.register(this, "onMySelfDevNotice");
        DelegateRegistry.getInstance().singleOfflineMsgEvent.register(this, "onRevSingleOfflineMsg");
        DelegateRegistry.getInstance().sendPackTimeOutEvent.register(this, "onSendPackTimeOut");
        DelegateRegistry.getInstance().deleteOfflineMsgEvent.register(this, "onSingleDeleteOfflineChatMsg");
    }


    /**
     * Returns 0 after removeSessionCid has closed the matching chat. saveSingleMsg and
     * postRecentItem compare senders against this value.
     */
    public int getChatUid() {
        synchronized (SingleMsgManager.this) {
            return chatUid;
        }
    }

    /**
     * Called through setDialogUid and addSessionUid as well.
     */
    public void setChatUid(int uid) {
        synchronized (SingleMsgManager.this) {
            chatUid = uid;
        }
    }

    public void setOwnerUid(int ownerUid) {
        synchronized (SingleMsgManager.this) {
            this.ownerUid = ownerUid;
        }
    }

    /**
     * 处理新消息通知
     */
    public void onChatMsgNotice(ChatMsgNoticeInPacket notice) {
        // A null packet is ignored. A null message text is not checked and would throw at the log
        // call below, before anything is stored.
        if (notice == null) {
            return;
        }

        int fromCid = notice.getFromCid();
        int fromUid = notice.getFromUid();
        int newMsgId = notice.getServerMsgId();

        String message = notice.getMessage();

        AppLog.logError("SingleMsgManager", " 来了新消息：server_msg_id =" + newMsgId + "，长度：" + message.length());
        // Type detection has two steps: getMsgType first, and any result below 10 is replaced by
        // the type read from the JSON body.
        int msgType = AppUtils.getMsgType(message);
        if (msgType < 10) {
            msgType = AppUtils.getJsonMsgType(message);
        }

        // True means the message was new or was a recall; false means ChatDataManager returned no
        // rows or saving threw.
        boolean isNew = saveSingleMsg(fromCid, fromUid, msgType, newMsgId, (short) notice.getMsgFlag(), message);

        if (isNew) {
            // Only new messages report lastMsgId back to the server through sendTripleIntNoReply;
            // duplicates skip it.
            updateCounter(fromCid, fromUid, notice.getLastMsgId());

            // 发心跳包
            long ticks = System.currentTimeMillis() - lastRecvTime;
            // A heartbeat goes out only when lastRecvTime lies between 0 and 31 seconds in the
            // past. If lastRecvTime was 10 000 ms ago, ticks is 10000 and a heartbeat is sent. If
            // lastRecvTime is still 0, ticks equals the current epoch millis and none is sent.
            if (ticks > 0 && ticks < 31000L) {
                // The heartbeat list holds a single entry for the sender, with 0 as its third
                // value.
                MemberEntry entry = new MemberEntry(fromCid, fromUid, 0L);
                List list = new ArrayList();
                list.add(entry);
                TaskScheduler.sendHeartBeat(list);
            }
        } else {
            AppLog.logError("SingleMsgManager", "来了重复消息" + "server_msg_id = " + newMsgId + " message=" + message);
        }
    }

    // 保存收到的新消息，返回是否保存成功（否则表示是重复消息）
    private boolean saveSingleMsg(int fromCid, int fromUid, int msgType, int newMsgId, short msgFlag, String message) {
        // Stays false unless a branch below sets it; the outer catch forces false on any
        // exception.
        boolean saved = false;

        // The defaults describe an unread, invisible incoming row: readFlag 0, visibleFlag 0,
        // direction 2.
        int readFlag = 0;
        int visibleFlag = 0;
        int direction = 2;
        boolean isCurrentChat;
        // Type 14 rows keep visibleFlag 0 and never count as the current chat.
        if (msgType != 14) {
            visibleFlag = 1;
            // A row counts as read only if a ChatActivity is in front with chat status 1 and the
            // open chat is the sender.
            if (IMOApp.getInstance().getCurrentActivity() instanceof ChatActivity
                    && ((ChatActivity) IMOApp.getInstance().getCurrentActivity()).getChatStatus() == 1) {
                // 正在与发送者聊天，消息已读
                if (getChatUid() != fromUid) {
                    readFlag = 0;
                    isCurrentChat = false;
                } else {
                    readFlag = 1;
                    isCurrentChat = true;
                }
            } else {
                isCurrentChat = false;
            }
        } else {
            isCurrentChat = false;
        }
        // statusFlag: type 14 is always 3; type 13 is 0 only if the sender's avatar file already
        // exists, and 3 otherwise; every other type is 0.
        int statusFlag = 0;
        if (msgType == 14) {
            statusFlag = 3;
        } else if (msgType == 13) {
            statusFlag = AvatarUtil.avatarFileExists(fromUid, message, false) ? 0 : 3;
        } else if (msgType == 11) {
            // Type 11 rows take direction 1. Because of the else-if chain, a type 11 row never
            // reaches the avatar check.
            direction = 1;
        }
        int source = 2;
        // A notice whose sender is the logged-in user, sent from another device, is marked source
        // 1 and read.
        if (fromUid == NetworkConstants.ownUid) {
            source = 1;
            readFlag = 1;
        }
        String guid = MessageJsonParser.parseGuid(message);
        try {
            // Arguments follow the constructor order used throughout this class: uid, cid, date,
            // time, text, type, server id, readFlag, statusFlag, visibleFlag, guid, direction, an
            // empty string, plain text and source.
            MessageInfo msg = new MessageInfo(fromUid, fromCid, AppUtils.getDate(),
                    AppUtils.getTime(), message, msgType, newMsgId, readFlag,
                    statusFlag, visibleFlag, guid, direction,
                    "", FileUtils.toPlainText(message), source);
            // A type 11 message carries the guid of an earlier message. Its notification is
            // cancelled, the recent list marks it recalled, and the guid is stored on this row.
            if (msgType == 11) {
                String deleteGuid = MessageJsonParser.parseRecallGuid(message);
                NoticeManager.cancelByText(deleteGuid);
                // 撤回消息：把需要删除的消息guid记录在消息里
                CommonConfig.SyncState syncState = ChatDataManager.getInstance().getSyncState(fromUid, deleteGuid);
                IMOApp.getInstance().getRecentManager().markRecalled(1, fromUid, deleteGuid);
                msg.setRecallGuid(deleteGuid);
                msg.setState(1);
                // Listeners get the recall row, with state 1, before the sync-state signal fires.
                chatMsgEvent.invoke(msg);
                // pendingCount is set to 11. lastSyncTime is set to 1, shifted left by 32, with
                // fromUid ORed into the low bits. For a long field and uid 5 that gives
                // 4294967301.
                syncState.pendingCount = 11;
                syncState.lastSyncTime = 1;
                syncState.lastSyncTime = (syncState.lastSyncTime << 32)
                        | fromUid;
                CallbackRegistry.getInstance().chatStateSignature.invoke(syncState);
                // A recall is reported as new without any duplicate check, so onChatMsgNotice
                // sends its counter update unless an exception occurred.
                saved = true;
            } else {
                // A null result signals a repeated server message; a non-null list holds the row
                // or rows to show.
                List list = ChatDataManager.getInstance().findMessages(msg);
                AppLog.logError("SingleMsgManager", "存入数据库的新消息长度：" + msg.getText().length());

                if (list == null) {
                    saved = false;
                } else {
                    saved = true;

                    // Picks the row with the largest msgId; that id and its type feed the
                    // recent-list entry. If every id is 0 or less, msgId stays 0 and lastMsgType
                    // keeps the incoming type.
                    long msgId = 0;
                    int lastMsgType = msgType;
                    MessageInfo temp = null;
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        temp = (MessageInfo) iterator.next();
                        if (temp.getMsgId() > msgId) {
                            msgId = temp.getMsgId();
                            lastMsgType = temp.getType();
                        }
                    }

                    // An unknown sender is requested from the server and the row keeps no user
                    // name for now. That empty name later selects the loading text.
                    UserBaseInfo info = IMOApp.getInstance().getUserManager().getUserInfo(fromUid);
                    if (info == null) {
                        AppLog.logDebug("未知用户\t", "fromUid = " + fromUid + " fromCid = " + fromCid);
                        IMOApp.getInstance().getUserManager().requestUser(fromCid, fromUid);
                    } else {
                        msg.setUserName(info.getName());
                    }

                    boolean shouldRefresh = false;

                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        MessageInfo msgInfo = (MessageInfo) it.next();
                        // Types 22 and 23 also trigger one refreshSignature after the loop.
                        if (msgInfo.getType() == 22
                                || msgInfo.getType() == 23) {
                            shouldRefresh = true;
                        }
                        // handleWorkRingMsg can throw unchecked exceptions. They reach the outer
                        // catch, so the method returns false even though rows before it were
                        // already announced.
                        handleWorkRingMsg(msgInfo);
                        chatMsgEvent.invoke(msgInfo);
                    }
                    if (shouldRefresh) {
                        CallbackRegistry.getInstance().refreshSignature.invoke();
                    }
                    // Dialogue text is pushed only for rows from someone else, and only while a
                    // ChatActivity is the current activity.
                    if (source == 2 && msgType != 11
                            && IMOApp.getInstance().getCurrentActivity() instanceof ChatActivity) {
                        String diaText;
                        // With one row, the text is looked up by its local msgId; with several
                        // rows, the session text is looked up by the first row's server id.
                        if (list.size() == 1) {
                            diaText = ChatDataManager.getInstance().getTextByMsgId(fromUid, ((MessageInfo) list.get(0)).getMsgId());
                        } else {
                            diaText = ChatDataManager.getInstance().getSessionText(fromUid, ((MessageInfo) list.get(0)).getServerMsgId());
                        }
                        if (!TextUtils.isEmpty(diaText)) {
                            String userName = msg.getUserName();
                            // An empty user name, meaning the sender is still unknown, shows the
                            // being_loaded string instead of name:text.
                            if (TextUtils.isEmpty(userName)) {
                                diaText = IMOApp.getInstance().getResources().getString(R.string.being_loaded);
                            } else {
                                diaText = userName + ":" + diaText;
                            }
                            // A failing textSignature listener is only logged and does not stop
                            // the notification steps below.
                            try {
                                CallbackRegistry.getInstance().textSignature.invoke(diaText,
                                        ((MessageInfo) list.get(0)).getCid(), ((MessageInfo) list.get(0)).getUid(), null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Sound plays for types other than 11, 21 and 22, and only when
                    // isNotifyEnabled() reports false.
                    if (msgType != 11 && msgType != 21 &&
                            msgType != 22 && !IMOApp.getInstance().getSettingsManager().isNotifyEnabled()) {
                        // The current chat uses SoundPoolUtil.currentMsgType and any other chat
                        // uses defaultMsgType, both combined with the user's status.
                        if (isCurrentChat) {
                            AppUtils.notifyByType(
                                    IMOApp.getInstance().getUserStatusManager().getStatus(), SoundPoolUtil.currentMsgType);

                        } else {
                            AppUtils.notifyByType(
                                    IMOApp.getInstance().getUserStatusManager().getStatus(), SoundPoolUtil.defaultMsgType);
                        }
                    }
                    // State 2 makes postRecentItem call addRecentItem. The entry's type2 is
                    // cleared to 0 when the sender is the open chat.
                    RecentMessageItem recentItem = postRecentItem(fromCid, fromUid, 0, 2, message, msg.getDate(), msg.getTime(), readFlag, msgId, false, lastMsgType, 2, direction, msg);
                    // As group and session messages: a visible message from someone else raises the
                    // status-bar notice while the app is in the background (NoticeManager checks that).
                    if (source == 2 && visibleFlag == 1 && msgType != 21 && msgType != 22) {
                        NoticeManager.showNotice(recentItem, IMOApp.getInstance().getApplicationContext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    /**
     * Acts only on types 22 and 23: it parses the message JSON and creates or updates a
     * WorkRingRecentItem keyed by rid, and other types pass through untouched. Rows the user
     * neither sent nor appears in through receiveruids are ignored. Any failure, such as a
     * JSONException, a missing key or a wrong value type, is rethrown unchecked through
     * sneakyThrow, so callers receive it.
     */
    public void handleWorkRingMsg(MessageInfo msg) {
        switch (msg.getType()) {
            case 22:
            case 23:
                try {
                    JSONObject sourceJson = new JSONObject(msg.getText());
                    Map<String, Object> jsonMap = FileUtils.getWorkRingExtra(sourceJson);
                    Map<String, Object> senderMap = (Map<String, Object>) jsonMap.get("sender");
                    boolean flags = false;
                    boolean sender = false;
                    // sender.uid is stored as a string and parsed. A match marks the user as the
                    // sender and also sets flags.
                    if (NetworkConstants.ownUid == (Integer.valueOf((String) senderMap.get("uid")))) {
                        sender = true;
                        flags = true;
                    } else {
                        // Otherwise the user must appear in receiveruids; a missing list counts as
                        // not listed.
                        List<Integer> receiveUids = (List<Integer>) jsonMap.get("receiveruids");
                        boolean isNull = true;
                        if (receiveUids != null) {
                            for (Integer item : receiveUids) {
                                if (NetworkConstants.ownUid == item) {
                                    isNull = false;
                                    break;
                                }
                            }
                        }
                        if (isNull) {
                            return;
                        }
                    }
                    // action and rid are read through toString, so both numeric and string JSON
                    // values are accepted.
                    int action = Integer.valueOf(jsonMap.get("action").toString());
                    AppLog.logError("xwrecent", "action is " + action);
                    String rid = jsonMap.get("rid").toString();
                    // An existing item with this rid is updated in place instead of being created
                    // again.
                    WorkRingRecentItem existItem = ChatDataManager.getInstance().findRecentByRid(rid);
                    if (existItem != null) {
                        // Actions 4 and 6 set the item's flag to 1 unless the user sent it; in
                        // that case the flag is left unchanged.
                        if (action == 6 || action == 4) {
                            if (!flags) {
                                ChatDataManager.getInstance().updateRecentFlag(existItem.getRecentId(), 1);
                            }
                        } else {
                            // Any other action clears the flag to 0, after setting status 1 for
                            // action 7 or status 3 for action 8.
                            if (action == 7) {
                                ChatDataManager.getInstance().updateRecentStatus(existItem.getRecentId(), 1);
                            } else if (action == 8) {
                                ChatDataManager.getInstance().updateRecentStatus(existItem.getRecentId(), 3);
                            }
                            ChatDataManager.getInstance().updateRecentFlag(existItem.getRecentId(), 0);
                        }
                    } else {
                        // New items are created only for actions 1, 2, 4 and 6; any other action
                        // without an existing item does nothing.
                        if (action == 1 || action == 2 || action == 6 || action == 4) {
                            WorkRingRecentItem item = new WorkRingRecentItem();
                            // The user's own item gets senderFlag 1 and direction 0; other items
                            // get senderFlag 0 and direction 1.
                            item.setSenderFlag(sender ? 1 : 0);
                            item.setRid(rid);
                            item.setMsgId(msg.getMsgId());
                            item.setDirection(sender ? 0 : 1);
                            item.setChatType(1);
                            // Both the chat id and the uid come from the row's uid, the peer of
                            // the one-to-one chat.
                            item.setChatId(msg.getUid());
                            item.setUid(msg.getUid());
                            item.setSenderCid(Integer.valueOf((String) senderMap.get("cid")));
                            item.setSenderUid(Integer.valueOf((String) senderMap.get("uid")));
                            List<Integer> receiverUids = (List<Integer>) jsonMap.get("receiveruids");
                            if (receiverUids != null) {
                                item.setReceiverUids(receiverUids);
                            }
                            // opentype is cast straight to int, so it must be a JSON integer; a
                            // string value there throws ClassCastException.
                            item.setOpenType(((int) jsonMap.get("opentype")));
                            // newFlag and unreadFlag are 1 only for items sent by someone else.
                            if (item.getSenderUid() == NetworkConstants.ownUid) {
                                item.setNewFlag(0);
                            } else {
                                item.setNewFlag(1);
                            }
                            item.setUnreadFlag(item.getSenderUid() == NetworkConstants.ownUid ? 0 : 1);

                            List<Map<String, Object>> receivers = (List<Map<String, Object>>) jsonMap.get("receivers");
                            String workMeetingStr = jsonMap.get("type").toString();
                            // meetingFlag is 0 for type workmeeting (case-insensitive) and 1
                            // otherwise. Meetings take their title from topical.
                            item.setMeetingFlag("workmeeting".equalsIgnoreCase(workMeetingStr) ? 0 : 1);
                            if ("workmeeting".equalsIgnoreCase(workMeetingStr)) {
                                item.setTitle(jsonMap.get("topical").toString());
                            } else {
                                // For the user's own non-meeting item the title lists the receiver
                                // names; for other items it is the sender's name. With no
                                // receivers list, the user's own item gets no title.
                                if (item.getSenderFlag() == 1) {
                                    if (receivers != null) {
                                        String name = "";
                                        for (Map<String, Object> map : receivers) {
                                            AppLog.logError("SingleMsgManager", "receiver name is : " + ((String) map.get("name")));
                                            // Each name is prefixed with ", " and the first comma
                                            // is then removed. Receivers A and B give ", A, B",
                                            // which becomes " A, B" with a leading space.
                                            name += ", " + ((String) map.get("name"));
                                        }
                                        name = name.replaceFirst(",", "");
                                        item.setTitle(name);
                                    }
                                } else {
                                    item.setTitle((String) senderMap.get("name"));
                                }
                            }
                            // timeStamp is in seconds: 1000 becomes 1 000 000 ms. Zero falls back
                            // to server time. Status 2 is set only for action 1 with a nonzero
                            // stamp.
                            long time = Long.valueOf(jsonMap.get("timeStamp").toString());
                            long createTime = 0;
                            if (time != 0) {
                                if (action == 1) {
                                    item.setStatus(2);
                                }
                                createTime = time * 1000;
                            } else {
                                createTime = AppUtils.getServerTimeMillis();
                            }
                            item.setCreateTime(createTime);
                            item.setTimestamp(createTime); // the ring list's time and order

                            // saveRecentItem is called inside the log statement, so removing this
                            // log line would also stop the save.
                            AppLog.logDebug("SingleMsgManager", "saveRecentWorkring() return " + ChatDataManager.getInstance().saveRecentItem(item));
                        }
                    }
                } catch (Throwable e) {
                    // 原样抛出（含受检的 JSONException）
                    throw SingleMsgManager.<RuntimeException>sneakyThrow(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 单聊消息推送到最近消息列表
     */
    private RecentMessageItem postRecentItem(int msgFromCid, int msgFromUid, int newCount, int state, String conText,
                                String date, String time, int hasRead, long mScMsgId, boolean hasSave, int mType, int chatType, int direction, MessageInfo msg) {
        RecentMessageItem item = new RecentMessageItem(1, msgFromCid, msgFromUid, 0, state, conText, date, time, mType, chatType, direction, mScMsgId);
        try {
            // State 1 entries are saved with saveRecentItem; any other state is added with
            // addRecentItem. A failure in either is logged, and the item is still announced and
            // returned.
            if (state == 1) {
                IMOApp.getInstance().getRecentManager().saveRecentItem(item);
            } else {
                IMOApp.getInstance().getRecentManager().addRecentItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // type2 is set to 0 for own rows with hasSave, for state 1, or when the peer is the open
        // chat; otherwise it keeps the constructor's value.
        if ((msgFromUid == NetworkConstants.ownUid && hasSave) || state == 1 || msgFromUid == getChatUid()) {
            item.setType2(0);
        }

        // The MessageInfo travels with the item so recentSignature listeners can read it.
        item.setData(msg);

        try {
            CallbackRegistry.getInstance().recentSignature.invoke(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 处理多端同步过来的消息
     */
    public void onSendMultiDeviceMsg(QGroupDetailInPacket packet) {
        if (packet == null) {
            return;
        }
        int fromCid = packet.getFromCid();
        int fromUid = packet.getFromUid();
        int newMsgId = packet.getServerMsgId();
        String message = packet.getMessage();
        // The counter update is sent before the type check, so even a packet dropped for type -1
        // acknowledges its lastMsgId.
        updateCounter(fromCid, fromUid, packet.getLastMsgId());
        int msgType = AppUtils.getMsgType(message);
        if (msgType < 10) {
            msgType = AppUtils.getJsonMsgType(message);
        }
        if (msgType == -1) {
            return;
        }

        // Source 1 marks the row as sent by the user from another device.
        saveSendMsg(fromCid, fromUid, msgType, newMsgId, message, 1);

    }

    /**
     * Stores a message the user sent elsewhere. The row is always marked read (readFlag 1) with
     * status 0. Listeners and the recent list are told only when the built row's send state is 1.
     */
    private void saveSendMsg(int fromCid, int fromUid, int msgType, int newMsgId, String message, int source) {
        int visibleFlag = 0;
        int direction = 2;

        if (msgType != 14) {
            visibleFlag = 1;
            if (IMOApp.getInstance().getCurrentActivity() instanceof ChatActivity
                    && ((ChatActivity) IMOApp.getInstance().getCurrentActivity()).getChatStatus() == 1
                    && getChatUid() != fromUid) {
                // 已读状态在此不作改变
            }
        }
        // Type 11 takes direction 1 here as well, matching saveSingleMsg.
        if (msgType == 11) {
            direction = 1;
        }

        String guid = MessageJsonParser.parseGuid(message);
        try {
            MessageInfo msg = new MessageInfo(fromUid, fromCid, AppUtils.getDate(),
                    AppUtils.getTime(), message, msgType, newMsgId, 1, 0,
                    visibleFlag, guid, direction, "", FileUtils.toPlainText(message), source);
            // The recall handling mirrors saveSingleMsg, except that the recent list is not marked
            // recalled.
            if (msgType == 11) {
                String deleteGuid = MessageJsonParser.parseRecallGuid(message);
                NoticeManager.cancelByText(deleteGuid);
                // 撤回消息：把需要删除的消息guid记录在消息里
                CommonConfig.SyncState syncState = ChatDataManager.getInstance().getSyncState(fromUid,
                        MessageJsonParser.parseRecallGuid(message));
                msg.setRecallGuid(MessageJsonParser.parseRecallGuid(message));
                msg.setState(1);
                chatMsgEvent.invoke(msg);
                syncState.pendingCount = 11;
                syncState.lastSyncTime = 1;
                syncState.lastSyncTime = (syncState.lastSyncTime << 32)
                        | fromUid;
                CallbackRegistry.getInstance().chatStateSignature.invoke(syncState);
            } else {
                // A type 17 rich text with no content is stored invisible.
                if (msgType == 17) {
                    RichTextBuilder builder = new RichTextBuilder(message);
                    if (builder.isEmpty()) {
                        msg.setVisibleFlag(0);
                    }
                }
                List list = ChatDataManager.getInstance().findMessages(msg);
                // Nothing further happens when ChatDataManager returns null or the built message's
                // send state is 0.
                if (list != null && msg.getSendState() != 0) {
                    long msgId = 0;
                    boolean shouldRefresh = false;

                    for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                        MessageInfo temp = (MessageInfo) iterator.next();
                        if (temp.getType() == 23 ||
                                temp.getType() == 22) {
                            shouldRefresh = true;
                        }
                        handleWorkRingMsg(temp);
                        // msgType is overwritten with the type of the row that has the largest
                        // msgId, for use in the recent entry.
                        if (temp.getMsgId() > msgId) {
                            msgId = temp.getMsgId();
                            msgType = temp.getType();
                        }
                    }
                    if (shouldRefresh) {
                        CallbackRegistry.getInstance().refreshSignature.invoke();
                    }

                    UserBaseInfo info = IMOApp.getInstance().getUserManager().getUserInfo(fromUid);
                    if (info == null) {
                        AppLog.logDebug("未知用户\t", "fromUid = " + fromUid + " fromCid = " + fromCid);
                        IMOApp.getInstance().getUserManager().requestUser(fromCid, fromUid);
                    } else {
                        msg.setUserName(info.getName());
                    }

                    if (msg.getSendState() == 1) {
                        for (Iterator it = list.iterator(); it
                                .hasNext(); ) {
                            MessageInfo msgInfo = (MessageInfo) it
                                    .next();
                            chatMsgEvent.invoke(msgInfo);
                        }
                        // Rows whose sender is the user's own uid get no recent entry here.
                        if (!(fromUid == NetworkConstants.ownUid)) {
                            postRecentItem(fromCid, fromUid, 0, 1, message, msg.getDate(), msg.getTime(), 1, msgId, true, msgType, 2, direction, msg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the row for a message the user sent from another device. The sender is the user, the
     * type is detected as in onChatMsgNotice, and the status is 3 for type 14, depends on the
     * avatar file for type 13, and is 0 otherwise.
     */
    private MessageInfo buildMsg(String content, int msgId) {
        int msgType = AppUtils.getMsgType(content);
        if (msgType < 10) {
            msgType = AppUtils.getJsonMsgType(content);
        }

        int msgStatus = 0;

        switch (msgType) {
            case 14:
                msgStatus = 3;
                break;
            case 13:
                msgStatus = AvatarUtil.avatarFileExists(NetworkConstants.ownUid, content, false) ? 0 : 3;
                break;
            default:
                msgStatus = 0;
                break;
        }

        int visibleFlag = 0;

        String message = content;
        String guid = MessageJsonParser.parseGuid(message);

        // The flag is 1 only when the open chat is the user's own uid and a ChatActivity with chat
        // status 1 is in front. It is passed as the eighth constructor argument, and the tenth
        // argument is 0.
        if (chatUid == NetworkConstants.ownUid && IMOApp.getInstance().getCurrentActivity() instanceof ChatActivity && ((ChatActivity) IMOApp.getInstance().getCurrentActivity()).getChatStatus() == 1) {
            visibleFlag = 1;
        }

        return new MessageInfo(NetworkConstants.ownUid, NetworkConstants.ownCid, AppUtils.getDate(), AppUtils.getTime(),
                message, msgType, msgId, visibleFlag,
                msgStatus, 0, guid, 2, "", "", 2);
    }

    /**
     * Only posts a recent entry, with state 2 and the row's read flag, for types other than 11; it
     * sends nothing.
     */
    private void resendMsg(int msgType, MessageInfo msg) {
        if (msgType != 11) {
            postRecentItem(NetworkConstants.ownCid, NetworkConstants.ownUid, 0, 2, msg.getText(), msg.getDate(), msg.getTime(), msg.getReadFlag(), msg.getMsgId(), false, msgType, 2, 2, msg);
        }

    }

    /**
     * Announces each row on chatMsgEvent in list order.
     */
    private void notifyMsgs(List msgList) {

        for (Iterator iterator3 = msgList.iterator(); iterator3.hasNext(); ) {
            MessageInfo message1 = (MessageInfo) iterator3
                    .next();
            chatMsgEvent.invoke(message1);
        }
    }

    /**
     * The steps run in a fixed order: clear the unread count on the server, build the row and hand
     * it to ChatDataManager, signal recalls, announce the rows, then post the recent entry.
     */
    public void onMySelfDevNotice(GetSessionNameInPacket packet) {
        // 清掉自己的未读计数
        updateUnread(packet.getUnreadType(), packet.getUnreadUid());
        MessageInfo msg = buildMsg(packet.getContent(), packet.getMsgId());
        try {
            List list = ChatDataManager.getInstance().findMessages(msg);
            // Returning here skips resendMsg, so a null result or send state 0 leaves the recent
            // list untouched. An exception inside the try, by contrast, is caught and resendMsg
            // still runs.
            if (list == null || msg.getSendState() == 0) {
                return;
            }
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                MessageInfo temp = (MessageInfo) iterator.next();
                // For recalls the sync state is keyed by the user's own uid and the recalled guid.
                if (temp.getType() == 11) {
                    NoticeManager.cancelByText(MessageJsonParser.parseRecallGuid(temp.getText()));
                    CommonConfig.SyncState syncState = ChatDataManager.getInstance().getSyncState(NetworkConstants.ownUid, MessageJsonParser.parseRecallGuid(temp.getText()));
                    try {
                        syncState.pendingCount = 11;
                        // Same packing as in saveSingleMsg, with the user's own uid in the low
                        // bits.
                        syncState.lastSyncTime = 1;
                        syncState.lastSyncTime = (syncState.lastSyncTime << 32)
                                | NetworkConstants.ownUid;
                        CallbackRegistry.getInstance().chatStateSignature.invoke(syncState);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            notifyMsgs(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resendMsg(msg.getType(), msg);
    }

    private void updateUnread(int type, int fromUid) {
        // Sends request 1100 with count 1 and single-element type and uid arrays.
        NetFacade.getInstance().sendArraysRequest1100(1, new int[]{type}, new int[]{fromUid});
    }

    private void updateCounter(int fromCid, int fromUid, int msgId) {
        NetFacade.getInstance().sendTripleIntNoReply(fromCid, fromUid, msgId);
    }

    /**
     * 创建消息的消息实体
     */
    public MessageInfo makeTextMsg(String content, int people, String guid, int type, int mUid) {
        MessageInfo msg = null;
        String date = AppUtils.getDate();
        String time = AppUtils.getTime();
        // Argument positions decide the fields: type becomes the row's uid, mUid its cid, and
        // people its message type. The row gets read 1, status 4, visible 1, direction 2, source 1
        // and id MessageInfo.NO_ID. sendMessage, for example, passes the peer uid as type and
        // NetworkConstants.cid as mUid.
        msg = new MessageInfo(type, mUid, date, time, content,
                people, MessageInfo.NO_ID, 1, 4,
                1, guid, 2, "", "",
                1);
        // sortId copies whatever msgId the row holds at this point.
        msg.setSortId(msg.getMsgId());
        return msg;
    }

    private MessageInfo makeMsgWithUuid(String message, String status, int newMsgId, int toCid, int stateFlag) {
        String uuid = UUID.randomUUID().toString();
        // A fresh random UUID becomes the guid. newMsgId fills the uid slot, toCid the cid slot
        // and stateFlag the message type, and the id is 0.
        MessageInfo msg = new MessageInfo(newMsgId, toCid, AppUtils.getDate(),
                AppUtils.getTime(), message, stateFlag, 0L, 1,
                4, 1, uuid,
                2, "", "", 1);
        msg.setSortId(msg.getMsgId());
        return msg;
    }

    /**
     * 根据ImageRequestInfo里面的属性值,构建相应的RequestState,并且扔到发送队列里
     */
    public void sendMsg(int mUid, int mCid, ImageRequestInfo imgInfo) {
        // The sending order is fixed: build the row and a type-specific RequestState, fill the
        // control info, track ids, queue, save, update the session, post the recent entry and
        // finally announce the row.
        MessageInfo msg = makeMsgWithUuid(imgInfo.getContent(), "", mUid, mCid, imgInfo.getMsgType());
        RequestState state = null;

        // buildMessage combines the content with the row's guid; later branches may replace
        // msgString.
        String msgString = FileUtils.buildMessage(imgInfo.getContent(), msg.getGuid());
        switch (imgInfo.getMsgType()) {
            // For a type 12 image, a cached upload is looked up by file name only when
            // checkImageType is negative.
            case 12: {
                state = new RequestState();
                state.initImageInfo();
                state.getImageInfo().setToUid(mUid);
                state.getImageInfo().setChatType(1);
                state.setMsgType(12);
                JSONObject msgJson = null;
                try {
                    if (DialogueUtils.checkImageType(msgString) < 0) {
                        String imgPath = FileUtils.getImagePath(msgString, IMOApp.getInstance());
                        String location = FileUtils.getCachedLocation(FileUtils.getFileName(msgString));
                        // No cached location means a fresh image JSON built with the row's guid. A
                        // cached location is reused as already uploaded only for original-size
                        // images.
                        if (TextUtils.isEmpty(location)) {
                            msgJson = FileUtils.buildImageJson(imgPath, msg.getGuid());
                        } else if (imgInfo.isOriginal()) {
                            state.getImageInfo().setUploaded(true);
                            state.getImageInfo().setLocation(location);
                        }
                    }
                    // Without a built JSON, the message string itself must parse. A JSONException
                    // leaves the state without content and is only logged.
                    if (msgJson == null) {
                        msgJson = new JSONObject(msgString);
                    } else {
                        // 处理完成，重置messageString
                        msgString = msgJson.toString();
                    }
                    state.setContent(msgJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 13: {
                // Type 13: the image is copied into storage under its name plus _hd, and the
                // thumbnail too when one exists, before the request is built.
                String userName = MessageJsonParser.parseUserName(imgInfo.getContent());
                String origPath = FileStorage.buildImagePath(mUid,
                        imgInfo.getImageName() + "_hd", false, userName);
                String destPath = FileUtils.buildSendCopyMsg(msgString,
                        UUID.randomUUID().toString());
                // msg text is set to destPath here, but it is overwritten by msgString before
                // saving.
                msg.setText(destPath);
                copyFile(imgInfo.getImagePath(), origPath);
                if (imgInfo.hasThumb() && FileUtil.fileExists(imgInfo.getThumbPath())) {
                    String thumbPath = FileStorage.buildImagePath(mUid,
                            imgInfo.getThumbName(), false, userName);
                    copyFile(imgInfo.getThumbPath(), thumbPath);
                }
                msgString = FileUtils.fillSender(
                        FileUtils.fillSendCopyInfo(destPath, imgInfo.getWidth(), imgInfo.getHeight(), imgInfo
                                .getFileSize(), imgInfo.getFileName()), NetworkConstants.ownUid,
                        NetworkConstants.ownCid, NetworkConstants.ownUid);
                state = FileUtils.buildSendCopyRequest(msgString, mCid, mUid, 1);
                state.getControlInfo().setSendCopy(true);
                state.getSendCopyInfo().setOrigPath(origPath);
                // hdImage follows hasThumb. md5 is the image name in both cases, and thumbName is
                // cleared when there is no thumbnail.
                if (imgInfo.hasThumb()) {
                    state.setHdImage(true);
                    state.getSendCopyInfo().setMd5(imgInfo.getImageName());
                    state.getSendCopyInfo().setThumbName(
                            imgInfo.getThumbName());
                } else {
                    state.setHdImage(false);
                    state.getSendCopyInfo().setMd5(imgInfo.getImageName());
                    state.getSendCopyInfo().setThumbName(null);
                }
                // Both the upload task id and the thumbnail task id are registered with IdTracker.
                IdTracker.getInstance().addId(state.getSendCopyInfo().getTaskId());
                IdTracker.getInstance().addId(state.getSendCopyInfo().getThumbTaskId());
                break;
            }

            case 15:
                // Type 15 file: the message is filled with size and name, stamped with the user as
                // sender and given a new UUID; its task id is tracked.
                msgString = FileUtils.buildFileMsg(FileUtils.fillSender(
                        FileUtils.fillFileInfo(msgString, imgInfo.getWidth(), imgInfo.getHeight(), imgInfo.getFileSize(), imgInfo.getFileName()),
                        NetworkConstants.ownUid, NetworkConstants.ownCid,
                        NetworkConstants.ownUid), UUID.randomUUID().toString());
                state = FileUtils.buildFileRequest(msgString, mCid, mUid, 1, imgInfo);
                IdTracker.getInstance().addId(state.getFileInfo().getTaskId());
                break;

            // Type 16 voice: the content is the message JSON; a parse failure leaves it unset and
            // is only logged.
            case 16:
                state = new RequestState();
                state.initVoiceInfo();
                state.getVoiceInfo().setToCid(mCid);
                state.getVoiceInfo().setChatType(1);
                state.setMsgType(16);
                try {
                    state.setContent(new JSONObject(msgString));
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                break;
            // Any other type leaves state null, so the first control-info call below throws. The
            // catch logs it and nothing is queued or saved, yet chatMsgEvent still announces the
            // row.
            default:
                break;
        }

        try {
            // 填写控制信息
            state.getControlInfo().setMsgId(msg.getMsgId());
            state.getControlInfo().setToUid(mUid);
            state.getControlInfo().setToCid(mCid);
            state.getControlInfo().setFromUid(NetworkConstants.ownUid);
            msg.setText(msgString);
            // The row's id is recorded under the peer uid in IdTracker before queuing.
            IdTracker.getInstance().addMsgId(Integer.valueOf(mUid), msg.getMsgId());
            // Type 15 goes to the file queue; all other types go to the general task queue.
            if (state.getMsgType() == 15) {
                TaskScheduler.addFileTask(state);
            } else {
                TaskScheduler.addTask(state);
            }
            IMOApp.imoStorage.saveMessage(msg);
            IMOApp.imoStorage.updateSession(1, mUid,
                    msg.getMsgId(), 0);
            // State 1 makes postRecentItem save the entry rather than add it, and clears its
            // type2.
            postRecentItem(mCid, mUid, 0, 1, msg.getText(), msg.getDate(), msg.getTime(), 1, msg.getMsgId(), false, imgInfo.getMsgType(), 2, 2, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the try block failed.
        this.chatMsgEvent.invoke(msg);
    }

    /**
     * Same flow as sendMsg, but it handles only type 12 and does not announce on chatMsgEvent; it
     * still posts a recent entry. For any other type state stays null and the exception skips the
     * whole try block.
     */
    public void sendMsgNoRecent(int mUid, int mCid, ImageRequestInfo imgInfo) {
        MessageInfo msg = makeMsgWithUuid(imgInfo.getContent(), "", mUid, mCid, imgInfo.getMsgType());
        RequestState state = null;

        String msgString = FileUtils.buildMessage(imgInfo.getContent(), msg.getGuid());
        switch (imgInfo.getMsgType()) {
            case 12:
                state = new RequestState();
                state.initImageInfo();
                state.getImageInfo().setToUid(mUid);
                state.getImageInfo().setChatType(1);
                state.setMsgType(12);
                try {
                    JSONObject msgJson = null;
                    if (DialogueUtils.checkImageType(msgString) < 0) {
                        String imgPath = FileUtils.getImagePath(msgString, IMOApp.getInstance());
                        // Local paths and emotions become an emotion JSON and count as already
                        // uploaded; other paths get a fresh image JSON.
                        boolean a = AppUtils.isLocalPath(imgPath);
                        if (!a && !FileUtils.isEmotion(imgPath)) {
                            msgJson = FileUtils.buildImageJson(imgPath, msg.getGuid());
                        } else {
                            JSONArray st = FileUtils.parseImageArray(imgPath);
                            ArrayList list = FileUtils
                                    .splitPath(msgString);
                            String uuid = "";
                            String filePath;
                            // splitPath yields either just a path or a uuid followed by a path; in
                            // the first case the uuid stays empty. For a local path the image path
                            // is used instead of the split path.
                            if (list.size() == 1) {
                                filePath = (String) list.get(0);
                            } else {
                                uuid = (String) list.get(0);
                                filePath = (String) list.get(1);
                            }
                            msgJson = FileUtils.buildEmotionJson(a ? imgPath : filePath, uuid, "", 5, st, 12, msg.getGuid());
                            state.getImageInfo().setUploaded(true);
                            state.getImageInfo().setLocation(a ? imgPath : filePath);
                        }
                    }
                    if (msgJson == null) {
                        msgJson = new JSONObject(msgString);
                    } else {
                        // 处理完成，重置messageString
                        msgString = msgJson.toString();
                    }
                    state.setContent(msgJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        try {
            // 填写控制信息
            state.getControlInfo().setMsgId(msg.getMsgId());
            state.getControlInfo().setToUid(mUid);
            state.getControlInfo().setToCid(mCid);
            state.getControlInfo().setFromUid(NetworkConstants.ownUid);
            msg.setText(msgString);
            IdTracker.getInstance().addMsgId(Integer.valueOf(mUid), msg.getMsgId());
            if (state.getMsgType() == 15) {
                TaskScheduler.addFileTask(state);
            } else {
                TaskScheduler.addTask(state);
            }
            IMOApp.imoStorage.saveMessage(msg);
            IMOApp.imoStorage.updateSession(1, mUid,
                    msg.getMsgId(), 0);
            postRecentItem(mCid, mUid, 0, 1, msg.getText(), msg.getDate(), msg.getTime(), 1, msg.getMsgId(), false, imgInfo.getMsgType(), 2, 2, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyFile(String origPath, String destPath) {
        // 目标文件不存在时才复制
        File destFile = new File(destPath);
        if (new File(origPath).exists() && !destFile.exists()) {
            try {
                // If creating the file throws, the copy is still attempted.
                destFile = FileStorage.createFile(destFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileStorage.copy(new File(origPath), destFile);
        }
    }

    /**
     * 发送文件消息
     */
    public MessageInfo sendFile(String filePath, int mCid) {
        // A new UUID serves as both the file id and the row's guid.
        String fileId = UUID.randomUUID().toString();
        boolean flag = AppUtils.isLocalPath(filePath);
        MessageInfo msg = null;
        try {
            // Type 12 row with mCid in the uid slot and Integer.MAX_VALUE in the cid slot (see
            // makeTextMsg).
            msg = makeTextMsg(AppUtils.buildFileJson(filePath, fileId, flag).toString(), 12, fileId, mCid, Integer.MAX_VALUE);
            // 存入数据库并更新界面
            IMOApp.imoStorage.saveMessage(msg);
            RequestState state = FileUtils.buildFileUploadRequest(
                    msg.getText(), msg.getMsgId(), msg.getUid(), msg.getCid());
            // 显示在聊天框，接着排在队列
            this.chatMsgEvent.invoke(msg);
            IMOApp.imoStorage.updateSession(1, mCid,
                    msg.getMsgId(), 0);
            // The upload is queued only after the row has been saved and shown.
            TaskScheduler.addTask(state);
            // 更新recent
            postRecentItem(msg.getCid(), msg.getUid(), 0, 1, msg.getText(), msg.getDate(), msg.getTime(), 1, msg.getMsgId(), false, msg.getType(), 2, 2, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // msg is returned even if a later step threw; it is null only when building the row
        // failed.
        return msg;
    }

    /**
     * The steps run as save, session update, recent entry, queue, announce. An exception anywhere
     * returns null, though steps already done stay done.
     */
    public MessageInfo sendJsonMsg(String msgInfo, int msgType, int toCid, boolean isAddToRecentMsg, boolean HDImg) {
        MessageInfo msg = null;
        try {
            JSONObject msgJson = FileUtils.buildSendCopyJson(msgInfo, NetworkConstants.ownUid, HDImg, false);
            // Type 13 row: toCid fills the uid slot and msgType the cid slot, and the guid comes
            // from the built JSON.
            msg = makeTextMsg(msgJson.toString(), 13, msgJson.getString("guid"), toCid, msgType);
            // 存入数据库并更新界面
            IMOApp.imoStorage.saveMessage(msg);
            IMOApp.imoStorage.updateSession(1,
                    toCid, msg.getMsgId(), 0);
            // isAddToRecentMsg is passed as hasSave, which only affects type2 for rows whose uid
            // is the user's own.
            postRecentItem(msg.getCid(), msg.getUid(), 0, 1, msg.getText(), msg.getDate(), msg.getTime(), 1, msg.getMsgId(), isAddToRecentMsg, msg.getType(), 2, 2, msg);

            RequestState state = FileUtils.buildSendCopyUploadRequest(
                    msg.getText(), msg.getMsgId(), msg.getUid(), msg
                            .getCid());
            state.getControlInfo().setMsgId(msg.getMsgId());
            state.getControlInfo().setToUid(msg.getUid());
            state.getControlInfo().setToCid(msg.getCid());
            state.getControlInfo().setFromUid(NetworkConstants.ownUid);
            state.setHdImage(HDImg);
            state.getSendCopyInfo().setOrigPath(msgInfo);
            state.getSendCopyInfo().setMd5(FileUtil.getFileNameFromFilepathNoExt(msgInfo)); // the copy is named by its md5
            TaskScheduler.addTask(state);
            chatMsgEvent.invoke(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = null;
        }
        return msg;
    }

    //离线消息重置，重新拉取
    public int resetOffline() {
        // Clearing the buffer first keeps pages from an earlier fetch out of the new one. The
        // return value is whatever sendRequest20391 returns.
        offlineMsgList.clear();
        return NetFacade.getInstance().sendRequest20391();
    }

    //消息收完之后，拉取未读消息
    public int getUnreadCountOf(int msgId) {
        // Sent with the largest offline id once the offline rows have been saved.
        return NetFacade.getInstance().sendIntRequest20320(msgId);
    }

    /**
     * Offline pages accumulate until end flag 1 arrives. Then the whole batch is sorted, patched,
     * stored, passed to work-ring handling and the recent list, and the fetch either continues
     * with the unread-count request or finishes.
     */
    public void onRevSingleOfflineMsg(GetSingleOfflineMsgInPacket packet) {
        AppLog.logError("SingleMsgManager", "onRevSingleOfflineMsg  20391, transId:" + packet.getTransId() + " endFlag: " + packet.getEndFlag() + " msgCount:" + packet.getMsgList().size());
        // A non-zero status ends the fetch at once with that status.
        if (packet.getStatus() == 0) { //包成功状态
            List msgList = packet.getMsgList();
            List times = packet.getSendTimes();
            // Each page's send-time entries are merged into sendTimeMap; later pages overwrite
            // earlier keys.
            for (Iterator iterator = times.iterator(); iterator.hasNext(); ) {
                MemberEntry entry = (MemberEntry) iterator.next();
                sendTimeMap.put(entry.getKey(), entry.getValue());
            }
            offlineMsgList.addAll(msgList);
            // maxMsgId keeps the largest id over all pages.
            maxMsgId = packet.getMaxMsgId() > maxMsgId ? packet.getMaxMsgId() : maxMsgId;

            //如果最后一个包，进行排序，存入数据库
            if (packet.getEndFlag() == 1) {
                // 此处累加最终的消息总数
                offlineCount += offlineMsgList.size();
                // 消息列表的排序
                Collections.sort(offlineMsgList, new TimeComparator(this));
                // Every step up to the recent list sits in one try. A failure logs "save failed!"
                // and skips the remaining steps, but the fetch still continues below.
                try {
                    if (sendTimeMap.size() > 0) {
                        for (Iterator iterator = offlineMsgList.iterator(); iterator.hasNext(); ) {
                            OfflineChatMsg msg = (OfflineChatMsg) iterator.next();
                            int key = msg.getFromUid();
                            // The lookup is by sender uid; only a positive time overrides the
                            // message's own send time.
                            Long time = (Long) sendTimeMap.get(key);
                            if (time != null && time > 0) {
                                msg.setSendTime(time.longValue());
                            }
                        }
                    }
                    CallbackRegistry.getInstance().refreshSignature.invoke();

                    for (Iterator iterator = offlineMsgList.iterator(); iterator.hasNext(); ) {
                        OfflineChatMsg msg = (OfflineChatMsg) iterator.next();
                        // Recalls mark the recalled row through the peer: toUid when the user sent
                        // it, fromUid otherwise.
                        if (msg.getMsgType() == 11) {
                            ChatDataManager.getInstance().getSyncState(msg.getFromUid() == NetworkConstants.ownUid ? msg.getToUid() : msg.getFromUid(),
                                    MessageJsonParser.parseRecallGuid(msg.getText()));
                            IMOApp.getInstance().getRecentManager().markRecalled(1, msg.getFromUid() == NetworkConstants.ownUid ? msg.getToUid() : msg.getFromUid(),
                                    MessageJsonParser.parseRecallGuid(msg.getText()));
                        }
                        if (msg.getMsgType() == 17) {
                            RichTextBuilder builder = new RichTextBuilder(msg.getText());
                            if (builder.isEmpty()) {
                                msg.setVisibleFlag(0);
                            }
                        }
                    }
                    //保存到数据库 (the store keeps MessageInfo rows, keyed by the peer as the live 20311 path builds them)
                    List rows = new ArrayList();
                    for (Iterator iterator = offlineMsgList.iterator(); iterator.hasNext(); ) {
                        OfflineChatMsg msg = (OfflineChatMsg) iterator.next();
                        if (msg.getMsgType() == 11) continue; // a recall marks its message (above), as the live path does; it is no chat row itself
                        // For the user's own rows the peer is the recipient, the row is read and
                        // the source is 1. For other rows the peer is the sender, the row is
                        // unread and the source is 2.
                        boolean mine = msg.getFromUid() == NetworkConstants.ownUid;
                        // sendTime is in seconds: 1000 becomes 1 000 000 ms for the date and time
                        // strings.
                        long ms = msg.getSendTime() * 1000L;
                        // The message status fills the visibleFlag slot.
                        rows.add(new MessageInfo(mine ? msg.getToUid() : msg.getFromUid(), mine ? msg.getToCid() : msg.getFromCid(),
                                AppUtils.formatDate(ms), AppUtils.formatTime(ms), msg.getText(), msg.getMsgType(), msg.getMsgId(),
                                mine ? 1 : 0, 0, msg.getStatus(), MessageJsonParser.parseGuid(msg.getText()), 2, "", FileUtils.toPlainText(msg.getText()), mine ? 1 : 2));
                    }
                    ChatDataManager.getInstance().saveOfflineMsgs(rows);
                    // Work-ring items are derived after the rows are saved. An unchecked throw
                    // here ends the try before saveRecentItems runs.
                    for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
                        handleWorkRingMsg((MessageInfo) iterator.next());
                    }
                    saveRecentItems(offlineMsgList);

                } catch (Exception e) {
                    AppLog.logError("SingleMsgManager", "save failed!");
                    e.printStackTrace();
                }
                AppLog.logError("SingleMsgManager", "onRevSingleOfflineMsg " + "," + "size:" + offlineMsgList.size());

                // With rows, the unread-count request follows and finishOffline is not called
                // here. With no rows, the fetch is closed with the packet status, which is 0 on
                // this path.
                if (offlineMsgList.size() > 0) {
                    getUnreadCountOf(maxMsgId);
                } else {
                    finishOffline(packet.getStatus());
                }
            }
        } else {
            finishOffline(packet.getStatus());
        }
    }

    //离线消息拉取结束。
    private void finishOffline(int ret) {
        // offlineEvent receives (result, count); the timeout handler passes -1 as the result.
        offlineEvent.invoke(ret, offlineCount);
        offlineCount = 0;
    }

    /**
     * Only rows with non-zero status and a type other than 11 produce recent items. Own rows are
     * keyed by the recipient with direction 1; other rows by the sender with direction 2.
     */
    private void saveRecentItems(List

                                         msgList) {
        List

                recentItems = new ArrayList

                ();
        RecentMessageItem recent = null;
        for (Iterator iterator = msgList.iterator(); iterator.hasNext(); ) {
            OfflineChatMsg msg = (OfflineChatMsg) iterator.next();
            if (msg.getStatus() != 0) {
                if (msg.getFromUid() == NetworkConstants.ownUid) {
                    if (msg.getMsgType() != 11) {
                        recent = buildRecentItem(msg.getToUid(), msg.getToCid(),
                                msg.getText(), msg.getSendTime(), 1,
                                msg.getMsgType(), 2,
                                2, -1);
                    }

                } else {
                    if (msg.getMsgType() != 11) {
                        recent = buildRecentItem(msg.getFromUid(), msg.getFromCid(),
                                msg.getText(), msg.getSendTime(), 2,
                                msg.getMsgType(), 2,
                                2, -1);
                    }
                }
                // recent keeps its last value across iterations, so this type check stops a
                // skipped recall from adding the previous item a second time.
                if (recent != null && msg.getMsgType() != 11) {
                    recentItems.add(recent);
                }
            }
        }
        flushRecent(recentItems);
    }

    /**
     * accessTime is in seconds and is multiplied by 1000 for formatting. Direction 1 items go to
     * the head of the recent list; others go through addRecentItem. A failure is logged, and null
     * or the built item is returned.
     */
    private RecentMessageItem buildRecentItem(int fromUid, int fromCid, String text, long accessTime,
                                              int direction, int mType, int hasRead, int sessionType,
                                              int newCount) {
        RecentMessageItem recentMessageItem = null;
        try {
            recentMessageItem = new RecentMessageItem(1, fromCid, fromUid, 0, direction, text, AppUtils.formatDate(accessTime * 1000), AppUtils.formatTime(accessTime * 1000), mType, hasRead, sessionType, newCount);
            if (direction == 1) {
                IMOApp.getInstance().getRecentManager().addRecentItemFirst(recentMessageItem);
            } else {
                IMOApp.getInstance().getRecentManager().addRecentItem(recentMessageItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentMessageItem;
    }

    public void flushRecent(List

                                    recentItems) {
        // Notices are shown only for a non-empty list while the app reports a logged-in user.
        if (!recentItems.isEmpty() && IMOApp.getInstance().loggedIn) {
            NoticeManager.addNotices(recentItems);
            NoticeManager.refreshNotice();
        }
    }

    public void onSendPackTimeOut(CommonOutPacket packet) {
        // Timeouts of the unread-count request (20320) and the offline fetch request (20391) both
        // end the fetch with -1; other commands are ignored.
        if (packet.getCommand() == 20320) {
            // 超时或发送失败了
            finishOffline(-1);
        } else if (packet.getCommand() == 20391) {
            finishOffline(-1);
        }
    }

    /**
     * Status 0 with buffered rows clears the list, the send-time map and maxMsgId. Whatever the
     * status, a new fetch is then started.
     */
    public void onSingleDeleteOfflineChatMsg(ValueInPacket packet) {
        if (packet.getStatus() == 0) {
            // 收到返回包
            if (offlineMsgList.size() != 0) {
                offlineMsgList.clear();
                sendTimeMap.clear();
                maxMsgId = 0;
            }
            AppLog.logDebug("SingleMsgManager", " 删除单人脱机消息成功 ,最大消息id = " + packet.getValue());
        }
        resetOffline();
    }

    /**
     * The cast to the type variable is unchecked and erased, so the original throwable, checked or
     * not, leaves the method unchanged. The RuntimeException return type only lets callers write
     * throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /* ---- The names other classes call. ---- */

    /** Forwards the item to a one-to-one chat (sendMsg). */
    public void forwardMessage(int uid, int cid, ImageRequestInfo info) {
        sendMsg(uid, cid, info);
    }

    /**
     * Sends a plain text message ({"type":10,"text":..,"guid":..}) to the user of the current
     * corp: stored, shown in the recent list and sent as a one-to-one chat message (20310).
     */
    public MessageInfo sendMessage(String text, int uid) {
        // Every step sits in one try; an exception returns null even if the row was already saved
        // or posted.
        try {
            String guid = UUID.randomUUID().toString();
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("type", 10);
            json.put("text", text);
            json.put("guid", guid);
            // uid goes into makeTextMsg's type slot, so it becomes the row's uid, and
            // NetworkConstants.cid becomes its cid.
            MessageInfo msg = makeTextMsg(json.toString(), 10, guid, uid, NetworkConstants.cid);
            IMOApp.imoStorage.saveMessage(msg);
            postRecentItem(msg.getCid(), msg.getUid(), 0, 1, msg.getText(), msg.getDate(), msg.getTime(), 1, msg.getMsgId(), false, msg.getType(), 2, 2, msg);
            // The row id and a fresh counter from IdGenerator are sent along with the text.
            NetFacade.getInstance().sendSingleChatMsg(msg.getCid(), msg.getUid(), msg.getText(), msg.getMsgId(), com.elretor.task.IdGenerator.nextCounter());
            chatMsgEvent.invoke(msg);
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** chatMsgEvent (MessageInfo) under the names the chat list and file screens bind. */
    public CommonDelegate msgEvent = chatMsgEvent;
    /**
     * These aliases hold the same delegate object as chatMsgEvent, which is initialized earlier in
     * declaration order. Listeners registered on any of them receive the same invocations.
     */
    public CommonDelegate newMsgEvent = chatMsgEvent;
    public CommonDelegate singleLinkSignature = chatMsgEvent;
    /** (String url, String key, Long clientMsgId, Integer size, Integer uid, Integer cid): a voice file to fetch. */
    public CommonDelegate audioEvent = sendEvent;
    public CommonDelegate msgSender = sendEvent;
    /** offlineEvent (Integer result, Integer count) when the offline messages were fetched. */
    public CommonDelegate singleOfflineDelegate = offlineEvent;

    public int resetOfflineState() {
        return resetOffline();
    }

    /** Sends an image (path) to the user: stored, shown and uploaded (sendJsonMsg). */
    public MessageInfo sendImgMsg(String path, int msgType, int uid, boolean addToRecent, boolean hd) {
        return sendJsonMsg(path, msgType, uid, addToRecent, hd);
    }

    public MessageInfo addImageMessage(String path, int msgType, int uid, boolean addToRecent, boolean hd) {
        // Identical to sendImgMsg; both pass straight to sendJsonMsg.
        return sendJsonMsg(path, msgType, uid, addToRecent, hd);
    }

    public MessageInfo createImageMessage(String path, int msgType, int uid, boolean addToRecent, boolean hd) {
        return sendJsonMsg(path, msgType, uid, addToRecent, hd);
    }

    /** The chat with this user is open. */
    public void setDialogUid(int uid) {
        setChatUid(uid);
    }

    public void addSessionUid(int uid) {
        setChatUid(uid);
    }

    /** The open chat's corp id is not tracked; the uid identifies the chat. */
    public void setDialogCid(int cid) {
    }

    /** The chat was closed. */
    public void removeSessionCid(int uid) {
        // Clears chatUid only when the closed chat is the open one; closing another chat leaves it
        // set.
        if (getChatUid() == uid) {
            setChatUid(0);
        }
    }

    /** Forwards / shares a chat message (FileForWardItem) to the user (sendMsg). */
    public void forWardMsg(int uid, int cid, com.elretor.common.FileForWardItem item) {
        // A null item is ignored; otherwise FileTransferManager.toRequest turns it into an
        // ImageRequestInfo for sendMsg.
        if (item != null) {
            sendMsg(uid, cid, FileTransferManager.toRequest(item));
        }
    }

    /**
     * Same as forWardMsg.
     */
    public void ShareTextMsg(int uid, int cid, com.elretor.common.FileForWardItem item) {
        forWardMsg(uid, cid, item);
    }
}
