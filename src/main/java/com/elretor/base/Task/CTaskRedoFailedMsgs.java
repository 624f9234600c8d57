/*
 * Retries work that failed to reach the server: failed outgoing chat messages and attendance
 * remarks whose upload failed. The first DoWork call runs three message passes in turn (single
 * chats, sessions, then QGroups) and then re-submits the failed remarks. Each message pass sorts
 * its failed messages by client message id. A pass skips messages that are still loading. Messages
 * past the resend window are marked failed, removed from the failed store and reported to
 * listeners. The rest are handed to the redo manager when the network is up. Remark results come
 * back through onUpdateRemarkResult, bound in BindEvents, which writes the upload flag to storage.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.common.CommonConst;
import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.module.signwork.CAttendenceRecord;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CTaskRedoFailedMsgs extends CBaseTask {

    private final static String TAG = "CTaskRedoFailedMsgs";
    /**
     * Starts as eReDoFailMsg and switches to eReDoFailMsgFinished on the first DoWork, so the
     * retry pass runs at most once per task instance.
     */
    private eMode m_mode;

    public CTaskRedoFailedMsgs() {
        super();
        // Every instance gets this same guid string.
        super.setTaskGuid("CTaskRedoFailedMsgs_");
        m_mode = eMode.eReDoFailMsg;
    }

    @Override
    public int DoWork() {
        if (m_mode == eMode.eReDoFailMsg) {
            LogFactory.d(TAG, "CTaskRedoFailedMsgs dowork");
            // The mode is switched before the passes run, so a later DoWork call only returns 0,
            // even if a pass below throws.
            m_mode = eMode.eReDoFailMsgFinished;
            // The four steps run in this fixed order, and the finish flag is set only after all of
            // them return.
            reSendSingleFaileChatMsg();
            reSendSessionFaileChatMsg();
            reSendQgroupFaileChatMsg();
            reUploadFailedMark();
            setFinishFlag(true);
        }
        return 0;
    }

    /**
     * Loads failed single-chat messages and handles each in ascending client-id order. A message
     * is skipped if it is loading, expired if it is past the resend window, and otherwise resent
     * if the network is available.
     */
    private void reSendSingleFaileChatMsg() {
        java.util.List<MessageInfo> lsMsgs = null;
        lsMsgs = IMOApp.imoStorage.getRecentFailedMessages(-1);
        if (lsMsgs != null && lsMsgs.size() > 0) {
            LogFactory.e(TAG, "size=" + lsMsgs.size());
            // Returns the sign of the long difference rather than casting it to int. For ids 12
            // and 9 the difference is 3, so 1 is returned and 9 is handled first.
            Collections.sort(lsMsgs, new Comparator<MessageInfo>() {
                @Override
                public int compare(MessageInfo lhs, MessageInfo rhs) {
                    long lDiff = lhs.getClentMsgId() - rhs.getClentMsgId();
                    return lDiff > 0 ? 1 : (lDiff == 0 ? 0 : -1);
                }
            });
            for (MessageInfo msg : lsMsgs) {
                // isRecent returns true for any date, so every listed message reaches the checks
                // below.
                if (isRecent(msg.getDate())) {
                    LogFactory.d(TAG, "reSendSingleFaileChatMsg msgguid = " + msg.getMsgGuid());
                    // The conversation type code goes in the upper 32 bits and the id is OR'ed
                    // into the lower bits. Type 1 is single chat, so uid 5 gives 4294967301.
                    long lKey = 1L << 32 | msg.getUid();
                    // A message already in flight for this key and guid is left alone so it is not
                    // sent twice.
                    if (CLogicApi.isLoading(lKey, msg.getMsgGuid()) == true) {
                        LogFactory.e(TAG, "reSendSingleFaileChatMsg isLoading msgguid = " + msg.getMsgGuid());
                        continue;
                    } else {
                        // Expiry first writes the failed flag, then deletes the failed-store entry
                        // under type code 1, then notifies send-flag and status listeners. Code 1
                        // matches the key's type.
                        if (Functions.isNeedUpdateMsgStatus(msg.getDate(), msg.getTime())) {
                            LogFactory.d(TAG, "消息超过重发规定的时间  single " + msg.getMsgGuid());
                            IMOStorage.getInstance().updateMessageFailed(msg.getUid(), msg.getClentMsgId(), 1);
                            IMOStorage.getInstance().delFailedMsg(1, msg.getUid(), msg.getClentMsgId());
                            try {
                                // The catch keeps a listener failure from stopping the UI status
                                // update and the rest of the loop.
                                CLogicEvtContainer.GetInst().evt_OnUpdateMsgSendFlag.invoke(1, msg.getClentMsgId(),msg.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            updateRecentActivityUi(lKey, 1, msg.getClentMsgId());
                        }else if(ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getApp())) {
                            LogFactory.e(TAG, "reSendSingleFaileChatMsg send msgguid = " + msg.getMsgGuid());
                            // Only messages with direction 1 are handed to the redo manager; all
                            // others stay as they are.
                            if(msg.getDirection() == 1){
                                IMOApp.getApp().getRedoMsgManager().reSendSingleChatMsg(msg);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Same flow as the single-chat pass, but with type code 3 and the group id as the key's low
     * bits. The explicit continue after expiry keeps an expired message from falling through to
     * the resend.
     */
    private void reSendSessionFaileChatMsg() {
        ArrayList<SessionMessageDBItem> arrMsgs = IMOApp.imoStorage.getRecentGroupFailMsgs(false, SessionMessageDBItem.class, -1);
        if (arrMsgs != null && arrMsgs.size() > 0) {
            LogFactory.d(TAG, "reSendSessionFaileChatMsg() 大小= " + arrMsgs.size());
            // Copied into a list of the GroupMsgDbItem base type, which the sort, the loop and the
            // resend call below all work on.
            List<GroupMsgDbItem> sessionMessages = new ArrayList<>();
            for (int i = 0; i < arrMsgs.size(); i++) {
                sessionMessages.add(arrMsgs.get(i));
            }
            Collections.sort(sessionMessages, new Comparator<GroupMsgDbItem>() {
                @Override
                public int compare(GroupMsgDbItem lhs, GroupMsgDbItem rhs) {
                    long lDiff = lhs.getClientMsgId() - rhs.getClientMsgId();
                    return lDiff > 0 ? 1 : (lDiff == 0 ? 0 : -1);
                }
            });
            for (GroupMsgDbItem sessionMsg : sessionMessages) {
                if (isRecent(sessionMsg.getDate())) {
                    LogFactory.d(TAG, "reSendSessionFaileChatMsg msgguid = " + sessionMsg.getMsgGuid());
                    // Type code 3 marks a session; group id 7 gives 12884901895.
                    long lKey = 3L << 32 | sessionMsg.getGroupId();
                    if (CLogicApi.isLoading(lKey, sessionMsg.getMsgGuid()) == true) {
                        LogFactory.e(TAG, "reSendSessionFaileChatMsg isLoading msgguid = " + sessionMsg.getMsgGuid());
                        continue;
                    } else {
                        if (Functions.isNeedUpdateMsgStatus(sessionMsg.getDate(), sessionMsg.getTime())) {
                            LogFactory.d(TAG, "消息超过重发规定的时间 sesion " + sessionMsg.getMsgGuid());
                            IMOStorage.getInstance().updateSessionMessageFailed(sessionMsg.getGroupId(), sessionMsg.getClientMsgId(), 1);
                            IMOStorage.getInstance().delFailedMsg(3, sessionMsg.getGroupId(), sessionMsg.getClientMsgId());
                            try {
                                CLogicEvtContainer.GetInst().evt_OnUpdateMsgSendFlag.invoke(3, sessionMsg.getClientMsgId(), sessionMsg.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            updateRecentActivityUi(lKey, 1, sessionMsg.getClientMsgId());
                            // Without this continue, an expired message would still reach the
                            // network resend below.
                            continue;
                        }

                    }

                    if (ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getApp())) {
                        LogFactory.e(TAG, "reSendSessionFaileChatMsg send msgguid = " + sessionMsg.getMsgGuid());
                        if(sessionMsg.getDirection() == 1){
                            IMOApp.getApp().getRedoMsgManager().reSendSessionChatMsg(sessionMsg);
                        }

                    }

                }
            }
        }
    }

    /**
     * Mirrors the session pass for QGroups, using type code 2 in the key, in delFailedMsg and in
     * the send-flag event, and updateQGroupMessageFailed for storage.
     */
    private void reSendQgroupFaileChatMsg() {
        ArrayList<QGroupMessageDBItem> arrMsgs = IMOApp.imoStorage.getRecentGroupFailMsgs(true, QGroupMessageDBItem.class, -1);
        if (arrMsgs != null && arrMsgs.size() > 0) {
            LogFactory.d(TAG, "reSendQgroupFaileChatMsg() 大小= " + arrMsgs.size());
            List<GroupMsgDbItem> groupMessages = new ArrayList<>();
            for (int i = 0; i < arrMsgs.size(); i++) {
                groupMessages.add(arrMsgs.get(i));
            }

            Collections.sort(groupMessages, new Comparator<GroupMsgDbItem>() {
                @Override
                public int compare(GroupMsgDbItem lhs, GroupMsgDbItem rhs) {
                    long lDiff = lhs.getClientMsgId() - rhs.getClientMsgId();
                    return lDiff > 0 ? 1 : (lDiff == 0 ? 0 : -1);
                }
            });
            for (GroupMsgDbItem groupMsg : groupMessages) {
                if (isRecent(groupMsg.getDate())) {
                    LogFactory.d(TAG, "reSendQgroupFaileChatMsg msgguid = " + groupMsg.getMsgGuid());

                    // Type code 2 marks a QGroup; group id 7 gives 8589934599.
                    long lKey = 2L << 32 | groupMsg.getGroupId();

                    if (CLogicApi.isLoading(lKey, groupMsg.getMsgGuid()) == true) {
                        LogFactory.d(TAG, "reSendQgroupFaileChatMsg isLoading = " + groupMsg.getMsgGuid());
                        continue;

                    } else {
                        if (Functions.isNeedUpdateMsgStatus(groupMsg.getDate(), groupMsg.getTime())) {
                            LogFactory.e(TAG, "消息超过重发规定的时间 qgroup " + groupMsg.getMsgGuid());
                            IMOStorage.getInstance().updateQGroupMessageFailed(groupMsg.getGroupId(), groupMsg.getClientMsgId(), 1);
                            IMOStorage.getInstance().delFailedMsg(2, groupMsg.getGroupId(), groupMsg.getClientMsgId());
                            try {
                                CLogicEvtContainer.GetInst().evt_OnUpdateMsgSendFlag.invoke(2, groupMsg.getClientMsgId(), groupMsg.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            updateRecentActivityUi(lKey, 1, groupMsg.getClientMsgId());
                            continue;
                        }

                    }
                    if (ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getApp())) {
                        LogFactory.e(TAG, "reSendQgroupFaileChatMsg send = " + groupMsg.getMsgGuid());
                        if(groupMsg.getDirection() == 1){
                            IMOApp.getApp().getRedoMsgManager().reSendQgroupChatMsg(groupMsg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-submits every attendance record whose upload failed, each with its own stored mark.
     * Nothing happens for a null or empty list.
     */
    private void reUploadFailedMark() {
        ArrayList<CAttendenceRecord> records = IMOStorage.getInstance().getUploadFailedAttRecord();
        if (records == null || records.isEmpty()) {
            return;
        }
        LogFactory.e(TAG, "reUploadFailedMark...");
        for (CAttendenceRecord record : records) {
            // Results are not read here; they arrive through evt_onUpdateRemarkResult and are
            // stored by onUpdateRemarkResult.
            IMOApp.getApp().getElecAttLogic().updateRemark(record, record.getMark());
        }
    }

    /**
     * Writes the upload flag for a record. Records with a record id are looked up by that id.
     */
    private void updateRemarkInDb(CAttendenceRecord record, int success) {

        LogFactory.e(TAG, "redo,reupload mark,id=" + record.getRecordId() + ",success=" + success);
        // A record id of 0 cannot identify the row, so the local database id is used instead.
        if (record.getRecordId() == 0) {
            IMOStorage.getInstance().updateAttendenceUploadFlagByDbId(record.getDbId(), success);
        } else {
            IMOStorage.getInstance().updateAttendenceUploadFlag(record.getRecordId(), success);
        }
    }

    /**
     * Maps the remark result to an upload flag: retCode 0 stores 1, and any other code, for
     * example 5, stores 0.
     */
    public void onUpdateRemarkResult(Integer taskId, Integer recordId, Integer retCode, final CAttendenceRecord record) {
        if (retCode == 0) {
            updateRemarkInDb(record, 1);
        } else {
            updateRemarkInDb(record, 0);
        }
    }

    @Override
    public boolean BindEvents() {
        super.BindEvents();
        // The handler is named by string, so this string and the method name must stay in step.
        // UnbindEvents releases the binding.
        IMOApp.getApp().getElecAttLogic().evt_onUpdateRemarkResult.Bind(this, "onUpdateRemarkResult");
        return true;
    }

    @Override
    public void UnbindEvents() {
        super.UnbindEvents();
        IMOApp.getApp().getElecAttLogic().evt_onUpdateRemarkResult.UnBind(this);
    }

    /**
     * Two states only: retry pending, or retry already done for this instance.
     */
    private enum eMode {
        eReDoFailMsg,
        eReDoFailMsgFinished
    }

    /**
     * Ignores the date and always returns true.
     */
    private boolean isRecent(String sDate) {
        return true;
    }

    /**
     * Packs the key, status and client id into a MsgStatus and fires evt_OnMsgStatusChange.
     * Exceptions are swallowed so the calling loop carries on.
     */
    private void updateRecentActivityUi(long lKey, int nSendStatus, long lClientMsgId) {
        try {
            CommonConst.MsgStatus st = new CommonConst.MsgStatus();
            st.nMsgStatus = nSendStatus;
            st.lClientMsgId = lClientMsgId;
            st.lKey = lKey;
            CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
