/*
 * Receives, stores and sends group chat messages. A new-message notice from the event container
 * leads to a sync request for that group. The request's transaction id is kept in groupMsgMap, so
 * the sync reply can be matched back to its group. The reply is then saved, rung, shown as a popup
 * and passed on to the recent list, the open chat and the work-ring store. Outgoing forward,
 * share, image and video messages are saved as pending rows and passed to CLogicApi for sending.
 * currQGroupDialogId is shared by both paths: it marks incoming messages read and clears unread
 * counts. The constructor binds the event handlers, and dispose unbinds them.
 */
package com.elretor.controller;

import android.graphics.Paint;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CIdGenerator;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserId;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.FileForWardItem;
import com.elretor.common.IMOMessage;
import com.elretor.common.videorecorder.VideoParams;
import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.db.entity.GroupMsgSyncItem;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.Emotion;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.NewMsgNoticeQGroupInPacket;
import com.elretor.network.packages.NoticeUserJoinQGroupInPacket;
import com.elretor.network.packages.QGroupMsgSyncInPacket;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
import com.elretor.util.GroupSystemNoticeUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.ImageUtil;
import com.elretor.util.JsonUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;
import com.elretor.util.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群消息处理
 *
 */
public class QGroupMsgManager extends ManagerBase {
    private static final String TAG = "QGroupMsgManager";
    public final int ENUM_SYNC_QGROUP_MSG_ALL =0;
    /**
     * The sync mode passed by SendSyncMsgToServer on every request.
     */
    public final int ENUM_SYNC_QGROUP_MSG_ONE = 1;

    public final int CHAT_FAIL_NOT_IN = 0;
    public final int CHAT_FAIL_NOT_EXIST = 1;

    /**
     * The number of messages asked for in each sync request. OnSyncOneGroupMsg asks for the next
     * batch while the server reports more.
     */
    public static final int ENUM_SYNC_QGROUP_NUM_ONCE = 20;
    private List<GroupMsgSyncItem> msgsToSync = new ArrayList<>();

    public CCommonDelegate evt_OnQGroupChatNotIn;
    public CCommonDelegate evt_OnGetQGroupDialogState;
    public CCommonDelegate evt_OnDownloadImageFile;
    public CCommonDelegate evt_OnRefreshTitile;
    public CCommonDelegate evt_OnDownloadAudioFile;
    public CCommonDelegate evt_OnResendMessage;
    public CCommonDelegate evt_OnHideAtViewWhenRecall;
    /**
     * Transaction ids of the group-info requests sent when a group is missing locally. They are
     * only stored here.
     */
    private int gpTransId;
    private int gpInfoTransId;

    public QGroupMsgManager() {
        // Each delegate is built with the argument types its listeners receive. An invoke must
        // pass boxed values of these types, in this order.
        evt_OnQGroupChatNotIn = new CCommonDelegate(new Class[]{Integer.class});
        evt_OnGetQGroupDialogState = new CCommonDelegate(new Class[]{Integer.class,String.class});
        evt_OnDownloadImageFile = new CCommonDelegate(new Class[]{String.class,String.class,String.class,Long.class,Integer.class,Integer.class,Integer.class,Integer.class,Integer.class});
        evt_OnRefreshTitile = new CCommonDelegate(new Class[]{Integer.class});
        evt_OnDownloadAudioFile  = new CCommonDelegate(new Class[]{String.class,String.class,Long.class,Integer.class,Integer.class,Integer.class,Integer.class});
        evt_OnResendMessage = new CCommonDelegate(new Class[]{Long.class});
        evt_OnHideAtViewWhenRecall = new CCommonDelegate(new Class[]{String.class});
        // Handlers are bound only after every delegate above exists, so an event that arrives at
        // once finds a fully built manager.
        BindEvents();
    }

    private QGroupManager groupManager = null;
    /**
     * Volatile, so a value set on one thread is seen by the sync handlers on another. It starts at
     * -1 until setCurrQGroupDialogId is called. Each incoming message's group id is compared with
     * it to decide read state, ring type and whether the recent-list count is cleared.
     */
    private volatile int currQGroupDialogId = -1;
    /**
     * Static and overwritten by every notice whose error code is 0. It holds the group of the most
     * recent notice, not of the most recent sync reply.
     */
    public static int qGroupIdForFetch = -1; //记录最后一个有新消息的群ID

    public void setCurrQGroupDialogId(int groupId){
        currQGroupDialogId = groupId;
    }

    public int getCurrQGroupDialogId(){
        return currQGroupDialogId;
    }

    /**
     * 查找本地是否存在该群
     * @param groupId
     * @return
     */
    private boolean GroupIsExist(int groupId) {
        // Checks only the QGroupBaseInfo table. A group can be absent there even when messages for
        // it exist.
        return IMOStorage.getInstance().GetIfGroupExistByGroupId(groupId,IMOStorage.QGroupBaseInfo);
    }

    public boolean GroupIfDisplay(int groupId){
        // IMOApp.getQGroupManager() is corp.QGroupManager now, which keeps no CShowNodeDataGroup
        // map; the result never depended on it (setting stays 0), so an empty map is used.
        TreeMap<Integer, CShowNodeDataGroup> groupInfo = new TreeMap<Integer, CShowNodeDataGroup>();
        CShowNodeDataGroup groupItem = groupInfo.get(groupId);
        int setting = 0;
        if(groupItem !=null){
            groupItem.getMsgSetting();
        }
        // OnGetNewMsgNotice stops and requests no sync when this returns false.
        return setting == 0;
    }


    /**
     * 回复服务器收到消息
     * @param inPack
     */
    private void SendAckToServer(NewMsgNoticeQGroupInPacket inPack) {
        // Single-entry arrays pair the packet's sequence number with its command, matching the
        // count of 1 passed to sentClentAck.
        int[] arr = new int[1];
        arr[0] = inPack.get_header_seq();
        int[] cmd = new int[1];
        cmd[0] = inPack.getCommand();
        CNetFacade.GetInst().sentClentAck(1, arr, cmd);
    }

    public void SendSyncMsgToServer(int i) {
        // The stored sync marker tells the server which messages the client already has, so each
        // request continues from the last marker saved by OnSyncOneGroupMsg.
        long clientUc = GetQGroupMsgClientUcFromDb();
        int enumSync = ENUM_SYNC_QGROUP_NUM_ONCE;
        int gpid = i;
        int transId = CNetFacade.GetInst().SyncQGroupMsg(clientUc, gpid, enumSync, ENUM_SYNC_QGROUP_MSG_ONE, 1);
        // Maps the request's transaction id to the group. OnSyncOneGroupMsg looks the reply up
        // here and drops any reply whose id is not present.
        groupMsgMap.put(transId, i);
    }

    private long GetQGroupMsgClientUcFromDb() {
        return IMOStorage.getInstance().GetQGroupMsgUc();
    }

    private void UpdateQGroupMsgUcToDb(long uc) {
        IMOStorage.getInstance().updateQGroupMsgUc(uc);
    }
    Map<Integer,Integer> groupMsgMap = new HashMap<>();

    public void OnGetNewMsgNotice(NewMsgNoticeQGroupInPacket inPack) {
        if (inPack == null) {
            // The assert fires only when assertions are enabled. Either way a null packet is
            // ignored.
            assert (false);
            return;
        }
        if (inPack.getErrCode() == 0) {

            qGroupIdForFetch = inPack.getGroupId();
            //根据自己群设置
            if (!GroupIfDisplay(qGroupIdForFetch)){
                LogFactory.d(TAG,"该群设置为屏蔽处理");
                return;
            }
            //查询群ID是否存在
            if(!GroupIsExist(qGroupIdForFetch)){
                //查找不到就去服务器查
                LogFactory.d(TAG,"群不存在");
                gpInfoTransId = CNetFacade.GetInst().getQGroupInfoOutPacket(qGroupIdForFetch);
            }
            // 然后处理群消息
            SendSyncMsgToServer(qGroupIdForFetch);
        } else {
            LogFactory.e(TAG, "inpack get error code!!!");
        }
    }

    private void UpdateSrvIdToDb(int nQGroupId, long clientMsgId, long serverMsgId) {
        IMOStorage.getInstance().updateQGroupMessageSrvId(nQGroupId, clientMsgId, serverMsgId);
    }

    //刷新会话列表UI
    private void RefreshGroupIdActivity(int groupid, long recordId, int type) {
        try {
            IMOApp.getApp().getQGroupManager().evt_OnRefreshQGroupDialogList.invoke(groupid, recordId, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取本地没有基本信息的用户的信息
     * @param msgs
     */
    public void SyncChatNameIfNeed(List<GroupMsgSyncItem> msgs) {
        // One CUserId is added per message whose sender has no local base info. A sender who sent
        // several messages in the batch is therefore listed several times. An empty list makes no
        // request.
        List<CUserId> users = new ArrayList<>();
        for (GroupMsgSyncItem item : msgs) {
            if (IMOApp.getApp().getUserManager().getLocalUserBaseInfo(item.getFromUid()) == null) {
                CUserId user = new CUserId(item.getFromCid(), item.getFromUid());
                users.add(user);
            }
        }
        if (users.size() > 0) {
            IMOApp.getApp().getUserManager().getUsersBaseInfo(users);
        }
    }

    /**
     * 处理群聊消息返回
     * @param inPacket
     */
    public void OnSyncOneGroupMsg(QGroupMsgSyncInPacket inPacket) {
        try {
            // The group comes only from the transaction-id map, not from the packet. A reply to a
            // request this manager did not make is ignored.
            Integer groupId = groupMsgMap.get(inPacket.getTransId());
            if (null == groupId) {
                return;
            }
            if (inPacket.getErrCode() == 0) {

                boolean ifContinue = inPacket.getIfContinue();
                List<GroupMsgSyncItem> msgsToSync = inPacket.GetSyncMsgList();

                // The client sync marker is stored only on the end packet. When the server reports
                // more messages, the next batch for the same group is requested after the marker
                // is saved.
                if (inPacket.getEndFlag() == 1) {
                    UpdateQGroupMsgUcToDb(inPacket.getSrvUc());
                    if (ifContinue) {
                        // The same map entry is looked up again, so the follow-up request goes to
                        // the same group. It is sent before this batch is processed.
                        SendSyncMsgToServer(groupMsgMap.get(inPacket.getTransId()));
                    }
                }
                // Returning here comes after the marker is saved, so an empty batch still moves
                // the sync position forward.
                if (msgsToSync.size()==0) {
                    return;
                }
                boolean groupExist = IMOStorage.getInstance().GetIfGroupExistByGroupId(groupId,IMOStorage.QGroupBaseInfo);
               //如果本地不存在拉去群信息
                if (!groupExist) {
                    gpTransId = CNetFacade.GetInst().getQGroupInfoOutPacket(groupId);
                }
                SyncChatNameIfNeed(msgsToSync);
                //查看当前打开的群和收到消息的群是不是同一个
                boolean currDialogue = false;
                // groupId is an Integer and is unboxed for this comparison.
                if (getCurrQGroupDialogId() == groupId) {
                    currDialogue = true;
                }
                // handleMsgs always runs first, so messages are saved even when the group's notice
                // setting is off. The ring plays only when at least one message needed an alert
                // and the group allows notices. The open group uses currRingType and any other
                // group uses otherRingType.
                if(handleMsgs(msgsToSync)
                        && IMOApp.getApp().getQGroupManager().isQGroupNotice(groupId)) {
                    if(currDialogue) {
                        Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(),
                                SoundPoolUtil.currRingType);
                    }
                    else {
                        Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(),
                                SoundPoolUtil.otherRingType);
                    }
                }
                try {
                    // The dialog list is refreshed with record id 0 and type 0 after each
                    // non-empty batch, whether or not any message was saved.
                    IMOApp.getApp().getQGroupManager().evt_OnRefreshQGroupDialogList.invoke(groupId, ((long)0), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                LogFactory.e(TAG, "OnSyncOneGroupMsg,inpack get error code!!!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //处理同步到的群消息,返回是否需要提示
    private boolean handleMsgs(List<GroupMsgSyncItem> msgs) {


        // bNotice is recomputed for each message, and bNoticeAny collects them with OR for the
        // return value.
        boolean bNotice = false;
        boolean bNoticeAny = false;
        // Counts displayed messages and is added to each message's millisecond time. Messages
        // sharing a server second therefore get distinct, ordered times. Three messages at second
        // 1000 become 1000001, 1000002 and 1000003 ms. Messages skipped by the check below do not
        // advance it.
        long time = 0;
        for (GroupMsgSyncItem msgItem : msgs) {
            //判断当前消息是否需要更新界面(其他事件广播,如更新备注名称等)
            if(!Functions.getMessageIsNeedInvokeUiByEvent(msgItem.getMsg())){
                continue; //分发给其他事件处理,不需要显示在界面上
            }

            time++;
            int isRead = 0;
            int groupId = msgItem.getGroupId();
            int direction = 2;//1自己发的, 2别人发的
            int flag = 2;
            // If parsing the @ info fails, isAtMe stays 0 and the message is treated as not
            // mentioning the user.
            int isAtMe = 0;
            try {
                isAtMe = Functions.getMessageMsgAtInfo(msgItem.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A message for the open group, or one sent by the user's own account, counts as read.
            // Types 10 and 11 below are also marked read.
            if (getCurrQGroupDialogId() == groupId) {
                isRead = 1;
            }
            //自己发的
            if (msgItem.getFromUid() == EngineConst.uId) {
                isRead = 1;

            }

            int nMessageType = Functions.getMessageType(msgItem.getMsg());
            if (nMessageType < 10) {  //后台可能传1-9的枚举值,遍历消息内容判断类型
                nMessageType = Functions.getMsgTypeByTranversing(msgItem.getMsg());
            }
            int nState = 0;
            int recentMsgrecallFlag = 2; //在最近会话列表上使用
            // Type 14 starts in state 3. Type 13 gets state 0 when its image file already exists
            // locally and 3 when it does not. The own-message branch below resets the state to 0
            // for either type.
            if (nMessageType == 14) {
                nState = 3;
            }
            if (nMessageType == 10) {
                isRead = 1;
            }else if(nMessageType == 11){
                //撤回消息
                isRead = 1;//此段消息不算未读消息
                //修改@状态
                IMOStorage.getInstance().removeAtInfoByMsgGuid(groupId,JsonUtil.getRecallMsgGuid(msgItem.getMsg()));
                IMOApp.getApp().getRecentContactManager().LoadAtInfoFromDb(); //刷新@列表
                flag = 1;
            }

            if (nMessageType == 13) {
                if (ImageUtil.checkImgFileExist(groupId, msgItem.getMsg(), true)) {
                    nState = 0;
                } else {
                    nState = 3;
                }
            }

            String msgGuid = JsonUtil.getMessageGuid(msgItem.getMsg());
            //自己发的
            if(msgItem.getFromUid() == EngineConst.uId) {
                nState = 0;
                direction = 1;
            }
            //处理@ 当@我的消息未读,并且是收到的消息,显示@
            if(isAtMe == 1 && isRead == 0 && direction == 2) {
                IMOApp.getApp().getRecentContactManager().addGroupAtInfo(groupId);
                IMOStorage.getInstance().addAtInfo(groupId,msgGuid);
                if(IMOApp.getApp().loggedIn) {
                    NoticeManager.addAtInfo(groupId, msgGuid);
                }
            }

            // The date and time strings use the offset millisecond value. The raw server seconds
            // are passed as the last argument.
            QGroupMessageDBItem qGroupMessageDBItem = new QGroupMessageDBItem(groupId,
                    msgItem.getFromCid(), msgItem.getFromUid(), msgItem.getMsg(), Functions.getDate(
                    msgItem.getTime() * 1000L + time), Functions.getTime(msgItem.getTime() * 1000L + time), nMessageType,
                    isRead, nState, 0, msgItem.getSrvMsgId(), isAtMe, JsonUtil.getMessageGuid(msgItem.getMsg()), flag, "", "",
                    direction, msgItem.getTime());

            //设置消息ID为客户端的消息ID，否则发送显示界面的Eventid为客户端的消息ID
            //在发送界面接受自己的发送成功状态消息中使用了Eventid ，如果不是自己发送的消息等于不处理
            if(msgItem.getFromUid() == EngineConst.uId){
                // A zero client id from the server is replaced by a newly generated one. Types 21
                // and 22 also always get a new id instead of the server's.
                if(msgItem.getClentMsgId() == 0){
                    qGroupMessageDBItem.setClientMsgId(CIdGenerator.GetNextClientMsgId());
                }else{
                    if(nMessageType !=21 && nMessageType != 22){
                        qGroupMessageDBItem.setClientMsgId(msgItem.getClentMsgId());
                    }else{
                        qGroupMessageDBItem.setClientMsgId(CIdGenerator.GetNextClientMsgId());
                    }
                }
            }

            List<QGroupMessageDBItem> items = null;
            try {
                // A recall (type 11) is never saved as its own row. Its effect is applied to the
                // recalled message further down, and items stays null.
                if(nMessageType != 11){
                    items = IMOApp.imoStorage.saveQGroupMsgToDb(qGroupMessageDBItem, false);
                    // bNotice is overwritten on every message. The value returned is true when any
                    // message in the batch that passed the UI check needed an alert, after the
                    // overrides below.
                    if(items!= null && items.size()>0){
                        bNotice = true;
                    }else{
                        bNotice = false;
                    }
                }
                boolean groupIsOpen = IMOApp.getApp().getQGroupManager().isQGroupNotice(groupId);

                //当群消息开关开启，或@功能开启，并且收到消息，则显示notice框
                if((groupIsOpen || isAtMe == 1)
                        && direction==2 && nMessageType!=11 && nMessageType != 10) {
                    String text = qGroupMessageDBItem.getMessage();
                    // Content with an "img" key is looked up by server id and anything else by
                    // client id. An empty text result means no popup.
                    if (text.indexOf("\"img\"") != -1) {
                        text = IMOStorage.getInstance().getQGroupMsgPlainTextBySrvId(groupId, qGroupMessageDBItem.getSrvMsgId());
                    } else {
                        text = IMOStorage.getInstance().getQGroupMsgPlainTextByCliendId(groupId, qGroupMessageDBItem.getClientMsgId());
                    }
                    if (!TextUtils.isEmpty(text)) {
                        UserBaseInfo ub = IMOApp.getApp().getUserManager().getLocalUserBaseInfo(qGroupMessageDBItem.getFromUid());
                        String name;
                        if (ub == null) {
                            name = IMOApp.getApp().getResources().getString(R.string.being_loaded);
                        } else {
                            name = ub.getName();
                        }
                        String groupName = IMOStorage.getInstance().getGroupNameByGroupId(groupId);

                        // maxLength is six times the width of one wide character in a default
                        // Paint. A sender or group name wider than that and longer than six
                        // characters is cut to its first six characters plus "...". A
                        // ten-character name becomes six characters and "...".
                        Paint pFont = new Paint();
                        float maxLength = 6 * pFont.measureText("我");
                        //检查是否过长
                        float nameLength = pFont.measureText(name);

                        if(nameLength > maxLength && name.length() > 6){
                            name = name.substring(0,6) + "...";
                        }
                        if(TextUtils.isEmpty(groupName)){
                            groupName = IMOApp.getApp().getResources().getString(R.string.being_loaded);
                        }
                        float gpNameLength = pFont.measureText(groupName);
                        if(gpNameLength > maxLength && groupName.length()>6){
                            groupName = groupName.substring(0,6) + "...";
                        }
                        // The popup reads "name(group):text" and is sent with the fixed value 3
                        // and the group id.
                        String newMsg = name + "(" + groupName + "):" + text;

                        try {
                            CLogicEvtContainer.GetInst().evt_OnNewMsgShowPop.invoke(newMsg,3,qGroupMessageDBItem.getGroupId());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                    if (nMessageType == 10) {
                        // Type 10 never raises an alert, even when a row was saved.
                        bNotice = false;
                    }
                    //如果是撤回
                    if (nMessageType == 11) {
                        // The recall flag is set on the original message's row. The status key
                        // carries 2 in the upper 32 bits and the group id in the lower 32. For
                        // group 5 that is (2 << 32) | 5 = 8589934597.
                        String msgrecallguid = JsonUtil.getRecallMsgGuid(qGroupMessageDBItem.getMessage());
                        NoticeManager.removeNoticeByMsgGuid(msgrecallguid);
                        CommonConst.MsgStatus st = IMOStorage.getInstance().updateQGroupMessageRecallFalg(qGroupMessageDBItem.getqGroupId(), msgrecallguid);
                        st.nRecallStatus = 11;
                        st.lKey = 2L;
                        st.lKey = (st.lKey << 32) | qGroupMessageDBItem.getqGroupId();
                        CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
                        // Switching the guid makes the event dispatched below refer to the
                        // recalled message instead of the recall notice.
                        qGroupMessageDBItem.setMsgGuid(msgrecallguid);
                    } else if(nMessageType != 10) {
                        // The recent list is updated only when saving produced rows, so messages
                        // the storage did not return as saved leave it unchanged.
                        if(bNotice){
                            updateRecentMap(msgItem.getFromCid(), msgItem.getFromUid(), msgItem.getMsg(), Functions.getFullTime(
                                    msgItem.getTime() * 1000L + time), isRead, groupId, false,nMessageType, 2, recentMsgrecallFlag, qGroupMessageDBItem.getClientMsgId(),isAtMe);
                        }
                    }
                    // These overrides come after the recent-list update. Messages from the user's
                    // own account and types 11, 21 and 22 still reach the recent list but never
                    // raise an alert.
                    if (msgItem.getFromUid() == EngineConst.uId) {
                        //自己发的消息不提示
                        bNotice = false;
                    }
                    if(nMessageType == 11 || nMessageType == 21 || nMessageType == 22){
                        bNotice = false;
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every row returned by the save gets its work-ring data stored and is sent to the
            // chat screen, followed by one work-ring event per message. Messages that were not
            // saved, including recalls, are still sent to the chat screen.
            if(items !=null) {
                for (QGroupMessageDBItem item : items) {
                    try {
                        saveRecentWrToDb(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    eventNoticeChatActivity(item);
                }
                CLogicEvtContainer.GetInst().evt_onWorkring.invoke();

            }else{
                //未保存到数据库的消息也要进行分发处理
                eventNoticeChatActivity(qGroupMessageDBItem);
            }
            bNoticeAny |= bNotice;

        }
        return bNoticeAny;
    }


    public void saveRecentWrToDb(QGroupMessageDBItem info) throws JSONException //保存工作圈相关到数据库
    {
        // Only type 22 is handled. Other types return at once. A message that is not valid JSON
        // throws JSONException to the caller.
        switch (info.getType()) {
            case 22:
                Map<String, Object> wmMap = MessageDataFilter.getWorkMeetingTip(new JSONObject(info.getMessage()));
                @SuppressWarnings("unchecked")
                Map<String, String>  sender = (Map<String, String>) wmMap.get("sender");
                boolean isSelf = false;
                boolean notReceiver = true;
                // A message from the user's own account skips the receiver check. Anyone else's
                // message is dropped unless the user's uid appears in receiveruids. A null
                // receiver list counts as not a receiver.
                if (EngineConst.uId == Integer.valueOf(sender.get("uid")))
                    isSelf = true;
                else {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Integer>> receivers = (List<Map<String, Integer>>) wmMap.get("receiveruids");
                    if (receivers != null) {
                        for (Map<String, Integer> r : receivers) {
                            if (EngineConst.uId == r.get("uid"))
                                notReceiver = false;
                        }
                    }
                    //自己不在接收者中则不处理
                    if (notReceiver)
                        break;
                }

                int action = Integer.valueOf(wmMap.get("action").toString());
                LogFactory.e("xwrecent", "action is " + action);
                String rid = wmMap.get("rid").toString();
                WorkRingRecentItem wri = IMOStorage.getInstance().getRecentWorkringByRid(rid);

                // For an existing record, actions 6 and 4 mark it as missing only when someone
                // else sent it, and leave the user's own records unchanged. Any other action
                // clears the missing mark.
                if (wri != null) {
                    if (action == 6 || action == 4) {
                        if (!isSelf)
                            IMOStorage.getInstance().updateWrMissingStatus(wri.getRid(), 1);
                    } else {
                        IMOStorage.getInstance().updateWrMissingStatus(wri.getRid(),0);
                    }
                } else {
                    // A new record is created only for actions 1, 2, 4 and 6. Any other action
                    // with no stored record is ignored.
                    if (action != 1 && action != 2 && action != 6 && action != 4)
                        break;

                    wri = new WorkRingRecentItem();
                    wri.setRid(rid);
                    wri.setMsgId(info.getClientMsgId());
                    wri.setChatType(2);
                    wri.setChatId(info.getqGroupId());
                    wri.setSenderCid(Integer.valueOf(sender.get("cid")));
                    wri.setSenderUid(Integer.valueOf(sender.get("uid")));
                    // Records the user sent start as not missing with direction 0. Records from
                    // others start as missing with direction 1.
                    if (wri.getSenderUid() == EngineConst.uId)
                        wri.setIsMissing(0);
                    else
                        wri.setIsMissing(1);

                    wri.setDirection(wri.getSenderUid() == EngineConst.uId ? 0 : 1);
                    @SuppressWarnings("unchecked")
                    List<Map<String,String>> recs = (List<Map<String, String>>) wmMap.get("receivers");
                    String wrType = wmMap.get("type").toString();
                    // Only the type "workmeeting" (in any case) is 0 and takes its topic as the
                    // title. Other types sent by the user are titled with the receivers' names,
                    // and those from others with the sender's name.
                    wri.setType("workmeeting".equalsIgnoreCase(wrType) ? 0 : 1);
                    if ("workmeeting".equalsIgnoreCase(wrType))
                        wri.setWorkringTitle(wmMap.get("topical").toString());
                    else if (wri.getDirection() == 0) {
                        if (recs != null) {
                            String tpcl = "";
                            for (Map<String,String> m : recs)
                                tpcl += ", " + m.get("name");
                            // Only the first comma is removed. Receivers A and B give ", A, B",
                            // which becomes " A, B" with its leading space kept. With no receiver
                            // list the title is not set.
                            tpcl = tpcl.replaceFirst(",", "");
                            wri.setWorkringTitle(tpcl);
                        }
                    } else {
                        wri.setWorkringTitle(sender.get("name"));
                    }
                    long timestamp = Long.valueOf(wmMap.get("timeStamp").toString());
                    boolean isNeedSave = true;
                    // A zero timestamp uses the server-adjusted current time and the record is
                    // always saved. A nonzero one is server seconds converted to milliseconds, and
                    // actions 1 and 2 are then not saved. For example, 1500 with action 4 is
                    // stored as 1500000, but with action 1 nothing is stored.
                    if (timestamp == 0)
                        timestamp = Functions.getSerGurTime();
                    else {
                        if (action == 1 || action == 2)
                            isNeedSave = false;
                        timestamp *= 1000;
                    }

                    wri.setTimestamp(timestamp);
                    if (isNeedSave) {
                        long inres = IMOStorage.getInstance().saveRecentWorkring(wri);
                        LogFactory.d(TAG, "saveRecentWorkring() return " + inres);
                    }
                }
                break;
            default:
                break;
        }
    }
    private boolean needSavePlanner(String msg){
        return GroupSystemNoticeUtil.groupJsonNeedShow(msg);
    }
    public void updateRecentMap(int fromCid, int fromUid, String message, String time, int isRead, int group_id, boolean isUserself, int
            contentType, int draftFlag, int recallFlag, long clientMsgId,int isAt) {
        RecentContactInfo info = null;

        //自己其他设备发出的消息
        if (fromUid == EngineConst.uId) {
            // time must hold a date and a time separated by a space. Without a space, the index-1
            // lookup throws before anything is added. Chat type 3 is used, with direction 1 for
            // the user's own devices and 2 for others.
            info = new RecentContactInfo(3, fromCid, fromUid, group_id, 1, message, time.split(" ")[0], time.split(" ")[1]
                    , contentType, draftFlag, recallFlag, clientMsgId);
            info.isFromMyDevice = true;
        } else {
            info = new RecentContactInfo(3, fromCid, fromUid, group_id, 2, message, time.split(" ")[0], time.split(" ")[1]
                    , contentType, draftFlag, recallFlag, clientMsgId);
        }
        info.setIsAtMe(isAt == 1 ? true:false);
        // Type 14 entries carry a GroupMsgDbItem with played set to 0.
        if (contentType == 14) {
            GroupMsgDbItem obj = new GroupMsgDbItem();
            obj.setIsPlayed(0);
            obj.setType(contentType);
            info.setObj(obj);
        }
        try {
            IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSer(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count is cleared after the recent manager has the entry but before the refresh
        // event. The event therefore shows 0 unread for the user's own messages, for the open
        // group and for callers passing isUserself.
        if (fromUid == EngineConst.uId) {
            info.setCount(0);
        }
        if (group_id == getCurrQGroupDialogId() || isUserself) {
            info.setCount(0);
        }
        try {
            CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void addMultiOperationNotice(int groupId, int fromUid, int fromCid, String msg) {
        // 在界面显示
        LogFactory.e(TAG, "addMultiOperationNotice,groupId = " + groupId + " msg =" + msg);
        JSONObject  jobj = null;
        try {
            jobj = new JSONObject(msg);
        } catch (JSONException e1) {
            e1.printStackTrace();
            // Content that is not valid JSON is logged and nothing is saved.
            return;
        }
        int direction = 2;
        if (fromUid == EngineConst.uId) {
            direction = 1;
        }
        int isAtMe = 0;
        // Stored as an already-read type 10 row timed by the server clock. The server id is then
        // set to the client id, because no server id exists for this notice.
        QGroupMessageDBItem qgroupMsgDBItem = new QGroupMessageDBItem(groupId, fromCid, fromUid, msg, Functions.getSerDate(), Functions
                .getSerTime(), 10, 1, 0, 1, 0, isAtMe, JsonUtil.getMessageGuid(msg), 2, "", ""
                , direction, EngineConst.ser_time);
        qgroupMsgDBItem.setSrvMsgId(qgroupMsgDBItem.getClientMsgId());
        try {
            IMOApp.imoStorage.SaveQGroupMsgToDb(qgroupMsgDBItem, false);
            saveRecentWrToDb(qgroupMsgDBItem);
            CLogicEvtContainer.GetInst().evt_onWorkring.invoke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void OnQGroupNoticeUserJoin(NoticeUserJoinQGroupInPacket inpack) {


    }


    public void BindEvents() {
        // The hasBind checks keep the notice and sync handlers from being bound twice if
        // BindEvents is called again. The join handler is bound without such a check. Handlers are
        // bound by method name, so renaming these methods requires the same change here.
        if (!CEventContainer.GetInst().evt_OnRevNewGrpMsgNotice.hasBind(this)) {
            CEventContainer.GetInst().evt_OnRevNewGrpMsgNotice.Bind(this, "OnGetNewMsgNotice");
        }

        if(!CEventContainer.GetInst().evt_OnRevSyncGroupMsg.hasBind(this)) {
            CEventContainer.GetInst().evt_OnRevSyncGroupMsg.Bind(this, "OnSyncOneGroupMsg");
        }
        CEventContainer.GetInst().evt_OnQGroupNoticeUserJoin.Bind(this, "OnQGroupNoticeUserJoin");
    }

    public void dispose() {
        // Unbinds all three events that BindEvents bound.
        CEventContainer.GetInst().evt_OnRevNewGrpMsgNotice.UnBind(this);
        CEventContainer.GetInst().evt_OnRevSyncGroupMsg.UnBind(this);
        CEventContainer.GetInst().evt_OnQGroupNoticeUserJoin.UnBind(this);
    }

    //发送
    public QGroupMessageDBItem getSendDefultQGroupMessageDBItem(String json,String displayText, String msgGuid, int sessionId, int msgType) {
        // Builds a message sent by the user's own account using the caller's guid. By position, as
        // in handleMsgs, it is read 1, state 4, server id -1, not @, flag 2, direction 1, with
        // displayText as the shown text and the server time.
        QGroupMessageDBItem msg = new QGroupMessageDBItem(sessionId, EngineConst.cId, EngineConst.uId, json, Functions.getSerDate(),
                Functions.getSerTime(), msgType, 1, 4, 1, -1, 0, msgGuid, 2, "", displayText,1,EngineConst.ser_time);
        //服务器消息ID先用客户端消息ID
        long clientMsgId = msg.getClientMsgId();
        msg.setSrvMsgId(clientMsgId);
        return msg;
    }
    private QGroupMessageDBItem getQGroupMessageDBItem(String json, String displayText, int sessionId, int msgType) {
        // Same fields as getSendDefultQGroupMessageDBItem, except that a random UUID is made as
        // the guid. Forward and share get a fresh guid this way.
        String msgGuid = UUID.randomUUID().toString();
        QGroupMessageDBItem groupMessageDBItem = new QGroupMessageDBItem(sessionId, EngineConst.cId, EngineConst.uId, json,
                Functions.getSerDate(), Functions.getSerTime(), msgType, 1, 4,
                1, -1, 0, msgGuid, 2, "", displayText, 1, EngineConst.ser_time);
        //服务器消息ID先用客户端消息ID
        long clientMsgId = groupMessageDBItem.getClientMsgId();
        groupMessageDBItem.setSrvMsgId(clientMsgId);
        return groupMessageDBItem;
    }
    /**
     * 转发消息
     *
     * @param groupId  转发聊天界面id
     * @param forWardItem 转发消息
     */
    public void forWardMsg(int groupId, FileForWardItem forWardItem) {
        QGroupMessageDBItem qGroupMsgDBItem = getQGroupMessageDBItem(forWardItem.getFullMsg(), "", groupId, forWardItem.getMsgType());
        IMOMessage msg = null;
        // The forwarded content takes the new row's guid, so the sent message and the stored row
        // share one guid.
        String forWordMsg = MessageDataFilter.changeMsgGuid(forWardItem.getFullMsg(), qGroupMsgDBItem.getMsgGuid());
        switch (forWardItem.getMsgType()) {
            case 12: {
                msg = new IMOMessage();
                msg.createTxtExtData();
                msg.getTxtExtData().setGid(groupId);
                msg.getTxtExtData().setRecdId(qGroupMsgDBItem.getClientMsgId());
                msg.getTxtExtData().setChatType(2);
                msg.setMsgType(12);
                // 转化数据
                JSONObject json = null;
                try {
                    // Text that is not a big emotion is rebuilt with the new guid when it has no
                    // URL. URL text keeps its original JSON and is marked for link parsing only
                    // when the forward item asks for it.
                    if (Emotion.isBigEmotion(forWordMsg) < 0) {
                        String text = MessageDataFilter.getTextContent(forWordMsg, IMOApp.getApp());
                        String url = MessageDataFilter.getURLURL(MessageDataFilter.toJsonObj(forWordMsg));
                        if (TextUtils.isEmpty(url)) {
                            json = MessageDataFilter.buildMessage(text, qGroupMsgDBItem.getMsgGuid());
                        } else {
                            if(forWardItem.isNeedPaserUrl()){
                                msg.getTxtExtData().setIsURL(true);
                                msg.getTxtExtData().setUrlToBeParsed(url);
                            }
                        }
                    }
                    // When nothing was rebuilt (big emotion or URL), the forwarded string is
                    // parsed as is. Otherwise the string is replaced by the rebuilt JSON so that
                    // what is stored matches what is sent.
                    if(json == null){
                        json = new JSONObject(forWordMsg);
                    } else {
                        forWordMsg = json.toString();
                    }
                    msg.setJsonMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 13: {
                String imgSrc = JsonUtil.getImageType(forWardItem.getFullMsg());
                String bmpPath = IOUtil.getImageFileFullPath(groupId, forWardItem.getFileMd5(), true, imgSrc);

                //更换图片GUID
                forWordMsg = MessageDataFilter.changeImgGuid(forWordMsg,UUID.randomUUID().toString());

                qGroupMsgDBItem.setMessage(forWordMsg);
                copyImg(forWardItem.getFilePath(), bmpPath);
                if(forWardItem.getOriginFlag()){
                    String prePath = forWardItem.getPreFilePath();
                    if(FileUtil.fileIsExists(prePath)){
                        String bmpPrePath = IOUtil.getImageFileFullPath(groupId, forWardItem.getPreFileMd5(), true, imgSrc);
                        copyImg(forWardItem.getPreFilePath(), bmpPrePath);
                    }
                }

                // The origin fields are rewritten first, and then the sender is set to the user's
                // own account and this group.
                forWordMsg = MessageDataFilter.changeImgMsgToForWard(forWordMsg, forWardItem.getUid(), forWardItem.getCid(), forWardItem.getGroupId(), forWardItem
                        .getChatType());
                forWordMsg = MessageDataFilter.changeToSendMsgUidAndCid(forWordMsg, EngineConst.uId, EngineConst.cId, groupId);

                msg = MessageDataFilter.buildGroupSendImgFileIMOMessage(forWordMsg, qGroupMsgDBItem.getClientMsgId(), groupId, 2);
                msg.getExtData().setForWard(true);
                //原始图标记
                if(forWardItem.getOriginFlag()){
                    msg.setOriginFlag(true);
                    msg.getImgExtData().setMd5(forWardItem.getFileMd5());
                    msg.getImgExtData().setPreMd5(forWardItem.getPreFileMd5());
                } else {
                    msg.setOriginFlag(false);
                    //没有原始图直接填充真实图MD5
                    msg.getImgExtData().setMd5(forWardItem.getFileMd5());
                    msg.getImgExtData().setPreMd5(null);
                }
                msg.getImgExtData().setLocalFilePath(bmpPath);
                // Both the image guid and the local file path are registered with the upload
                // manager.
                UploadManager.GetInstance().AddUpload(msg.getImgExtData().getGuid());
                UploadManager.GetInstance().AddUpload(msg.getImgExtData().getLocalFilePath());
                break;
            }
            case 15: {
                //需要处理文件
                //更改文件GUID
                forWordMsg = MessageDataFilter.changeFileMsgToForWard(forWordMsg, forWardItem.getUid(), forWardItem.getCid(), forWardItem.getGroupId(),
                        forWardItem.getChatType());
                forWordMsg = MessageDataFilter.changeToSendMsgUidAndCid(forWordMsg, EngineConst.uId, EngineConst.cId, groupId);
                // The file gets a fresh guid after the origin and sender are rewritten, and only
                // that guid is registered for upload.
                forWordMsg = MessageDataFilter.changeFileGuid(forWordMsg, UUID.randomUUID().toString());
                msg = MessageDataFilter.buildNGroupSendFileIMOMessage(forWordMsg, qGroupMsgDBItem.getClientMsgId(), groupId);
                UploadManager.GetInstance().AddUpload(msg.getFileExtData().getGuid());
                break;
            }
            case 16:{
                msg = new IMOMessage();
                msg.createLocationExtData();
                msg.getLocationExtData().setGid(groupId);
                msg.getLocationExtData().setRecdId(qGroupMsgDBItem.getClientMsgId());
                msg.getLocationExtData().setChatType(2);
                // Location messages keep the forwarded JSON unchanged apart from the guid.
                msg.setMsgType(forWardItem.getMsgType());

                try {
                    JSONObject json = new JSONObject(forWordMsg);
                    msg.setJsonMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                // For any other type msg stays null. The first call in the try below then throws,
                // which is caught, so nothing is sent, saved or added to the recent list. The
                // event after the try still fires with the unsaved row.
                break;
        }
        try {
            msg.getExtData().setRecdId(qGroupMsgDBItem.getClientMsgId());
            msg.getExtData().setGid(groupId);
            msg.getExtData().setChatType(2);
            qGroupMsgDBItem.setMessage(forWordMsg);
            UploadManager.GetInstance().addGroupDialogue(groupId, qGroupMsgDBItem.getClientMsgId());
            // The message is handed to the sender before the pending row is stored. The row is
            // then listed as failed under chat type 2, and the recent entry is added as read.
            CLogicApi.sendMessageRelible(msg);

            IMOStorage.getInstance().SaveQGroupMsgToDbBeforeSend(qGroupMsgDBItem);
            IMOApp.imoStorage.addToFailedMsg(2, qGroupMsgDBItem.getGroupId(), qGroupMsgDBItem.getClientMsgId(), 0);
            updateRecentMap(qGroupMsgDBItem.getFromCid(), qGroupMsgDBItem.getFromUid(), forWordMsg, Functions.getSerFullTime(), 1, groupId, false, forWardItem.getMsgType(), 2, 2, qGroupMsgDBItem.getClientMsgId(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fires outside the try, so the open chat receives the row even when sending failed.
        CLogicEvtContainer.GetInst().evt_OnNewComeQgroupMsgItem.invoke(qGroupMsgDBItem);

    }
    /**
     * 分享文本消息
     *
     * @param groupId  分享到的聊天界面id
     * @param forWardItem 分享的消息
     */
    public void ShareTextMsg(int groupId, FileForWardItem forWardItem) {
        QGroupMessageDBItem qGroupMsgDBItem = getQGroupMessageDBItem(forWardItem.getFullMsg(), "", groupId, forWardItem.getMsgType());
        IMOMessage msg = null;
        String sharedMsg = MessageDataFilter.changeMsgGuid(forWardItem.getFullMsg(), qGroupMsgDBItem.getMsgGuid());
        switch (forWardItem.getMsgType()) {
            case 12: {
                msg = new IMOMessage();
                msg.createTxtExtData();
                msg.getTxtExtData().setGid(groupId);
                msg.getTxtExtData().setRecdId(qGroupMsgDBItem.getClientMsgId());
                msg.getTxtExtData().setChatType(2);
                msg.setMsgType(12);
                // 转化数据
                JSONObject json = null;
                try {
                    if (Emotion.isBigEmotion(sharedMsg) < 0) {
                        String text = MessageDataFilter.getTextContent(sharedMsg, IMOApp.getApp());
                        boolean isValidURL = Functions.checkURL(text);

                        // Text that is a URL, or contains one, is built as a link message.
                        // getFirstUrlAndTitle returning one element means a URL with an empty
                        // title. Two elements give the title and then the URL. A text that is
                        // itself a URL is used directly.
                        if (!isValidURL && !MessageDataFilter.hasUrlInString(text)) {
                            json = MessageDataFilter.buildMessage(text, qGroupMsgDBItem.getMsgGuid());
                        } else {
                            JSONArray jsonData = MessageDataFilter.AnalyseStr2Json(text);
                            ArrayList<String> textInfo = MessageDataFilter.getFirstUrlAndTitle(sharedMsg);
                            String title = "";
                            String realUrlToWeb;
                            if (textInfo.size() == 1) {
                                realUrlToWeb = textInfo.get(0);
                            } else {
                                title = textInfo.get(0);
                                realUrlToWeb = textInfo.get(1);
                            }
                            json = MessageDataFilter.buildMessageWithURL(
                                    isValidURL ? text : realUrlToWeb, title, "", 5,
                                    jsonData, 12, qGroupMsgDBItem.getMsgGuid());
                            msg.getTxtExtData().setIsURL(true);
                            msg.getTxtExtData().setUrlToBeParsed(isValidURL ? text : realUrlToWeb);
                        }
                    }
                    // As in forWardMsg, the string becomes the built JSON when one was built, so
                    // the stored row matches what is sent.
                    if (json == null) {
                        json = new JSONObject(sharedMsg);
                    } else {
                        sharedMsg = json.toString();
                    }
                    msg.setJsonMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
        // Only type 12 builds a message, so other types fail on the first call and are neither
        // sent nor saved. Unlike forWardMsg, this method does not notify the open chat.
        try {
            msg.getExtData().setRecdId(qGroupMsgDBItem.getClientMsgId());
            msg.getExtData().setGid(groupId);
            msg.getExtData().setChatType(2);
            qGroupMsgDBItem.setMessage(sharedMsg);
            UploadManager.GetInstance().addGroupDialogue(groupId, qGroupMsgDBItem.getClientMsgId());
            CLogicApi.sendMessageRelible(msg);

            IMOStorage.getInstance().SaveQGroupMsgToDbBeforeSend(qGroupMsgDBItem);
            IMOApp.imoStorage.addToFailedMsg(2, qGroupMsgDBItem.getGroupId(), qGroupMsgDBItem.getClientMsgId(), 0);
            updateRecentMap(qGroupMsgDBItem.getFromCid(), qGroupMsgDBItem.getFromUid(), sharedMsg, Functions.getSerFullTime(), 1, groupId, false, forWardItem.getMsgType(), 2, 2, qGroupMsgDBItem.getClientMsgId(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制图片文件从from到to
     *
     * @param from
     * @param to
     */
    private void copyImg(String from, String to) {
        File toFile = new File(to);
        // Nothing is copied when the source is missing, and an existing target is never
        // overwritten.
        if (!(new File(from).exists()) || toFile.exists())
            return;
        try {
            toFile = IOUtil.createFile(toFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        IOUtil.copyFile(new File(from), toFile);
    }
    /**
     * 发送图片消息
     * @param path
     * @param groupId
     * @return
     */
    public QGroupMessageDBItem sendImgMsg(String path, int groupId,boolean isFromShare,boolean needOrigin) {
        QGroupMessageDBItem sendDefultQGroupMessageDBItem = null;
        try {
            JSONObject obj = MessageDataFilter.buildSendImgFileJsonObj(path, groupId, needOrigin);
            // Type 13 with the guid from the built JSON and "[图片]" as the shown text.
            sendDefultQGroupMessageDBItem = getSendDefultQGroupMessageDBItem(obj.toString(), ("[图片]"), obj.getString("guid"), groupId, 13);

            //保存发送状态
            IMOStorage.getInstance().SaveQGroupMsgToDbBeforeSend(sendDefultQGroupMessageDBItem);
            IMOApp.imoStorage.addToFailedMsg(2, groupId, sendDefultQGroupMessageDBItem.getClientMsgId(), 0);
            updateRecentMap(sendDefultQGroupMessageDBItem.getFromCid(), sendDefultQGroupMessageDBItem.getFromUid(),
                    sendDefultQGroupMessageDBItem.getMessage(), Functions.getSerFullTime(), 1, groupId, isFromShare, sendDefultQGroupMessageDBItem.getType(), 2, 2, sendDefultQGroupMessageDBItem.getClientMsgId(), 0);
            IMOMessage msg = MessageDataFilter.buildGroupSendImgFileIMOMessage(sendDefultQGroupMessageDBItem.getMessage(), sendDefultQGroupMessageDBItem.getClientMsgId(), groupId, 2);
            msg.getExtData().setRecdId(sendDefultQGroupMessageDBItem.getClientMsgId());
            msg.getExtData().setGid(groupId);
            msg.getExtData().setChatType(2);
            // The original flag and the local path come from the caller, not from the stored JSON.
            msg.setOriginFlag(needOrigin);
            msg.getImgExtData().setLocalFilePath(path);
            CLogicApi.sendMessageRelible(msg);
            CLogicEvtContainer.GetInst().evt_OnNewComeQgroupMsgItem.invoke(sendDefultQGroupMessageDBItem);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure makes the method return null, even when the row was already saved.
            sendDefultQGroupMessageDBItem = null;
        }
        return sendDefultQGroupMessageDBItem;
    }
    /**
     * 构建视频消息并保存
     *
     * @param vide
     * @param dur
     */
    public QGroupMessageDBItem buildMessageInfo(String vide, long dur,int groupId) {

        // Built outside the try, so a failure here reaches the caller. Only the save and the
        // recent entry are protected.
        JSONObject obj = MessageDataFilter.buildSendVideoFileJsonObj(vide, dur, groupId);
        QGroupMessageDBItem groupItem = null;
        try {
            // Type 18 with "[视频]" as the shown text. The row is saved and added to the recent list
            // but not sent and not placed in the failed list. Sending is done by sendVideoMsg.
            groupItem = getSendDefultQGroupMessageDBItem(obj.toString(), "[视频]", obj.getString("guid"), groupId, 18);
            IMOStorage.getInstance().SaveQGroupMsgToDbBeforeSend(groupItem);
            updateRecentMap(groupItem.getFromCid(), groupItem.getFromUid(), groupItem.getMessage(), Functions.getSerFullTime(), 1, groupId, false, groupItem.getType(), 2, 2, groupItem.getClientMsgId(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupItem;
    }

    /**
     * 重新发送
     *
     * @param chatId
     * @param clientId
     */
    public void reSendVideoMsg(int chatId, long clientId) {
        // The stored row is reset to state 4, the same value new outgoing rows start with, before
        // it is sent again.
        GroupMsgDbItem item = IMOStorage.getInstance().getSessionMessageByClientId(chatId, clientId);
        IMOStorage.getInstance().updateQGroupMessageFailed(chatId, clientId, 4);
        sendVideoMsg(item);
    }

    /**
     * 发送视频消息
     *
     * @param dmi
     */
    public void sendVideoMsg(GroupMsgDbItem dmi) {
        IMOMessage msg = MessageDataFilter.buildGroupSendVideoFileIMOMessage(dmi.getMessage(), dmi.getClientMsgId(), dmi.getGroupId(), 2);
        JSONObject message = null;
        try {
            message = new JSONObject(dmi.getMessage());
        } catch (Exception e) {
        }
        VideoParams p = null;
        if (message != null) {
            p = MessageDataFilter.getVideoParams(message);
        }
        // The local video path is built from the group id and the extension read from the stored
        // JSON. The chat type is fixed at 2 as for other group sends.
        String path = IOUtil.getVideoFileFullPath(dmi.getGroupId(), p.getExt(), true);
        msg.getExtData().setRecdId(dmi.getClientMsgId());
        msg.getExtData().setGid(dmi.getGroupId());
        msg.getExtData().setChatType(2);
        msg.getVideoExtData().setLocalFilePath(path);
        CLogicApi.sendMessageRelible(msg);
    }
    //消息分发给该聊天界面
    public void eventNoticeChatActivity(QGroupMessageDBItem msgItem){
        // The exception is caught here, so a listener failure does not end the handleMsgs loop for
        // the rest of the batch.
        try {
            CLogicEvtContainer.GetInst().evt_OnNewComeQgroupMsgItem.invoke(msgItem);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
