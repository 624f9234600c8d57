/*
 * Fetches all of a user's offline data as one staged task: one-to-one messages, group messages,
 * multi-person session messages, external-contact invitations, group and session operation
 * notices, and app notices. DoWork runs one stage per call: it sends a request, records its
 * transaction id in m_nTransId, moves m_mode to the next stage and usually yields. The matching
 * reply handler, bound in BindEvents, ignores replies with another id, gathers paged results until
 * the end flag, saves them and calls Wakeup so the next stage runs. Progress and failures go to
 * the main screen as integer codes through sendOnGetOfflineMsg, and userIdToPull collects senders
 * whose base info is requested later.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CIdGenerator;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserId;
import com.elretor.base.CUserIsReadMsg;
import com.elretor.db.entity.GroupMsgSyncItem;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.brandnewPackages.inpak.GetSingleOfflineMsgInPacket;
import com.elretor.network.brandnewPackages.inpak.SingleDeleteOffLineChatMsgInPacket;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.GetOfflineExternalInvitionInPacket;
import com.elretor.network.packet.GetQGroupInfoInPacket;
import com.elretor.network.packet.GetQGroupOfflineInPacket;
import com.elretor.network.packages.GetSessionsOfflineInPacket;
import com.elretor.network.packages.OfflineExternalInvitionInItem;
import com.elretor.network.packages.OfflineMsgItem;
import com.elretor.network.packages.QGroupMsgSyncInPacket;
import com.elretor.network.packages.SessionMsgSyncInPacket;
import com.elretor.network.packages.domain.NCQuryNoticeCountInItem;
import com.elretor.network.offline.QgroupOffline;
import com.elretor.network.offline.SessionsOffline;
import com.elretor.templus.entity.TaskParams;
import com.elretor.util.Functions;
import com.elretor.util.GroupSystemNoticeUtil;
import com.elretor.util.ImageUtil;
import com.elretor.util.JsonUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 类功能描述：“离线消息”获取任务
 */
public class CTaskGetOfflineMsg extends CBaseTask {


    private static final String TAG = "CTaskGetOfflineMsg";
    /**
     * Id of the request now in flight; handlers compare it with a reply's id to drop stale or
     * foreign replies. It is volatile so a reply handler sees the id written by the code that sent
     * the request.
     */
    private volatile int m_nTransId = 0;
    /**
     * The stage DoWork runs next. It is normally advanced before yielding, so a reply handler
     * wakes the task into the following stage.
     */
    private eMode m_mode = eMode.eGetSingleOfflineMsg;

    /**
     * Number of one-to-one messages collected in the current round; a value above zero allows the
     * server-side delete step.
     */
    private int offlineMsgCount;
    /**
     * Largest message id reported across all pages of the current one-to-one round; it is sent as
     * the upper bound when deleting those messages on the server.
     */
    private int singleBigMsgId;
    /**
     * One-to-one messages gathered over every page of a round until the end flag arrives; cleared
     * only after a successful delete reply.
     */
    private List<OfflineMsgItem> singleMsgItems = new ArrayList<OfflineMsgItem>();
    /**
     * Group sync items gathered over the pages of one batch; sorted, saved and cleared when the
     * end flag arrives.
     */
    private List<GroupMsgSyncItem> GroupMsgItems = new ArrayList<GroupMsgSyncItem>();

    /**
     * Session sync items gathered over the pages of one batch, handled the same way as
     * GroupMsgItems.
     */
    private List<GroupMsgSyncItem> sessionMsgItems = new ArrayList<GroupMsgSyncItem>();
    /**
     * Sender uid mapped to the highest message id that sender's chat has been read up to; a later
     * page overwrites an earlier value for the same uid.
     */
    private HashMap<Integer, Long> singleIsReadMsgUserlist = new HashMap<Integer, Long>();

    /**
     * Stages in the order DoWork runs them; eGetJoinCorpApplys is not one of the stages DoWork
     * switches to.
     */
    private enum eMode {
        eGetSingleOfflineMsg,
        eGetGroupOfflineMsg,
        eGetSessionOfflineMsg,
        eGetOuterContactMsg, 		// 外部联系人
        eGetQgroupNoticeOfflineMsg, // 拉群相关的脱机消息
        eGetUnknownUserBaseInfo,	// 获取未知的用户的基本信息
        eGetSessionNoticeOfflineMsg,// 获取多人操作脱机消息
        eGetJoinCorpApplys,
        eGetAppNoticeMsg,			//拉取应用通知消息
        eGetOfflineMsgFinished

    }

    /**
     * External-contact invitations gathered across pages until the end flag arrives.
     */
    List<OfflineExternalInvitionInItem> outerContactMsgList = new ArrayList<OfflineExternalInvitionInItem>();

    /**
     * Passed as the same argument to both the group and the session sync requests.
     */
    private int ENUM_SYNC_QGROUP_NUM_ONCE = 20;
    /**
     * Session ids whose info has already been requested during this task, so later batches do not
     * ask again for the same session.
     */
    Set<Integer> AllSessionIdsToFetchInOfflineMsg = new HashSet<Integer>();

    /**
     * The guid prefix set here appears in every switchMode log line.
     */
    public CTaskGetOfflineMsg() {
        super();
        super.setTaskGuid(TAG + "_");

    }

    /**
     * Logs the old and new stage, so every stage change shows in the log.
     */
    private void switchMode(eMode stat) {
        LogFactory.d(TAG, super.getTaskGuid() + " switchMode: " + m_mode + " -> " + stat);
        m_mode = stat;
    }

    /**
     * Advances through the stages, one per call. Stages that send a request switch mode first and
     * then Yield, so the reply handler's Wakeup starts the next stage rather than repeating this
     * one.
     */
    @Override
    public int DoWork() {

        switch (m_mode) {
            case eGetSingleOfflineMsg:
                // Runs again each time a delete reply resets the mode to this stage, so each
                // one-to-one round resets the begin time the 150-second timeout is counted from.
                super.setTaskBeginTime(System.currentTimeMillis());
                super.setTimeOutInSeconds(150L);
                // The reply arrives in onRevSingleOfflineMsg; the new id is stored so that handler
                // accepts it.
                m_nTransId = CNetFacade.GetInst().getSingleOffLineMsg();
                LogFactory.d(TAG, "eMode.eGetSingleOfflineMsg" + "  20391单人获取脱机消息 ...............");
                // The mode is set to the group stage now; onSingleDeleteOfflineChatMsg may set it
                // back to this stage to fetch another round.
                switchMode(eMode.eGetGroupOfflineMsg);
                Yield();
                break;
            case eGetGroupOfflineMsg:
                GetAllGroupOffLineMsg();
                LogFactory.d(TAG, "eMode.eGetGroupOfflineMsg" + "  20112同步群消息...............");
                switchMode(eMode.eGetSessionOfflineMsg);
                Yield();
                break;
            case eGetSessionOfflineMsg:
                GetAllSessionOffLineMsg();
                LogFactory.d(TAG, "eMode.eGetSessionOfflineMsg" + "  20212同步多人消息...............");
                switchMode(eMode.eGetOuterContactMsg);
                Yield();
                break;
            case eGetOuterContactMsg:
                getOfflineExternalInvition(); // 取脱机添加外部联系人消息 --4015
                LogFactory.d(TAG, "eMode.eGetOuterContactMsg" + "  4015取脱机添加外部联系人消息...............");
                switchMode(eMode.eGetQgroupNoticeOfflineMsg);
                Yield();

                break;
            case eGetQgroupNoticeOfflineMsg:
                sendOnGetQgroupNoticeOfflineMsg(); // 拉群相关的脱机消息  8029
                LogFactory.d(TAG, "eMode.eGetQgroupNoticeOfflineMsg" + "  8029拉群相关的群脱机消息...............");
                switchMode(eMode.eGetUnknownUserBaseInfo);
                Yield();

                break;
            case eGetUnknownUserBaseInfo:
                // Requests base info for the users collected by the invitation handler, which
                // fills userIdToPull after the earlier stages have cleared it.
                IMOApp.getApp().getUserManager().getUsersBaseInfo(userIdToPull);
                LogFactory.d(TAG, "eMode.eGetUnknownUserBaseInfo" + "  ...............");
                switchMode(eMode.eGetSessionNoticeOfflineMsg);
                // No Yield here, so the task does not wait for a reply before the next stage.
                break;

            case eGetSessionNoticeOfflineMsg:
                sendOnGetSessionNoticeOfflineMsg(); // 取脱机(多人)操作通知消息 9029
                LogFactory.d(TAG, "eMode.eGetSessionNoticeOfflineMsg" + "  9029获取多人操作通知消息...............");

                // The two helpers below are read only to log the user's corporate role flags.
                AuthorityHelper helper = LocalCacheHelper.getLocalCacheInstance().getAuthorityHepler();
                LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();

                LogFactory.e(TAG, "getOffline," + "isCreator=" + helper.getIsCorpCreator()
                        + " isAdmin=" + loginHelper.getIsAdmin()
                        + " isVerifier=" + helper.getIsCorpVerifer());
                switchMode(eMode.eGetAppNoticeMsg);
                Yield();
                break;

            case eGetAppNoticeMsg:

                // Calendar sync is triggered here with a null argument; its outcome is not awaited
                // by this task.
                CEngine.getCarlenderLogic().syncCarlenderList(null);
                // This handler is bound here rather than in BindEvents; UnbindEvents releases it.
                // It must be bound before the request below so the result is not missed.
                IMOApp.getApp().getMsgMultiFunctionManage().evt_onAppOffLineNoticesResult.Bind(this, "onAppOffLineNoticesResult");
                IMOApp.getApp().getMsgMultiFunctionManage().getOffLineWordNotices();

                switchMode(eMode.eGetOfflineMsgFinished);
                Yield();

                break;

            // Last stage: code 10 tells the main screen everything is done, then the finish flag
            // ends the task.
            case eGetOfflineMsgFinished:
                sendOnGetOfflineMsg(10); // 通知主界面
                LogFactory.d(TAG, "eMode.eGetOfflineMsgFinished" + " ...............");

                setFinishFlag(true);
                break;


            default:
                break;
        }
        return 0;
    }

    /**
     * Only wakes the task; the result and list are not used.
     */
    public void onGetJoinApplys(Integer nRet, ArrayList<NCQuryNoticeCountInItem> ls) {
        Wakeup();
    }

    /**
     * 同步群消息包 - 20112
     */
    private void GetAllGroupOffLineMsg() {
        // Starts from the update counter stored by the previous sync, so only newer group messages
        // are requested.
        long clientUc = IMOStorage.getInstance().GetQGroupMsgUc();

        // The reply arrives in onRevGroupOfflineMsg.
        m_nTransId = CNetFacade.GetInst().SyncQGroupMsg(clientUc, 0, ENUM_SYNC_QGROUP_NUM_ONCE, 0, 1);
    }

    private void GetAllSessionOffLineMsg() {
        long clientUc = IMOStorage.getInstance().GetQSessionMsgUc();

        // Same as the group sync but from the stored session counter; the reply arrives in
        // onRevSyncSessionMsg.
        m_nTransId = CNetFacade.GetInst().SyncSessionMsg(clientUc, 0, ENUM_SYNC_QGROUP_NUM_ONCE, 0, 2);
    }

    /**
     * 取脱机添加外部联系人消息-4015
     */
    private void getOfflineExternalInvition() {
        // The reply arrives in onGetOfflineExternalInvition.
        m_nTransId = CNetFacade.GetInst().getOfflineExternalInvition();
    }

    /**
     * 拉群相关的脱机消息 8029
     */
    private void sendOnGetQgroupNoticeOfflineMsg() {
        // The reply arrives in onGetQGroupNoticeOffline.
        m_nTransId = CNetFacade.GetInst().getQGroupOfflineOutPacket();
    }

    /**
     * 取脱机（多人）操作通知消息 9029
     */
    private void sendOnGetSessionNoticeOfflineMsg() {
        // The reply arrives in onGetSessionOfflineNotice.
        m_nTransId = CNetFacade.GetInst().getSessionOfflineOutPacket();
    }

    /**
     * Handles a request that got no reply. Only the request now in flight counts; the task is
     * woken first so it can go on to the next stage, then the main screen gets the code for the
     * stage that timed out.
     */
    public void onSendPackTimeOut(CommonOutPacket pack) {
        if (m_nTransId == pack.getTransId()) {
            Wakeup();
            // Commands not listed, such as the one-to-one delete request, only wake the task and
            // send no code.
            switch (pack.getCommand()) {
            case 20391:
                sendOnGetOfflineMsg(2); // 单人获取离线消息超时
                LogFactory.d(TAG, "onSendPackTimeOut" + "  20391单人获取脱机消息 ...............");
                break;
            case 20112: // 同步群消息
                sendOnGetOfflineMsg(4); // 群离线消息超时
                LogFactory.d(TAG, "onSendPackTimeOut" + "  20112同步群消息...............");
                break;
            case 20212: // 同步多人消息
                sendOnGetOfflineMsg(6); // 多人离线消息超时
                LogFactory.d(TAG, "onSendPackTimeOut" + " 20212同步多人消息...............");
                break;

            case 4015:
                sendOnGetOfflineMsg(7); // 取脱机添加外部联系人消息
                LogFactory.d(TAG, "onSendPackTimeOut" + "  4015取脱机添加外部联系人消息...............");
                break;
            case 8029:
                sendOnGetOfflineMsg(8); // 拉群相关的群脱机消息
                LogFactory.d(TAG, "onSendPackTimeOut" + "  8029拉群相关的群脱机消息...............");
                break;
            case 9029:
                sendOnGetOfflineMsg(9); // 脱机(多人)操作通知消息
                LogFactory.d(TAG, "onSendPackTimeOut" + "  9029获取多人操作通知消息...............");
                break;
            default:
                break;
            }
        }
    }

    /**
     * 发送数据给主界面
     */
    private void sendOnGetOfflineMsg(int msgType) {

        // Codes sent by this class: 1 one-to-one done, 2 one-to-one failed or timed out, 3 group
        // done, 4 group and several notice failures, 5 session done, 6 to 9 timeouts of later
        // stages, 10 all done, -3 canceled, -4 task timeout. Any exception from the listener is
        // caught and printed, so the caller goes on.
        try {
            CLogicEvtContainer.GetInst().evt_OnGetOfflineMsg.invoke(msgType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 放到结束时候在保存到数据库
    public void onRevGroupOfflineMsg(QGroupMsgSyncInPacket inpack) {
        // A null packet or one for another request is ignored.
        if (inpack != null && m_nTransId == inpack.getTransId()) {
            LogFactory.d(TAG, "onRevGroupOfflineMsg......");
            if (inpack.getErrCode() == 0) {
                boolean ifContinue = inpack.getIfContinue();
                List<GroupMsgSyncItem> msgsToSyncs = inpack.GetSyncMsgList();
                // Each page is appended; nothing is saved until the page with end flag 1.
                GroupMsgItems.addAll(msgsToSyncs);

                Iterator<GroupMsgSyncItem> iter = msgsToSyncs.iterator();
                while (iter.hasNext()) {
                    GroupMsgSyncItem item = (GroupMsgSyncItem) iter.next();
                    // Every sender is queued for a base-info request; the set drops duplicate user
                    // ids.
                    userIdToPull.add(new CUserId(item.getFromCid(), item.getFromUid()));
                }

                // End of this batch: pull user info, sort, save, apply read markers, request
                // missing groups, store the new counter, then either fetch the next batch or
                // finish.
                if (inpack.getEndFlag() == 1) {
                    //取未知用户信息
                    IMOApp.getApp().getUserManager().getUsersBaseInfo(userIdToPull);
                    userIdToPull.clear();


                    // Pages may arrive out of order, so items are sorted by server message id
                    // ascending before saving.
                    Collections.sort(GroupMsgItems,new Comparator<GroupMsgSyncItem>(){

                        @Override
                        public int compare(GroupMsgSyncItem left,
                                GroupMsgSyncItem right) {
                            // 从小到大排序
                            long lDiff=left.getSrvMsgId()-right.getSrvMsgId();
                            // The sign of the long difference gives the result, so no int cast of
                            // the difference is needed; for ids 5 and 9 the difference is -4 and
                            // the result is -1.
                            return lDiff>0?1:(lDiff==0?0:-1);
                        }
                    });
                    // This save also fills qgroupToPull with groups not yet stored locally, which
                    // the loop below then requests.
                    SaveQGroupMsgToDb(GroupMsgItems); // 保存群离线消息到数据库
                    List<CUserIsReadMsg> groupIsReadItems = inpack.getGroupIsReadItems();
                    //更新群离线自己已读消息
                    for (CUserIsReadMsg cUserIsReadMsg : groupIsReadItems) {
                        // The first argument true selects group messages; the session handler
                        // passes false.
                        IMOApp.imoStorage.updateGroupMessageReadedByMaxReadId(true, cUserIsReadMsg.getGroupId(), cUserIsReadMsg.getMaxReadMsgId());
                    }

                    // qgroupToPull is not cleared here; an id stays until onGetQGroupInfo removes
                    // it, so a group still missing is requested again in later batches.
                    for (Integer groupId : qgroupToPull) {
                        CNetFacade.GetInst().getQGroupInfoOutPacket(groupId);

                    }

                    // The counter must be stored before GetAllGroupOffLineMsg below, because that
                    // method reads it back to choose where the next batch starts.
                    UpdateQGroupMsgUcToDb(inpack.getSrvUc());
                    GroupMsgItems.clear();


                    // When the server has more, another sync request is sent and the task stays
                    // asleep; its reply comes back into this method.
                    if (ifContinue) {
                        GetAllGroupOffLineMsg();
                    } else {
                        // No more batches: wake the task for the next stage and report group
                        // completion with code 3.
                        Wakeup();

                        try {
                            for (GroupMsgSyncItem item : GroupMsgItems) {
                                int nMessageType = Functions.getMessageType(item.getMsg());
                                if (nMessageType < 10) {
                                    nMessageType = Functions.getMsgTypeByTranversing(item.getMsg());
                                }
                                if (nMessageType == 11) {
                                    IMOStorage.getInstance().
                                            updateQGroupMessageRecallFalg(item.getGroupId(),
                                            JsonUtil.getRecallMsgGuid(item.getMsg()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendOnGetOfflineMsg(3); // 群离线消息获取完成
                    }
                }
            } else {
                // A nonzero error code ends the group stage with code 4 and wakes the task.
                sendOnGetOfflineMsg(4); // 群离线消息失败,或者不需要获取离线消息
                Wakeup();
            }
        }
    }

    private void UpdateQGroupMsgUcToDb(long uc) {
        IMOStorage.getInstance().updateQGroupMsgUc(uc);
    }

    private void UpdateSessionMsgUcToDb(long uc) {
        IMOStorage.getInstance().updateSessionMsgUc(uc);
    }

    private boolean needSavePlanner(String msg) {
        return GroupSystemNoticeUtil.groupJsonNeedShow(msg);
    }

    /**
     * 保存群离线消息到数据库
     */
    private void SaveQGroupMsgToDb(List<GroupMsgSyncItem> msgs) {
        // Saves group items in order. Each message gets a type, direction, read flag and state,
        // recalls update earlier rows instead of being stored, and stored messages that are not
        // system notices update the recent-contact list and its unread notice.
        RecentContactInfo info = null;
        int recallFlag = 2;
        int nTime = 0;
        for (GroupMsgSyncItem msgItem : msgs) {
            // Per-item counter added to the millisecond timestamp, so messages sent in the same
            // second keep their order; two messages at 1000 s get 1000001 ms and 1000002 ms.
            ++nTime;
            boolean groupExist = IMOStorage.getInstance().GetIfGroupExistByGroupId(msgItem.getGroupId(), IMOStorage.QGroupBaseInfo);
            int isRead = 0;
            int groupId = msgItem.getGroupId();
            // A message for the group dialog the user has open counts as read.
            if (CEngine.getQGroupMsgManager().getCurrQGroupDialogId() == groupId) {
                isRead = 1;
            }

            // Types below 10 are derived again by traversing the message content.
            int nMessageType = Functions.getMessageType(msgItem.getMsg());
            if (nMessageType < 10) {
                nMessageType = Functions.getMsgTypeByTranversing(msgItem.getMsg());
            }

            int direction = 2;
            // Direction 1 means sent by this user, for example from another device; 2 means
            // received.
            if (msgItem.getFromUid() == EngineConst.uId) {
                direction = 1;
            }
            int nState = 0;
            // State 3 is set for type 14 and, further down, for a type 13 message whose image file
            // is not found locally; 0 otherwise.
            if (nMessageType == 14) {
                nState = 3;
            }

            // Type 10 is marked read; it is stored but skipped for the recent list by the filter
            // after the save.
            if (nMessageType == 10) {
                isRead = 1;
            } else if (nMessageType == 11) { //消息撤回
                // A recall only flags the earlier message named by its guid and is not stored
                // itself.
                IMOStorage.getInstance().updateQGroupMessageRecallFalg(groupId, JsonUtil.getRecallMsgGuid(msgItem.getMsg()));
                continue;
            }
            if (nMessageType == 13) {
                boolean imgExist = ImageUtil.checkImgFileExist(groupId, msgItem.getMsg(), true);
                if (imgExist) {
                    nState = 0;
                } else {
                    nState = 3;
                }
            }

            // Groups not in local storage are queued once each for an info request after the
            // batch.
            if (!groupExist && !qgroupToPull.contains(msgItem.getGroupId())) {
                qgroupToPull.add(msgItem.getGroupId());
            }

            // Own messages are always read.
            if (direction == 1) {
                isRead = 1;
            }

            //AT处理
            int isAtMe = 0;
            try {
                // A parse failure is printed and leaves isAtMe at 0, so the message is still
                // saved.
                isAtMe = Functions.getMessageMsgAtInfo(msgItem.getMsg());//离线消息群at信息

            } catch (Exception e2) {
                e2.printStackTrace();
            }


            String msgGuid = JsonUtil.getMessageGuid(msgItem.getMsg());
            // Only unread mentions received from someone else are recorded as at-info for the
            // group and this message guid.
            if (isAtMe == 1 && isRead == 0 && direction == 2) {
                IMOApp.getApp().getRecentContactManager().addGroupAtInfo(groupId);
                IMOStorage.getInstance().addAtInfo(groupId, msgGuid);
            }
            // The time is converted from seconds to milliseconds plus the order counter, while the
            // raw seconds value is kept as the last argument.
            QGroupMessageDBItem qGroupMessageDBItem = new QGroupMessageDBItem(groupId, msgItem.getFromCid(), msgItem.getFromUid(),
                    msgItem.getMsg(), Functions.getDate(msgItem.getTime() * 1000L + nTime), Functions.getTime(msgItem.getTime() * 1000L + nTime), nMessageType, isRead, nState, 0, msgItem.getSrvMsgId(),
                    isAtMe, msgGuid, 2, "", "", direction, msgItem.getTime());
            // Client message ids for offline group items are generated from the message time.
            qGroupMessageDBItem.setClientMsgId(CIdGenerator.getOfflineNextClientMsgId(msgItem.getTime()));
            try {

                // The row is saved before the filter, so type 10 notices are stored; a notice, an
                // empty message or a failed save then skips the recent-list and unread-notice
                // updates.
                boolean savedb = IMOApp.imoStorage.SaveQGroupMsgToDb(qGroupMessageDBItem, true);
                // 过滤系统通知
                if (nMessageType == 10 || msgItem.getMsg().length() <= 0 || !savedb) {
                    continue;
                }
                // Only messages that passed the filter reach the recent-record save and the work
                // event.
                CEngine.getQGroupMsgManager().saveRecentWrToDb(qGroupMessageDBItem);

                CLogicEvtContainer.GetInst().evt_onWorkring.invoke();

                if (nMessageType != 11) { //消息撤回
                    // Type 3 marks a group entry in the recent list; the full time string must
                    // hold a date and time separated by a space.
                    info = updateRecentMap(3, msgItem.getFromCid(), msgItem.getFromUid(),
                            msgItem.getMsg(), Functions.getFullTime(msgItem.getTime() * 1000L), isRead, groupId, nMessageType, 2, recallFlag, -1);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only unread messages raise the unread notice, using the recent entry just built.
            if (info != null && recallFlag == 2 && isRead == 0 && nMessageType != 11) {
                IMOApp.getApp().getRecentContactManager().updateNewsNotice(info);
            }
        }
    }


    /**
     * Saves session items the same way as SaveQGroupMsgToDb, with these differences: read state
     * depends on the open chat screen, task messages register their session first, and client ids
     * are set only for own messages.
     */
    private void SaveSessionMsgToDb(List<GroupMsgSyncItem> msgs) {
        RecentContactInfo info = null;
        long time = 0;
        int nRecallfalg = 2;
        for (GroupMsgSyncItem msgItem : msgs) {

            // Same per-item millisecond offset as nTime in the group save, keeping same-second
            // messages in order.
            time += 1;

            boolean sessionExist = IMOStorage.getInstance().GetIfSessionExistBySessionId(msgItem.getGroupId());

            int isRead = 0;
            int groupId = msgItem.getGroupId();

            ChatActivity chatActivity = null;
            // Read only when this session is the current one and the last screen is a chat screen
            // of chat type 3.
            if (groupId == CEngine.getSessionMsgManager().getCurSessionId()
                    && IMOApp.getApp().getLastActivity() instanceof ChatActivity) {
                chatActivity = (ChatActivity) (IMOApp.getApp().getLastActivity());
                if (chatActivity.getChatType() == 3) {
                    isRead = 1;
                }
            }

            int nMessageType = Functions.getMessageType(msgItem.getMsg());

            // Checked on the type before it is derived again, so only a directly read type 19 gets
            // here.
            if (nMessageType == 19) {
                //任务消息
                TaskParams p = MessageDataFilter.getTaskParams(msgItem.getMsg());
                // A task message whose session is unknown creates a local session bound to the
                // task id from the message, with group type 1 and message setting 0.
                SessionInfoDto sInfo = IMOStorage.getInstance().findSessionInfoDtoById(msgItem.getGroupId());
                if (sInfo == null) {
                    sInfo = new SessionInfoDto();
                    sInfo.setSessionId(msgItem.getGroupId());
                    sInfo.setMsgSettingByUI(0);
                    sInfo.setBindContent(p.webTaskId);
                    sInfo.setGroupType(1);
                    IMOStorage.getInstance().addSession(sInfo);
                }

                // When needReceTaskMsg gives false the message is skipped after its session is
                // registered.
                boolean toPull = needReceTaskMsg(msgItem.getMsg());
                if (toPull == false) {
                    continue;
                }
            }

            // Type derivation for the remaining messages, as in the group save.
            if (nMessageType < 10) {
                nMessageType = Functions.getMsgTypeByTranversing(msgItem.getMsg());
            }

            // A recall flags the earlier session message by guid and is not stored.
            if (nMessageType == 11) { //消息撤回
                IMOStorage.getInstance().updateSessionMessageRecallFalg(groupId, JsonUtil.getRecallMsgGuid(msgItem.getMsg()));
                continue;
            }

            int direction = 2;
            if (msgItem.getFromUid() == EngineConst.uId) {
                direction = 1;
            }


            int nState = 0;
            if (nMessageType == 14) {
                nState = 3;
            }

            if (nMessageType == 10) {
                isRead = 1;
            } else if (nMessageType == 11) { //消息撤回
                isRead = 1;
            }

            if (nMessageType == 13) {
                boolean imgExist = ImageUtil.checkImgFileExist(groupId, msgItem.getMsg(), true);
                if (imgExist) {
                    nState = 0;
                } else {
                    nState = 3;
                }
            }

            // Unknown sessions are queued; onRevSyncSessionMsg requests each one at most once per
            // task.
            if (!sessionExist) {
                sessionToPull.add(msgItem.getGroupId());
            }

            if (direction == 1) {
                isRead = 1;
            }

            //AT处理
            int isAtMe = 0;
            try {
                isAtMe = Functions.getMessageMsgAtInfo(msgItem.getMsg());//离线消息群at信息

            } catch (Exception e2) {
                e2.printStackTrace();
            }


            String msgGuid = JsonUtil.getMessageGuid(msgItem.getMsg());
            if (isAtMe == 1 && isRead == 0 && direction == 2) {
                IMOApp.getApp().getRecentContactManager().addGroupAtInfo(groupId);
                IMOStorage.getInstance().addAtInfo(groupId, msgGuid);
            }
            SessionMessageDBItem qGroupMessageDBItem = new SessionMessageDBItem(groupId, msgItem.getFromCid(), msgItem.getFromUid(),
                    msgItem.getMsg(), Functions.getDate(msgItem.getTime() * 1000L + time), Functions.getTime(msgItem.getTime() * 1000L + time), nMessageType, isRead, nState, 0, msgItem.getSrvMsgId(),
                    isAtMe, msgGuid, 2, "", "", direction, msgItem.getTime());
            // Only own messages get a client id: the one from the server item, or a new one when
            // it is 0.
            if (msgItem.getFromUid() == EngineConst.uId) {
                if (msgItem.getClentMsgId() == 0) {
                    qGroupMessageDBItem.setClientMsgId(CIdGenerator.GetNextClientMsgId());
                } else {
                    qGroupMessageDBItem.setClientMsgId(msgItem.getClentMsgId());
                }
            }
            try {
                // As in the group save, the row is stored first and then filtered before the
                // recent list is touched.
                boolean savedb = IMOApp.imoStorage.SaveSessionMsgToDb(qGroupMessageDBItem, true);
                // 过滤系统通知
                if (nMessageType == 10 || msgItem.getMsg().length() <= 0 || !savedb) {
                    continue;
                }
                CEngine.getSessionMsgManager().saveRecentWrToDb(qGroupMessageDBItem);

                CLogicEvtContainer.GetInst().evt_onWorkring.invoke();

                if (nMessageType != 11) { //消息撤回

                    // Type 5 marks a session entry in the recent list.
                    info = updateRecentMap(5, msgItem.getFromCid(), msgItem.getFromUid(),
                            msgItem.getMsg(), Functions.getFullTime(msgItem.getTime() * 1000L), isRead, groupId, nMessageType, 2, nRecallfalg, -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unread received messages raise the unread notice.
            if (info != null && nRecallfalg == 2 && isRead == 0 && nMessageType != 11) {
                IMOApp.getApp().getRecentContactManager().updateNewsNotice(info);
            }
        }
    }


    private boolean needReceTaskMsg(String msg) {

        return false;
    }

    /**
     * 添加数据到最近联系人里面
     */
    public RecentContactInfo updateRecentMap(int type, int fromCid, int fromUid, String message, String time,
                                             int isRead, int group_id, int contentType, int draftFlag, int recallFlag, long clientMsgId) {
        // Adds a group or session message to the recent list. The time string is split on a space
        // into date and time parts, so it must contain a space or the second index throws.
        RecentContactInfo info;
        if (fromUid == EngineConst.uId) {//自己发送的消息 | 自己在其他设备上发送的消息
            // Direction 1 is passed when the sender is this user, 2 otherwise, matching the
            // direction used when saving rows.
            info = new RecentContactInfo(type, fromCid, fromUid, group_id, 1,
                    message, time.split(" ")[0], time.split(" ")[1], contentType, draftFlag, recallFlag, clientMsgId);
        } else { //别人发送给我的消息
            info = new RecentContactInfo(type, fromCid, fromUid, group_id, 2,
                    message, time.split(" ")[0], time.split(" ")[1], contentType, draftFlag, recallFlag, clientMsgId);
        }

        // A failure in the recent manager is printed and the built entry is still returned, so the
        // caller can still raise its notice.
        try {
            IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSer(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 收到单人离线消息包回包 - 20391
     */
    public void onRevSingleOfflineMsg(GetSingleOfflineMsgInPacket pack) {
        // Handles one page of the one-to-one fetch; a page for another request id is ignored.
        if (m_nTransId == pack.getTransId()) {
            LogFactory.e(TAG, "onRevSingleOfflineMsg  20391" + ", transId:" + pack.getTransId() + " endFlag: " + pack.getEndFlag() + " msgCount:" + pack.getOfflineMsgItems().size());
            if (pack.getErrCode() == 0) {
                List<OfflineMsgItem> lsMsgs = pack.getOfflineMsgItems();
                List<CUserIsReadMsg> singleIsReadItems = pack.getSingleIsReadItems();
                for (CUserIsReadMsg cUserIsReadMsg : singleIsReadItems) {
                    // Read markers are kept per sender so they can be applied to all collected
                    // items once the last page arrives.
                    singleIsReadMsgUserlist.put(cUserIsReadMsg.getFuid(), cUserIsReadMsg.getMaxReadMsgId());
                }
                // Items from every page of this round are collected before any is saved.
                singleMsgItems.addAll(lsMsgs);
                Iterator<OfflineMsgItem> iter = lsMsgs.iterator();
                //拉取未知用户
                while (iter.hasNext()) {
                    OfflineMsgItem item = (OfflineMsgItem) iter.next();
                    userIdToPull.add(new CUserId(item.getFromcid(), item.getFromuid()));
                }

                // Keeps the highest id over all pages; for pages with 120 then 95 it stays 120.
                if (pack.getBigMsgId() > singleBigMsgId) {
                    singleBigMsgId = pack.getBigMsgId();
                }

                // Last page: the whole round is sorted, marked with read ids, saved, added to the
                // recent list and reported, then deleted on the server.
                if (pack.getEndFlag() == 1) {
                    //拉取未知用户信息
                    IMOApp.getApp().getUserManager().getUsersBaseInfo(userIdToPull);
                    userIdToPull.clear();
                    // Counted before saving so the delete decision below still sees the round's
                    // size if the save throws.
                    offlineMsgCount = singleMsgItems.size();


                    // Sorted by server message id ascending, with the same long-difference compare
                    // as the group sort.
                    Collections.sort(singleMsgItems,new Comparator<OfflineMsgItem>(){

                        @Override
                        public int compare(OfflineMsgItem left,
                                OfflineMsgItem right) {
                            long lDiff=left.getSevMsgId()-right.getSevMsgId();
                            return lDiff>0?1:(lDiff==0?0:-1);
                        }
                    });

                    boolean singleSaved = false;
                    try {
                        // Each item gets the read marker of its sender when the marker is above
                        // zero; senders without one are left as they are.
                        if (singleIsReadMsgUserlist.size() > 0) {
                            for (OfflineMsgItem msgItem : singleMsgItems) {
                                int fromUid = msgItem.getFromuid();
                                Long maxReadId = singleIsReadMsgUserlist.get(fromUid);
                                if (maxReadId != null && maxReadId > 0) {
                                    msgItem.setMaxReadId(maxReadId);
                                }
                            }
                        }
                        // singleSaved becomes true only if this save returns without throwing,
                        // which gates the server delete.
                        IMOStorage.getInstance().addMessagesForSingleOffline(singleMsgItems);
                        singleSaved = true;

                        CLogicEvtContainer.GetInst().evt_onWorkring.invoke();
                        addAllToRecent(singleMsgItems);


                        for (OfflineMsgItem offlineMsgItem : singleMsgItems) {
                            if (offlineMsgItem.getType() == 11) {
                                // For a recall the chat partner is the recipient when this user
                                // sent the message and the sender otherwise.
                                IMOStorage.getInstance().updateSingleMessageRecallFalg(offlineMsgItem.getFromuid() == EngineConst.uId ? offlineMsgItem.getToUid() : offlineMsgItem.getFromuid(),
                                        JsonUtil.getRecallMsgGuid(offlineMsgItem.getMsg()));
                            }
                        }

                    } catch (Exception e) {
                        LogFactory.e(TAG, "save failed!");
                        e.printStackTrace();
                    }


                    // Code 1 is sent only when the round brought messages.
                    if (singleMsgItems.size() > 0) {
                        sendOnGetOfflineMsg(1); // 单人离线消息获取完成
                    }
                    // Deleting reuses m_nTransId, so onSingleDeleteOfflineChatMsg accepts the
                    // reply; the task stays asleep until then.
                    if (offlineMsgCount > 0 && singleSaved) {
                        // 删除服务器上已取到的脱机消息
                        m_nTransId = CNetFacade.GetInst().deleteSingleOffLineMsg(singleBigMsgId);
                    } else {
                        // An empty round or a failed save wakes the task straight into the group
                        // stage with nothing deleted.
                        Wakeup();
                    }
                }

            } else {
                sendOnGetOfflineMsg(2);  // 单人离线消息失败,或者不需要获取离线消息
                Wakeup();
            }
        }
    }

    /**
     * Adds each one-to-one message, except recalls, to the recent list under the chat partner and
     * raises the unread notice for it.
     */
    private void addAllToRecent(List<OfflineMsgItem> msgItems2) {
        RecentContactInfo info = null;
        for (OfflineMsgItem msgItem : msgItems2) { //向最近联系人中添加数据
            int Recallflag = 2;

            // For own messages the partner is the recipient and the direction is 1; otherwise the
            // sender with direction 2.
            if (msgItem.getFromuid() == EngineConst.uId) {

                if (msgItem.getType() != 11) { //消息撤回
                    info = addSingleChatRecent(msgItem.getToUid(), msgItem.getToCid(), msgItem.getMsg(),
                            (int) msgItem.getTime(), 1, msgItem.getType(), 2, Recallflag, -1);
                }
            } else {
                if (msgItem.getType() != 11) { //消息撤回

                    info = addSingleChatRecent(msgItem.getFromuid(), msgItem.getFromcid(), msgItem.getMsg(),
                            (int) msgItem.getTime(), 2, msgItem.getType(), 2, Recallflag, -1);
                }
            }

            // info keeps the last entry built, and recalls are excluded from the notice.
            if (info != null && Recallflag == 2 && msgItem.getType() != 11) {
                IMOApp.getApp().getRecentContactManager().updateNewsNotice(info);
            }
        }
    }

    /**
     * Builds a type 1 recent entry for a one-to-one chat from a time in seconds; on failure it
     * returns null, or the entry built before the failure.
     */
    private RecentContactInfo addSingleChatRecent(int uid, int cid, String content, int time, int msgDirection, int type, int draftflag, int recallFlag, int clientMsgid) {

        RecentContactInfo info = null;
        try {

            // Group id 0 is passed because one-to-one entries have no group.
            info = new RecentContactInfo(1, cid, uid, 0, msgDirection,
                    content, Functions.getDate(time * 1000L), Functions.getTime(time * 1000L), type, draftflag, recallFlag, clientMsgid);

            // Own messages and received messages go to different recent-manager methods.
            if (msgDirection == 1) {//说明是自己发送的消息-自己在其他设备上发送的消息
                IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(info);
            } else {                  //别人发送给我的消息
                IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromRecv(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 删除单人离线消息包回包
     */
    public void onSingleDeleteOfflineChatMsg(SingleDeleteOffLineChatMsgInPacket pack) {
        // Handles the delete reply for the round just saved; replies for other requests are
        // ignored.
        if (m_nTransId == pack.getTransId()) {
            if (pack.getErrCode() == 0) {
                //清空离线数据
                if (singleMsgItems.size() != 0) {
                    singleMsgItems.clear();
                    singleIsReadMsgUserlist.clear();
                    offlineMsgCount = 0;
                    userIdToPull.clear();
                    m_mode = eMode.eGetSingleOfflineMsg;
                    singleBigMsgId = 0;
                }

                LogFactory.d(TAG, " 删除单人脱机消息成功 ," + "最大消息id = " + pack.getDeleteBigMsgId());
            }
            // The task is woken even when the delete failed; the mode then stays at the group
            // stage.
            Wakeup();
        }
    }


    /**
     * Sessions seen during saving that are not stored locally.
     */
    Set<Integer> sessionToPull = new HashSet<Integer>();
    /**
     * Groups not stored locally; an id is removed when its group info reply succeeds.
     */
    Set<Integer> qgroupToPull = new HashSet<Integer>();
    /**
     * Users whose base info is requested; filled by several handlers and cleared after each
     * request.
     */
    Set<CUserId> userIdToPull = new HashSet<CUserId>();

    /**
     * 取脱机添加外部联系人消息包回包-4015
     *
     * @param inPacket
     */
    public void onGetOfflineExternalInvition(GetOfflineExternalInvitionInPacket inPacket) {
        // This handler does not compare the transaction id, so any invitation reply is accepted.
        LogFactory.d(TAG, "onGetOfflineExternalInvition  4015取脱机添加外部联系人消息...............");
        if (inPacket != null) {
            if (inPacket.getErrCode() == 0) {
                //①通知UI处理
                outerContactMsgList.addAll(inPacket.getmOfflines());

                // Pages are appended until the end flag, then every sender is queued for a
                // base-info request.
                if (inPacket.getEndFlag() == 1) {

                    Iterator<OfflineExternalInvitionInItem> iter = outerContactMsgList.iterator();
                    //拉取未知用户
                    while (iter.hasNext()) {
                        OfflineExternalInvitionInItem item = (OfflineExternalInvitionInItem) iter.next();
                        // These users are requested in the eGetUnknownUserBaseInfo stage that
                        // follows.
                        userIdToPull.add(new CUserId(item.getFromCid(), item.getFromuid()));
                    }

                    try {
                        // The whole gathered list is passed to listeners as an array, together
                        // with the value 1.
                        CLogicEvtContainer.GetInst().evt_OuterContactMsg.invoke(outerContactMsgList.toArray(new OfflineExternalInvitionInItem[outerContactMsgList.size()]), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The task is woken only after the last page; a failure wakes it with code 4
                    // instead.
                    Wakeup();
                }
            } else {
                sendOnGetOfflineMsg(4);
                Wakeup();
            }
        }
    }

    /**
     * 拉群相关的脱机消息包回包-8029
     *
     * @param inPacket
     */
    public void onGetQGroupNoticeOffline(GetQGroupOfflineInPacket inPacket) {
        // Only the reply to the current request is handled.
        if (m_nTransId == inPacket.getTransId()) {
            LogFactory.d(TAG, "onGetQGroupNoticeOffline  8029拉群相关的群脱机消息...............");
            if (inPacket != null) {
                // An empty or missing list wakes the task at once with no code sent.
                if (inPacket.getQgroupOfflines() != null && inPacket.getQgroupOfflines().length > 0) {
                    if (inPacket.getRet() == 0) {
                        //①通知群数据
                        QgroupOffline[] mQgroupOfflines = inPacket.getQgroupOfflines();
                        for (int i = 0; i < mQgroupOfflines.length; i++) {
                            QgroupOffline mQgroupOffline = mQgroupOfflines[i];
                            try {
                                CLogicEvtContainer.GetInst().evt_QGroupOffLineMsg.invoke(mQgroupOffline);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Each entry is forwarded as it arrives; the task waits for the page with
                        // end flag 1.
                        if (inPacket.getEndFlag() == 1) {
                            Wakeup();
                        }

                    } else {
                        // A nonzero return wakes the task and sends code 4.
                        Wakeup();
                        sendOnGetOfflineMsg(4);
                    }
                } else {
                    Wakeup();
                }
            }
        }
    }

    /**
     * 脱机(多人)操作通知消息 回包-9029
     *
     * @param inpack
     */
    public void onGetSessionOfflineNotice(GetSessionsOfflineInPacket inpack) {
        // Handles session operation notices; an empty or missing list wakes the task at once.
        LogFactory.e(TAG, "onGetSessionOfflineNotice  ...............");
        if (inpack != null) {
            if (m_nTransId == inpack.getTransId()) {

                if (inpack.getSessionsOfflines() == null || inpack.getSessionsOfflines().length == 0) {
                    Wakeup();
                    return;
                }
                LogFactory.e(TAG, "onGetSessionOfflineNotice  ...............");

                SessionsOffline[] mSessionsOfflines = inpack.getSessionsOfflines();
                if (inpack.getRet() == 0) {
                    for (int i = 0; i < mSessionsOfflines.length; i++) {
                        SessionsOffline mSessionsOffline = mSessionsOfflines[i];

                        // Each notice is added to the session manager and then deleted on the
                        // server by its message id.
                        CEngine.getSessionMsgManager().addMultioPerationNotice(mSessionsOffline.getSessionid(), mSessionsOffline.getUid(),
                                mSessionsOffline.getCid(), mSessionsOffline.getText());
                        int[] msgIds = new int[1];
                        msgIds[0] = mSessionsOffline.getMsg_id();
                        // One delete request per notice, each with a count of 1 and a single id.
                        CNetFacade.GetInst().deleteSessionOfflineOutPacket(1, msgIds);
                    }

                    // Waits for the end flag before waking; a nonzero return sends code 4 and
                    // wakes.
                    if (inpack.getEndFlag() == 1) {
                        Wakeup();
                    }
                } else {
                    sendOnGetOfflineMsg(4);
                    Wakeup();
                }
            }
        }
    }

    /**
     * Handles session sync pages in the same way as onRevGroupOfflineMsg, storing the session
     * counter and asking for another batch while the server has more.
     */
    public void onRevSyncSessionMsg(SessionMsgSyncInPacket inPacket) {
        if (inPacket != null && m_nTransId == inPacket.getTransId()) {
            if (inPacket.getErrCode() == 0) {
                // Read markers are taken from this page only and applied after the save on the
                // last page.
                boolean ifContinue = inPacket.getIfContinue();
                List<GroupMsgSyncItem> msgsToSyncs = inPacket.GetSyncMsgList();
                sessionMsgItems.addAll(msgsToSyncs);
                List<CUserIsReadMsg> groupIsReadItems = inPacket.getGroupIsReadItems();

                Iterator<GroupMsgSyncItem> iter = msgsToSyncs.iterator();
                while (iter.hasNext()) {
                    GroupMsgSyncItem item = (GroupMsgSyncItem) iter.next();
                    userIdToPull.add(new CUserId(item.getFromCid(), item.getFromUid()));
                }

                if (inPacket.getEndFlag() == 1) {
                    //取未知用户信息
                    IMOApp.getApp().getUserManager().getUsersBaseInfo(userIdToPull);
                    userIdToPull.clear();
                    // Sorted by server message id ascending before saving, like the group batch.
                    Collections.sort(sessionMsgItems,new Comparator<GroupMsgSyncItem>(){

                        @Override
                        public int compare(GroupMsgSyncItem left,
                                GroupMsgSyncItem right) {
                            // 从小到大排序
                            long lDiff=left.getSrvMsgId()-right.getSrvMsgId();
                            return lDiff>0?1:(lDiff==0?0:-1);
                        }
                    });
                    SaveSessionMsgToDb(sessionMsgItems); // 保存多人离线消息到数据库

                    //更新多人离线自己已读消息
                    for (CUserIsReadMsg cUserIsReadMsg : groupIsReadItems) {
                        // The first argument false selects session messages.
                        IMOApp.imoStorage.updateGroupMessageReadedByMaxReadId(false, cUserIsReadMsg.getGroupId(), cUserIsReadMsg.getMaxReadMsgId());
                    }

                    // Each unknown session is requested once per task;
                    // AllSessionIdsToFetchInOfflineMsg remembers ids already requested over all
                    // batches.
                    for (Integer nGroupId : sessionToPull) {
                        if (!AllSessionIdsToFetchInOfflineMsg.contains(nGroupId)) {
                            CNetFacade.GetInst().getSessionInfoOutPacket(nGroupId);
                            AllSessionIdsToFetchInOfflineMsg.add(nGroupId);
                        }
                    }

                    // Cleared after each batch, unlike qgroupToPull.
                    sessionToPull.clear();
                    // Stored before GetAllSessionOffLineMsg below, which reads it to start the
                    // next batch.
                    UpdateSessionMsgUcToDb(inPacket.getSrvUc());
                    sessionMsgItems.clear();
                    if (ifContinue) {
                        GetAllSessionOffLineMsg();
                    } else {
                        Wakeup();

                        try {
                            for (GroupMsgSyncItem item : GroupMsgItems) {
                                int nMessageType = Functions.getMessageType(item.getMsg());
                                if (nMessageType < 10) {
                                    nMessageType = Functions.getMsgTypeByTranversing(item.getMsg());
                                }
                                if (nMessageType == 11) {
                                    IMOStorage.getInstance().
                                            updateSessionMessageRecallFalg(item.getGroupId(),
                                            JsonUtil.getRecallMsgGuid(item.getMsg()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // No more batches: the task is woken and the main screen gets code 5.
                        sendOnGetOfflineMsg(5); // 多人离线消息获取完成
                    }
                }
            } else {
                sendOnGetOfflineMsg(2);
                Wakeup();
            }
        }
    }

    /**
     * A successful group info reply removes that group from the pending set; this handler does not
     * check the transaction id.
     */
    public void onGetQGroupInfo(GetQGroupInfoInPacket inpack) {
        if (inpack.getRet() == 0) {
            if (qgroupToPull != null) {
                qgroupToPull.remove(inpack.getQgroup_id());
            }

        }

    }

    /**
     * Wakes the task into the finished stage whatever the result code.
     */
    public void onAppOffLineNoticesResult(Integer nRet) {

        Wakeup();

    }

    /**
     * 向CoreEvent容器 解除事件绑定
     */
    @Override
    public void UnbindEvents() {
        // Releases every handler bound in BindEvents plus the app notice handler bound during the
        // app notice stage.
        CEventContainer.GetInst().evt_OnRevSingleOfflineMsg.UnBind(this);
        CEventContainer.GetInst().evt_OnSingleDeleteOfflineChatMsg.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
        CEventContainer.GetInst().evt_OnRevSyncGroupMsg.UnBind(this);

        CEventContainer.GetInst().evt_OnGetGetOfflineExternalInvition.UnBind(this);//取脱机添加外部联系人消息
        CEventContainer.GetInst().evt_onQGroupNoticeOffline.UnBind(this); //拉群相关的脱机消息
        CEventContainer.GetInst().evt_OnGetQGroupInfo.UnBind(this); //取群信息回包
        CEventContainer.GetInst().evt_onSessionsNoticeOffline.UnBind(this);//脱机(多人)操作通知消息包
        CEventContainer.GetInst().evt_OnRevSyncSessionMsg.UnBind(this); //多人离线消息
        CLogicEvtContainer.GetInst().evt_OnGetOfflineNotice.UnBind(this);

        IMOApp.getApp().getMsgMultiFunctionManage().evt_onAppOffLineNoticesResult.UnBind(this);
    }

    /**
     * 向CoreEvent容器 绑定事件
     *
     * @return 是否绑定成功
     */
    @Override
    public boolean BindEvents() {
        // Each binding names the handler method by string, so renaming a handler needs the same
        // change here.
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");
        CEventContainer.GetInst().evt_OnRevSingleOfflineMsg.Bind(this, "onRevSingleOfflineMsg");
        CEventContainer.GetInst().evt_OnSingleDeleteOfflineChatMsg.Bind(this, "onSingleDeleteOfflineChatMsg");

        CEventContainer.GetInst().evt_OnRevSyncGroupMsg.Bind(this, "onRevGroupOfflineMsg");

        CEventContainer.GetInst().evt_OnGetGetOfflineExternalInvition.Bind(this, "onGetOfflineExternalInvition");//取脱机添加外部联系人消息

        CEventContainer.GetInst().evt_OnRevSyncSessionMsg.Bind(this, "onRevSyncSessionMsg");//多人离线消息
        CEventContainer.GetInst().evt_onQGroupNoticeOffline.Bind(this, "onGetQGroupNoticeOffline");//拉群相关的脱机消息
        CEventContainer.GetInst().evt_onSessionsNoticeOffline.Bind(this, "onGetSessionOfflineNotice");//脱机(多人)操作通知消息包
        CEventContainer.GetInst().evt_OnGetQGroupInfo.Bind(this, "onGetQGroupInfo"); //取群信息
        return false;
    }

    @Override
    public void onTaskTimeout() {
        // Task timeout is reported with code -4.
        sendOnGetOfflineMsg(-4);
    }

    @Override
    public void onTaskCanceled() {
        try {
            // Cancellation is reported with code -3.
            sendOnGetOfflineMsg(-3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
