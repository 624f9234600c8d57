/*
 * Runs a single pass that retries failed chat messages and re-uploads sign marks that were not
 * uploaded. On the first DoWork call it moves to the finished state, then handles single chats,
 * sessions and qgroups in that order, each sorted by ascending client message id. For each message
 * it skips one whose task is already running and marks an expired one failed in storage and
 * reports it. It resends the rest through the redo message manager when the network is connected
 * and the direction is 1. Upload outcomes arrive through onUpdateRemarkResult, which BindEvents
 * registers, and are written back as the record's upload flag.
 */
package com.elretor.task2;

import com.elretor.common.CommonConfig;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentChatItem;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.global.IMOApp;
import com.elretor.module.signwork.SignRecord;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RedoFailedMsgTask extends BaseTask {
    /**
     * DoWork does work only in eReDoFailMsg; the other state makes later calls return at once.
     */
    private enum RedoState {
        eReDoFailMsg, eReDoFailMsgFinished;
    }
    private RedoState state = RedoState.eReDoFailMsg;
    
    public RedoFailedMsgTask(){
        super.setTaskGuid("CTaskRedoFailedMsgs_");
    }
    
    @Override
    public int DoWork() {
        if(state == RedoState.eReDoFailMsg) {
            AppLog.logDebug("CTaskRedoFailedMsgs","CTaskRedoFailedMsgs dowork");
            // The state changes before the work starts, so a later DoWork call does not repeat the
            // pass even if one of the steps throws.
            state = RedoState.eReDoFailMsgFinished;
            redoSingleMessages();
            redoSessionMessages();
            redoQgroupMessages();
            reuploadMarks();
            setFinishFlag(true);
        }
        return 0;
    }
    
   

    private void redoSingleMessages() {
        ArrayList<MessageInfo> singleFailedMsgs = IMOApp.imoStorage.getTargetMsgIds(-1);
        if (singleFailedMsgs != null && singleFailedMsgs.size() > 0) {
            AppLog.logError("CTaskRedoFailedMsgs","size="+singleFailedMsgs.size());
            // Sorts the returned list in place with MsgTimeComparator.
            Collections.sort(singleFailedMsgs, new MsgTimeComparator(this));
            for (MessageInfo msgInfo : singleFailedMsgs) {
                // canResend returns true for every date, so this check never skips a message.
                if (!canResend(msgInfo.getDate())){
                    continue;
                }
                AppLog.logDebug("CTaskRedoFailedMsgs","reSendSingleFaileChatMsg msgguid = "+msgInfo.getMsgGuid());
                // Packs the chat kind into the high 32 bits and the uid into the low bits. Single
                // chats use 1, qgroups 2 and sessions 3, the same codes sent to setServerMsgId and
                // msgSendFailedEvent. For uid 5 this gives 0x100000005.
                long taskid = (1L << 32)|msgInfo.getUid();
                // A message whose task is already running is left alone, so it is not sent twice.
                if(TaskScheduler.isTaskRunning(taskid, msgInfo.getMsgGuid())){
                    AppLog.logError("CTaskRedoFailedMsgs","reSendSingleFaileChatMsg isLoading msgguid = "+msgInfo.getMsgGuid());
                    continue;
                }
               
                // An expired message is never resent. It is flagged failed, its server message id
                // is set, and listeners are told through msgSendFailedEvent and
                // notifyResendResult.
                if(AppUtils.isDateTimeExpired(msgInfo.getDate(), msgInfo.getTime())){
                    AppLog.logDebug("CTaskRedoFailedMsgs", "消息超过重发规定的时间  single "+msgInfo.getMsgGuid());
                    ChatDataManager.getInstance().saveFailedFlag(msgInfo.getUid(), msgInfo.getClientMsgId(),1);
                    ChatDataManager.getInstance().setServerMsgId(1, msgInfo.getUid(), msgInfo.getClientMsgId());
                    try{
                        // A failing listener is caught here, so notifyResendResult still runs and
                        // the loop goes on.
                        CallbackRegistry.getInstance().msgSendFailedEvent.invoke(Integer.valueOf(1), Long.valueOf(msgInfo.getClientMsgId()), Integer.valueOf(msgInfo.getType()));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    notifyResendResult(taskid, 1,
                            msgInfo.getClientMsgId());
                    continue;
                }
                // Without a network the message is left as it is for a later pass, and only
                // messages with direction 1 are resent.
                if (ConnectionChangeReceiver.isNetworkConnected(IMOApp.getInstance())) {
                    AppLog.logError("CTaskRedoFailedMsgs", "reSendSingleFaileChatMsg send msgguid = " + msgInfo.getMsgGuid());
                    if(msgInfo.getDirection() == 1){
                        IMOApp.getInstance().getRedoMsgManager()
                                .resendSingleMsg(msgInfo);
                    }
                }
            }
        }
    }
    
    private void redoSessionMessages() {
        ArrayList<GroupMsgItem> data = IMOApp.imoStorage.getTargetMsgIdsByType(false, RecentGroupItem.class,-1);
        if(data != null&&data.size()>0){
            AppLog.logDebug("CTaskRedoFailedMsgs", "reSendSessionFaileChatMsg() 大小= "+data.size());
            // Copies the returned list into a new one and sorts the copy, so the list from storage
            // keeps its order.
            List<GroupMsgItem> failedMessages=new ArrayList<GroupMsgItem>();
            for(int i=0;i<data.size();i++){
                failedMessages.add(data.get(i));
            }
            Collections.sort(failedMessages, new SessionMsgComparator(this));
            for(GroupMsgItem msgItem:failedMessages){
                if (!canResend(msgItem.getDate())){
                    continue;
                }
                AppLog.logDebug("CTaskRedoFailedMsgs","reSendSessionFaileChatMsg msgguid = "+msgItem.getMsgGuid());
                // Session tasks use kind 3; group id 7 gives 0x300000007.
                long taskid=(3L << 32)|msgItem.getGroupId();
                if(TaskScheduler.isTaskRunning(taskid, msgItem.getMsgGuid())){
                    AppLog.logError("CTaskRedoFailedMsgs","reSendSessionFaileChatMsg isLoading msgguid = "+msgItem.getMsgGuid());
                    continue;
                }
                if(AppUtils.isDateTimeExpired(msgItem.getDate(), msgItem.getTime())){
                    AppLog.logDebug("CTaskRedoFailedMsgs", "消息超过重发规定的时间 sesion "+msgItem.getMsgGuid());
                    ChatDataManager.getInstance().updateGroupFailed(msgItem.getGroupId(), msgItem.getClientMsgId(),1);
                    ChatDataManager.getInstance().setServerMsgId(3, msgItem.getGroupId(), msgItem.getClientMsgId());
                    try{
                            CallbackRegistry.getInstance().msgSendFailedEvent.invoke(Integer.valueOf(3), Long.valueOf(msgItem.getClientMsgId()), Integer.valueOf(msgItem.getType()));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    notifyResendResult(taskid, 1, msgItem.getClientMsgId());
                    continue;
                }
                if (ConnectionChangeReceiver.isNetworkConnected(IMOApp.getInstance())) {
                    AppLog.logError("CTaskRedoFailedMsgs", "reSendSessionFaileChatMsg send msgguid = " + msgItem.getMsgGuid());
                    if(msgItem.getDirection() == 1){
                        IMOApp.getInstance().getRedoMsgManager().resendSessionMsg(msgItem);
                    }
                }
            }
        }
    }
    
    private void redoQgroupMessages() {
        // Qgroup messages are fetched with true and RecentChatItem.class and use kind 2 in the
        // task id below.
        ArrayList<GroupMsgItem> data = IMOApp.imoStorage.getTargetMsgIdsByType(true, RecentChatItem.class,-1);
        if(data != null&&data.size()>0){
            AppLog.logDebug("CTaskRedoFailedMsgs", "reSendQgroupFaileChatMsg() 大小= "+data.size());
            List<GroupMsgItem> failedMessages=new ArrayList<GroupMsgItem>();
            for(int i=0;i<data.size();i++){
                failedMessages.add(data.get(i));
            }
            Collections.sort(failedMessages, new QgroupMsgComparator(this));
            for(GroupMsgItem msgItem:failedMessages){
                if (!canResend(msgItem.getDate())){
                    continue;
                }
                AppLog.logDebug("CTaskRedoFailedMsgs", "reSendQgroupFaileChatMsg msgguid = "+msgItem.getMsgGuid());
                long taskid=(2L << 32)|msgItem.getGroupId();
                if(TaskScheduler.isTaskRunning(taskid, msgItem.getMsgGuid())){
                    AppLog.logDebug("CTaskRedoFailedMsgs", "reSendQgroupFaileChatMsg isLoading = "+msgItem.getMsgGuid());
                    continue;
                }
                if(AppUtils.isDateTimeExpired(msgItem.getDate(), msgItem.getTime())){
                    AppLog.logError("CTaskRedoFailedMsgs", "消息超过重发规定的时间 qgroup "+msgItem.getMsgGuid());
                    ChatDataManager.getInstance().updateUserFailed(msgItem.getGroupId(), msgItem.getClientMsgId(),1);
                    ChatDataManager.getInstance().setServerMsgId(2, msgItem.getGroupId(), msgItem.getClientMsgId());
                    try{
                            CallbackRegistry.getInstance().msgSendFailedEvent.invoke(Integer.valueOf(2), Long.valueOf(msgItem.getClientMsgId()), Integer.valueOf(msgItem.getType()));
                   
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    notifyResendResult(taskid, 1, msgItem.getClientMsgId());
                    continue;
                }
                if (ConnectionChangeReceiver.isNetworkConnected(IMOApp.getInstance())) {
                    AppLog.logError("CTaskRedoFailedMsgs", "reSendQgroupFaileChatMsg send = " + msgItem.getMsgGuid());
                    if(msgItem.getDirection() == 1){
                        IMOApp.getInstance().getRedoMsgManager()
                                .resendQgroupMsg(msgItem);
                    }
                }
            }
        }
    }
    
    
    /**
     * Starts an upload for each stored unuploaded record, using the record's own mark; the outcome
     * is written by onUpdateRemarkResult when updateRemarkResultEvent fires.
     */
    private void reuploadMarks(){
        ArrayList<SignRecord> unuploadedSigns = ChatDataManager.getInstance().getUnuploadedSigns();
        if(unuploadedSigns!=null&&!unuploadedSigns.isEmpty()){
            AppLog.logError("CTaskRedoFailedMsgs","reUploadFailedMark...");
            for(SignRecord record:unuploadedSigns){
                IMOApp.getInstance().getElecAttLogic().uploadSignMark(record, record.getMark());
            }
        }
    }
    
    /**
     * A record id of 0 selects the row by its unique id; any other id selects it by sign id.
     */
    private void reuploadMark(SignRecord record,int uploaded){
        AppLog.logError("CTaskRedoFailedMsgs","redo,reupload mark,id="+record.getRecordId()+",success="+uploaded);
        if(record.getRecordId()==0){
            ChatDataManager.getInstance().updateUploadFlagById(record.getUniqueId(), uploaded);
        }else{
            ChatDataManager.getInstance().updateUploadFlagBySignId(record.getRecordId(), uploaded);
        }
    }
    
    
    /**
     * An errCode of 0 stores flag 1 and anything else stores 0. errCode is unboxed, so a null
     * value throws NullPointerException.
     */
    public void onUpdateRemarkResult(Integer recordId,Integer taskId, Integer errCode,SignRecord signRecord){
        if(errCode==0){
            reuploadMark(signRecord,1);
        }else{
            reuploadMark(signRecord,0);
        }
    }
    
    @Override
    public boolean BindEvents() {
        super.BindEvents();
        // The handler is bound by its name as a string, so renaming onUpdateRemarkResult also
        // requires changing this literal.
        IMOApp.getInstance().getElecAttLogic().updateRemarkResultEvent.bind(this, "onUpdateRemarkResult");
        return true;
    }
    
    @Override
    public void UnbindEvents() {
        super.UnbindEvents();
        IMOApp.getInstance().getElecAttLogic().updateRemarkResultEvent.unbind(this);
    }
    
    
    // Every failed message is currently eligible for resending.
    private boolean canResend(String date){
       return true;
    }

    /**
     * lastSyncTime carries the packed task id and lastErrorTime the client message id, with
     * localVersion fixed at 1. Listener exceptions are printed and swallowed.
     */
    private void notifyResendResult(long taskId, int type, long syncTime){
        try{
            CommonConfig.SyncState syncState = new CommonConfig.SyncState();
            syncState.localVersion = 1;
            syncState.lastErrorTime = syncTime;
            syncState.lastSyncTime = taskId;
            CallbackRegistry.getInstance().chatStateSignature.invoke(new Object[]{syncState});
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
