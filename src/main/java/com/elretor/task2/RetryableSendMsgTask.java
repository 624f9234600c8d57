/*
 * Sends one chat message as a retryable task: it first uploads the message's media or fetches a
 * link card when its type needs that, then sends the message and waits for the server's ack.
 * DoWork is a state machine over SendState that runs on repeated calls. While busy is set it
 * returns without doing anything, and the upload, link-parse, audio, ack and packet-timeout
 * callbacks change the state, clear busy and call Wakeup. Callbacks match their event through the
 * stored uploadTaskId, sendTransId or task id, so each id is stored before the task yields. A
 * final result is written to local storage, passed to listeners through recordSendOutcome and
 * reported through reportStats; the timeout and cancel handlers first check whether the send
 * already succeeded.
 */
package com.elretor.task2;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.MediaSettings;
import com.elretor.common.RequestState;
import com.elretor.common.UploadProtocol;
import com.elretor.common.UploadRequest;
import com.elretor.database.ChatDataManager;
import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.network.Log.SdCardLogThread;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.inpacket.CountInPacket;
import com.elretor.network.inpacket.CountOnlyInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.QGroupChatInPacket2;
import com.elretor.network.packet.SessionChatInPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.task.RetryableTask;
import com.elretor.util.AppLog;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.IdTracker;
import com.elretor.util.MessageJsonParser;
import com.elretor.util.NetworkUtils;
import com.elretor.util.SequenceGenerator;
import com.elretor.util.ServerConfig;
import com.elretor.util.XmlBuilder;

import java.io.File;

import org.json.JSONObject;

public class RetryableSendMsgTask extends RetryableTask {
    private final String logTag = "CRetryableTaskSendMsg";
    /**
     * The message being sent, read by most methods. dispose releases it and sets it to null, after
     * which handleAckResult and onAudioUploaded skip their work and getMsgContentJson returns
     * null.
     */
    private RequestState msg = null;
    /**
     * Current step of the send. It is volatile so a change made in a callback is seen by DoWork
     * and the other callbacks; most changes are made under the instance lock so that they pair
     * with busy and ackResult.
     */
    private volatile SendState state = SendState.eInit;
    /**
     * True while an upload, link parse, audio task or send is in flight. DoWork returns 1 at once
     * while it is set, so every path that sets it relies on a callback or the task timeout to move
     * the task on.
     */
    private volatile boolean busy = false;
    /**
     * Id returned by TaskScheduler for the file upload or the link-card parse. onFileUploadResult
     * and onURLParseResult ignore results whose id differs. It is -1 at start and after a timeout,
     * and 0 after a cancel.
     */
    private volatile int uploadTaskId = -1;
    /**
     * Transaction id of the packet last sent, matched by the four ack handlers and by
     * onSendPackTimeOut. -1 means nothing is in flight; onSendPackTimeOut checks for it before
     * matching, and onTaskTimeout sets it back.
     */
    private volatile int sendTransId = -1;
    /**
     * True for a message that gets a link-card parse instead of a file upload. needsUpload counts
     * it as needing an upload step, and notifySendResult attaches resultJson only when it is set.
     */
    private boolean useUrlParse = false;
    /**
     * Passed unchanged to TaskScheduler.uploadFile. It is a separate value from msg.getEnabled(),
     * which uploadFile passes to setOriginal and which decides the image JSON rewrite.
     */
    private boolean originalFlag = false;
    /**
     * Result code of the latest ack, with 0 meaning success. DoWork passes it to handleAckResult,
     * and the failure stats report it as their last argument.
     */
    private volatile int ackResult = -1;
    /**
     * JSON text produced by a successful link-card parse. It is written to storage and handed to
     * listeners in notifySendResult.
     */
    private String resultJson;


    /**
     * Sets up the base task and picks the first state. The task GUID comes from the message JSON
     * and the overall timeout starts at 300 seconds. A message that needs no upload starts at
     * eUploadSuccess, so the first DoWork call sends it without passing through eInit.
     */
    public RetryableSendMsgTask(final int taskId,
                                final RequestState theMsg, boolean originalFlag) {
        super.setSleepLevel(2);
        super.SetTaskId(taskId);
        super.setTaskGuid(FileUtils.getMsgGuid(theMsg.getJson()));
        super.setTaskBeginTime(System.currentTimeMillis());
        super.setTimeOutInSeconds(300);
        msg = theMsg;
        this.originalFlag = originalFlag;

        // useUrlParse must be set before needsUpload() is called, because needsUpload() reads it.
        // It is true only when getTimeout() is 12 and the default config is marked as a link (BaseChatSender).
        useUrlParse = (msg.getTimeout() == 12
                && msg.getDefaultConfig().isEnabled());
        if (!needsUpload()) {
            setBusy(false);
            setState(SendState.eUploadSuccess);
        }
    }

    /**
     * Passes one send outcome to the stats signature. Callers pass the chat version as
     * chat_version and the chat id as version. For a type 11 message with msg_stat 0 it also fires
     * the ack signature with both values packed into one long; for example, chat type 3 and id 5
     * give (3 << 32) | 5 = 12884901893. An exception from either invoke is printed and swallowed,
     * so reporting never stops the task.
     */
    protected void reportStats(int chat_version, int version, int msg_type, long msg_id, long sequence,
                               String date, int msg_stat, int ret) {
        try {
            CallbackRegistry.getInstance().statsSignature.invoke(
                    GetTaskId(), chat_version, version, msg_type, msg_id,
                    sequence, date, msg_stat, ret);
            if (msg_type == 11 && msg_stat == 0) {
                int chatType = chat_version;
                int chatId = version;
                long chatId_chatType = (long)chatType<< 32 | (long)chatId;
                CallbackRegistry.getInstance().ackSignature.invoke(new Object[] {chatId_chatType});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps of one send. With an upload the path is eInit, eWaitForRealBegin, eUploading,
     * eUploadSuccess, eSendingMsg, then eSendMsgSuccess or eSendMsgFail, and finally eTotalSuccess
     * or eTotalFail. A message without an upload starts at eUploadSuccess, and a failed send that
     * is not final goes back to eUploadSuccess to be sent again.
     */
    enum SendState {
        eInit,
        eWaitForRealBegin,
        eUploading,
        eUploadSuccess,
        eSendingMsg,
        eSendMsgFail,
        eSendMsgSuccess,
        eTotalSuccess,
        eTotalFail
    }

    private void setBusy(boolean bBusy) {
        busy = bBusy;
    }

    /**
     * Logs each transition with the task GUID before storing it. It takes no lock itself, so
     * callers that change related fields together do so inside synchronized(this).
     */
    private void setState(final SendState newState) {
        AppLog.logError(logTag,
                        super.getTaskGuid() + " switchState: " + state
                                + " -> " + newState);
        state = newState;
    }

    /**
     * Builds an UploadRequest from the config that matches the message type, starts it through
     * TaskScheduler and yields until a callback wakes the task. Type 13 takes the path, URL,
     * thumbnail and duration from the media config, type 14 from the channel config and type 15
     * from the file config; any other type leaves the file fields null. It returns the upload id
     * read after the yield, or 0 when needsUpload is false.
     */
    private int uploadFile() {
        int iUploadFileTaskId = 0;

        if (needsUpload()) {
            String fileName = null;
            String thumbName = null;
            String url = null;
            int duration = 0;

            UploadRequest request = null;

            int key = 0;

            // The key passed to the scheduler is packed by MediaSettings from 0, the message type
            // and 1.
            key = MediaSettings.packKey(key, msg.getTimeout(), 1);
            RequestState.RequestConfig defaultConfig = msg.getConfig();
            switch (msg.getTimeout()) {
                case 13:
                    fileName = msg.getMediaConfig().getFilePath();
                    url = msg.getMediaConfig().getUrl();
                    thumbName = msg.getMediaConfig().getThumbnail();
                    duration = msg.getMediaConfig().getDuration();
                    break;

                case 14:
                    fileName = msg.getChannelConfig().getFilePath();
                    thumbName = msg.getChannelConfig().getThumbnail();
                    duration = msg.getChannelConfig().getDuration();
                    break;

                case 15:
                    fileName = msg.getFileConfig().getFilePath();
                    duration = msg.getFileConfig().getDuration();
                    thumbName = msg.getFileConfig().getThumbnail();
                    break;
            }
            // The chat version from getConfig goes into the request, together with the batch size
            // and label from the same config.
            int chatType = msg.getConfig().getVersion();
            request = new UploadRequest(thumbName, fileName,
                                        defaultConfig.getBatchSize(),
                                        defaultConfig.getLabel(), duration, true, chatType,
                    msg.getTimeout());

            // setOriginal receives msg.getEnabled() and the URL, which only type 13 fills in. Page
            // info is added only when the config asks for a forced refresh.
            request.setOriginal(msg.getEnabled(), url);
            if(msg.getConfig().getForceRefresh()){
                request.setPageInfo(msg.getConfig().getPageIndex(),msg.getConfig().getPageCount(),
                        msg.getConfig().getPageSize(),msg.getConfig().getZoom());
            }

            AppLog.logError(logTag,
                            super.getTaskGuid() + " doUploading, state: "
                                    + state);
            // the id is stored before yielding so the upload callback can match it
            uploadTaskId = TaskScheduler.uploadFile(request,
                                                    "", "", this.originalFlag, key);
            Yield();
            iUploadFileTaskId = uploadTaskId;
        }
        return iUploadFileTaskId;
    }

    /**
     * Starts a link-card fetch for the default config's text against the server's link-card URL.
     * It first sets the task timeout to the scheduler's batch size for 0 plus 10 seconds. The
     * returned id is stored in uploadTaskId, the same field that file uploads use, so
     * onURLParseResult can match it; the task then yields until that callback arrives.
     */
    private void parseUrl() {
        if (needsUpload()) {

            String key = msg.getDefaultConfig().getText();
            String url = ServerConfig.getLinkCardUrl();
            int timeoutSeconds = UploadProtocol.getBatchSize(0);
            this.setTimeOutInSeconds(timeoutSeconds + 10);
            uploadTaskId = TaskScheduler.startThreeStringTask(key,
                                                              url, getTaskGuid(),msg.getDefaultConfig().getStartTime());
            Yield();
        }
    }

    /**
     * Sends the message JSON on the path for its chat version and stores the transaction id that
     * the ack will carry. Each ack handler is bound only when it is not bound yet, because a
     * failed send comes back here and would bind it again. For a version other than 1 to 3 nothing
     * is sent and sendTransId keeps its old value. The method yields after sending and returns 0
     * in every case.
     */
    private int sendMessage() {
        // Reset to 0 before each attempt; an ack for this attempt overwrites it.
        ackResult = 0;

        RequestState.RequestConfig config = msg.getConfig();

        // FileUtils.toSendContent converts the JSON before it is sent, and the log line below
        // prints the converted text.
        String json = FileUtils.toSendContent(msg.getJson().toString());
        switch (msg.getConfig().getVersion()) {
            case 1:
                if (!DelegateRegistry.getInstance().singleChatAckEvent
                        .isBound(this)) {
                    DelegateRegistry.getInstance().singleChatAckEvent
                            .bind(this, "onSingleChatMsgAck");
                }

                // Both single-chat ack handlers are bound whichever send path is taken below. The
                // own-device handler takes a CountInPacket and the single-chat handler a
                // CountOnlyInPacket, and both match on sendTransId.
                if (!DelegateRegistry.getInstance().myDeviceChatAckEvent
                        .isBound(this)) {
                    DelegateRegistry.getInstance().myDeviceChatAckEvent
                            .bind(this,
                               "onSendChatMsgToMySelfDevAck");
                }
                // a message to one's own uid goes to one's other devices
                if (config.getRetries() == NetworkConstants.myUid) {
                    sendTransId = NetFacade.getInstance()
                            .sendLongStringRequest(config.getStartTime(), json);
                } else {
                    // For other users the task takes the transaction id from SequenceGenerator and
                    // passes it in. The other paths use the id that the send call returns.
                    sendTransId = SequenceGenerator.getInstance().nextValue();
                    NetFacade.getInstance().sendSingleChatMsg(
                            config.getPriority(), config.getRetries(),
                            json, config.getStartTime(), sendTransId);
                }
                break;
            case 2:
                if (!DelegateRegistry.getInstance().qGroupChatAckEvent
                        .isBound(this)) {
                    DelegateRegistry.getInstance().qGroupChatAckEvent
                            .bind(this, "onQGroupChatMsgAck");
                }
                // Group and session sends use the config's batch size as the chat id, as the
                // storage updates for those versions do.
                sendTransId = NetFacade.getInstance().sendStringLongRequest(
                        config.getBatchSize(), json, config.getStartTime());
                break;
            case 3:
                if (!DelegateRegistry.getInstance().sessionChatAckEvent
                        .isBound(this)) {
                    DelegateRegistry.getInstance().sessionChatAckEvent.bind(this,
                                                                "onSessionChatMsgAck");
                }
                AppLog.logError(logTag, "when session send msg,json=" + msg.getJson().toString());
                sendTransId = NetFacade.getInstance().sendStringLongRequestAlt(
                        config.getBatchSize(), json, config.getStartTime());
                break;
            default:
                break;
        }
        AppLog.logError(logTag, getTaskGuid() + " " + getChatTypeName() + " ," + "消息内容：" + json + " cid=" + config.getPriority() + " uid=" + config.getRetries());
        Yield();
        return 0;
    }

    /**
     * Returns a localized label for the chat version, used in log lines. Versions other than 1 to
     * 3 keep the generic chat_str label.
     */
    private String getChatTypeName() {
        String chatname = IMOApp.getInstance().getResources().getString(R.string.chat_str);
        switch (msg.getConfig().getVersion()) {
            case 1:
                chatname = IMOApp.getInstance().getResources().getString(R.string.chat_str_single);
                break;
            case 2:
                chatname = IMOApp.getInstance().getResources().getString(R.string.chat_str_qgroup);
                break;
            case 3:
                chatname = IMOApp.getInstance().getResources().getString(R.string.chat_str_qsession);
                break;
        }
        return chatname;
    }

    /**
     * Ack for a message sent to one's own devices. Unlike the other ack handlers, it accepts the
     * ack in any state other than eTotalSuccess and eTotalFail, and it moves to eSendMsgSuccess
     * whatever the result. DoWork then goes by ackResult, so a non-zero result still leads to
     * another send.
     */
    public void onSendChatMsgToMySelfDevAck(final CountInPacket pack) {
        if (pack.getTransId() == sendTransId) {
            synchronized (RetryableSendMsgTask.this) {
                if (this.state != SendState.eTotalSuccess
                        && this.state != SendState.eTotalFail) {
                    ackResult = pack.getResult();
                    // The message sequence from the ack is kept as the config's end time; the
                    // apply methods later store it as the message sequence.
                    msg.getConfig().setEndTime(pack.getMsgSeq());
                    setState(SendState.eSendMsgSuccess);
                }
                setBusy(false);
            }
            Wakeup();
        }
    }

    /**
     * Clears this message's tracking entries and tells listeners the outcome. Single chat removes
     * the id by user and start time, the others by chat id. Images remove both the file path and
     * the upload key, audio removes the file path, and files remove the upload key. Result 0 is
     * passed on as 0x14 and any other value as 0x4.
     */
    public void recordSendOutcome(int iResultValue, boolean IsSingleChat) {
        if (IsSingleChat)
            IdTracker.getInstance().removeId(
                    msg.getConfig().getRetries(),
                    msg.getConfig().getStartTime());
        else
            IdTracker.getInstance().removeSessionId(
                    msg.getConfig().getBatchSize(),
                    msg.getConfig().getStartTime());
        if (msg.getTimeout() == 14)//audio
            IdTracker.getInstance().removeKey(msg.getChannelConfig().getFilePath());
        else if (msg.getTimeout() == 13)//image
        {
            IdTracker.getInstance().removeKey(msg.getMediaConfig().getFilePath());
            IdTracker.getInstance().removeKey(msg.getMediaConfig().getUploadKey());
        } else if (msg.getTimeout() == 15)
            IdTracker.getInstance().removeKey(msg.getFileConfig().getUploadKey());

        notifySendResult(iResultValue == 0 ? 0x14 : 0x4);

    }

    /**
     * Builds a SyncState for the chat-state signature. For example, group version 2 with batch
     * size 77 gives a chatKey of (2 << 32) | 77 = 8589934669. The updated JSON is attached only
     * for a link-card message whose result is 0x14. A failing invoke is printed and ignored.
     */
    private void notifySendResult(int iResultValue) {
        CommonConfig.SyncState syncState = new CommonConfig.SyncState();
        syncState.chatKey = msg.getConfig().getVersion();
        // chat type in the high 32 bits, chat id in the low ones
        syncState.chatKey = syncState.chatKey << 32 | (msg.getConfig().getVersion() == 1 ? msg.getConfig().getRetries() :
                msg.getConfig().getBatchSize());
        syncState.msgId = msg.getConfig().getStartTime();
        syncState.result = iResultValue;
        if (useUrlParse && iResultValue == 0x14) {
            syncState.hasUpdatedJson = true;
            syncState.updatedJson = resultJson;
        } else {
            syncState.hasUpdatedJson = false;
        }

        try {
            CallbackRegistry.getInstance().chatStateSignature.invoke(new Object[] {syncState});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an ack result to the storage-update method for the chat version. Versions other than
     * 1 to 3, and a task whose msg has been released, do nothing.
     */
    private void handleAckResult(int iResultValue) {
        if (null == msg)
            return;
        
        switch (msg.getConfig().getVersion()) {
            case 1:
                applySingleChatResult(iResultValue);
                break;
            case 2:
                applyQGroupResult(iResultValue);
                break;
            case 3:
                applySessionResult(iResultValue);
                break;
            default:
                break;
        }
    }

    /**
     * Single-chat ack. Only an ack with this attempt's transaction id that arrives in eSendingMsg
     * changes the state. A non-zero result goes straight back to eUploadSuccess for another send,
     * so this handler never sets eSendMsgFail; result 0 stores the sequence and moves to
     * eSendMsgSuccess. Any matching ack clears busy and wakes the task.
     */
    public void onSingleChatMsgAck(final CountOnlyInPacket pack) {
        AppLog.logError(logTag, super.getTaskGuid()
                + " onSingleChatMsgAck " + state + " localTransId:" + sendTransId + " pack TransId:" + pack.getTransId());
        if (pack.getTransId() == sendTransId) {
            AppLog.logError(logTag, super.getTaskGuid()
                    + " onSingleChatMsgAck " + state);
            synchronized (RetryableSendMsgTask.this) {
                if (state == SendState.eSendingMsg) {
                    ackResult = pack.getResult();
                    if (pack.getResult() != 0) {
                        setState(SendState.eUploadSuccess);
                    } else {
                        msg.getConfig().setEndTime(pack.getMsgSeq());
                        setState(SendState.eSendMsgSuccess);
                    }
                }
                setBusy(false);
                Wakeup();
            }
        }
    }

    /**
     * Writes a successful single-chat send to local storage; a non-zero result returns at once.
     * Inside one ChatDataManager transaction, a type 11 message applies its recall, sets its
     * recall state to 0 and updates the recent list. Any other type sets status 0, stores the ack
     * sequence from the end time and refreshes the message. Images and files then send their URL
     * records, and recordSendOutcome(0, true) tells listeners.
     */
    private void applySingleChatResult(int iResultValue) {
        final int singleChatType = 1;
        // The assert runs only when assertions are enabled, and handleAckResult already routes
        // only version 1 here.
        assert msg.getConfig().getVersion() == singleChatType;
        if (iResultValue != 0)
            return;
        ChatDataManager.getInstance().beginTransaction();
        if (msg.getTimeout() == 11) {
            String content = MessageJsonParser.parseRecallGuid(msg.getJson().toString());
            ChatDataManager.getInstance().applySingleRecall(
                    msg.getConfig().getRetries(),
                    content);
            ChatDataManager.getInstance()
                    .setSingleRecallState(msg.getConfig().getRetries(),
                            content, 0);
            IMOApp.getInstance().getRecentManager().markRecalled(1, msg.getConfig().getRetries(), content);
        } else {
            IMOApp.imoStorage.setSingleMsgStatus(msg.getConfig().getRetries(), msg.getConfig().getStartTime(), 0);

            IMOApp.imoStorage.setSingleMsgSeq(msg.getConfig().getRetries(), msg.getConfig().getStartTime(), msg.getConfig().getEndTime());
            IMOApp.imoStorage.refreshMessage(msg.getConfig().getVersion(), msg.getConfig().getRetries(), msg.getConfig().getStartTime());
        }

        ChatDataManager.getInstance().endTransaction();

        if (msg.getTimeout() == 13)//image
        {
            // Images pass the full URL when msg.getEnabled() is true and the thumbnail otherwise;
            // files always pass the thumbnail.
            recordLocalMessage(msg.getMediaConfig().getFirstVersion(), msg.getMediaConfig().getSecondVersion(), msg.getEnabled() ? msg.getMediaConfig().getUrl() : msg.getMediaConfig().getThumbnail());
        } else if (msg.getTimeout() == 15)//file
        {
            recordLocalMessage(msg.getFileConfig().getFirstVersion(), msg.getFileConfig().getSecondVersion(), msg.getFileConfig().getThumbnail());
        }
        recordSendOutcome(0, true);
    }

    /**
     * Group-chat ack, accepted only with this attempt's transaction id and in eSendingMsg. Result
     * 0 stores the sequence and moves to eSendMsgSuccess. Any other result moves to eSendMsgFail,
     * and applyQGroupResult then chooses between another send and a final failure.
     */
    public void onQGroupChatMsgAck(final QGroupChatInPacket2 pack) {
        if (pack.getTransId() == sendTransId) {
            AppLog.logError(logTag, super.getTaskGuid()
                    + " onQGroupChatMsgAck " + state);
            synchronized (RetryableSendMsgTask.this) {
                if (state == SendState.eSendingMsg) {
                    long lResultValue = pack.getMsgSeq();
                    ackResult = pack.getResult();

                    final int qgroupChatType = 2;
                    assert msg.getConfig().getVersion() == qgroupChatType;

                    if (pack.getResult() == 0) {
                        msg.getConfig().setEndTime(lResultValue);

                        setState(SendState.eSendMsgSuccess);
                    } else {
                        setState(SendState.eSendMsgFail);
                    }
                }
                setBusy(false);
                Wakeup();
            }
        }
    }

    /**
     * Applies a group-chat ack result. On success it updates storage inside a transaction as
     * applySingleChatResult does, using the batch size as the group id. It then sends URL records
     * for images and files, notifies listeners and informs the group message manager. On failure
     * it either ends the task or returns it to eUploadSuccess for another send.
     */
    private void applyQGroupResult(int iResultValue) {
        if (iResultValue == 0) {
            ChatDataManager.getInstance().beginTransaction();
            if (msg.getTimeout() == 11) {
                String content = MessageJsonParser.parseRecallGuid(msg.getJson().toString());
                ChatDataManager.getInstance().applyQGroupRecall(
                        msg.getConfig().getBatchSize(),
                        content);
                ChatDataManager.getInstance().setQGroupRecallState(
                        msg.getConfig().getBatchSize(),
                        content, 0);
                IMOApp.getInstance().getRecentManager().markRecalled(3, msg.getConfig().getBatchSize(), content);
            } else {
                IMOApp.imoStorage.setQGroupMsgStatus(
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime(),
                        0);

                IMOApp.imoStorage.setQGroupMsgSeq(
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime(),
                        msg.getConfig().getEndTime());

                IMOApp.imoStorage.refreshMessage(
                        msg.getConfig().getVersion(),
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime());

            }
            ChatDataManager.getInstance().endTransaction();

            if (msg.getTimeout() == 13)//image
            {
                // The group path records through recordPendingSingle with the media target id, and
                // it chooses between URL and thumbnail as single chat does.
                recordPendingSingle(msg.getMediaConfig().getTargetId(), msg.getEnabled() ? msg.getMediaConfig().getUrl() : msg.getMediaConfig().getThumbnail());
            } else if (msg.getTimeout() == 15)//file
            {
                recordPendingSingle(msg.getFileConfig().getTargetId(), msg.getFileConfig().getThumbnail());
            }
            recordSendOutcome(0, false);
            IMOApp.getInstance().getQGroupMsgManager()
                    .onMsgSent(msg.getConfig().getBatchSize());
        } else {
            // 407 and 401 mark the message as failed for good, other errors send it again
            if (iResultValue == 407 || iResultValue == 401) {
                ChatDataManager.getInstance().beginTransaction();

                IMOApp.imoStorage.setQGroupMsgStatus(
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime(),
                        1);
                IMOApp.imoStorage.refreshMessage(
                        msg.getConfig().getVersion(),
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime());

                ChatDataManager.getInstance().endTransaction();

                // DoWork keeps an eTotalFail set here rather than resetting it to eUploadSuccess.
                // Its next call then reports stat -1 and finishes the task.
                setState(SendState.eTotalFail);
                recordSendOutcome(-1, false);

            } else
                setState(SendState.eUploadSuccess);
        }
    }

    /**
     * Session ack, handled like the group ack: it needs a matching id and the eSendingMsg state.
     * Result 0 goes to eSendMsgSuccess with the sequence, and any other result goes to
     * eSendMsgFail.
     */
    public void onSessionChatMsgAck(final SessionChatInPacket pack) {
        if (pack.getTransId() == sendTransId) {
            AppLog.logError(logTag, super.getTaskGuid()
                    + " onSessionChatMsgAck " + state);
            synchronized (RetryableSendMsgTask.this) {
                if (state == SendState.eSendingMsg) {
                    int ResultValue = (pack.getResult());
                    ackResult = ResultValue;
                    if (pack.getResult() == 0) {
                        msg.getConfig().setEndTime(pack.getMsgSeq());
                        setState(SendState.eSendMsgSuccess);
                    } else {
                        setState(SendState.eSendMsgFail);
                    }
                }
                setBusy(false);
                Wakeup();
            }
        }
    }

    /**
     * Session counterpart of applyQGroupResult. It uses the batch size as the session id and
     * recordPendingQGroup for URL records, and on success it informs the session message manager.
     */
    private void applySessionResult(int iResultValue) {
        if (iResultValue == 0) {
            ChatDataManager.getInstance().beginTransaction();
            if (msg.getTimeout() == 11) {
                String content = MessageJsonParser.parseRecallGuid(msg.getJson().toString());
                ChatDataManager.getInstance().applySessionRecall(
                        msg.getConfig().getBatchSize(),
                        content);
                ChatDataManager.getInstance().setSessionRecallState(
                        msg.getConfig().getBatchSize(),
                        content, 0);
                IMOApp.getInstance().getRecentManager().markRecalled(5, msg.getConfig().getBatchSize(), content);
            } else {

                IMOApp.imoStorage.setSessionMsgStatus(
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime(),
                        0);

                IMOApp.imoStorage.setSessionMsgSeq(
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime(),
                        msg.getConfig().getEndTime());
                IMOApp.imoStorage.refreshMessage(
                        msg.getConfig().getVersion(),
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime());

            }
            ChatDataManager.getInstance().endTransaction();

            if (msg.getTimeout() == 13)//image
            {
                recordPendingQGroup(msg.getMediaConfig().getTargetId(), msg.getEnabled() ? msg.getMediaConfig().getUrl() : msg.getMediaConfig().getThumbnail());
            } else if (msg.getTimeout() == 15)//file
            {
                recordPendingQGroup(msg.getFileConfig().getTargetId(), msg.getFileConfig().getThumbnail());
            }
            recordSendOutcome(0, false);
            IMOApp.getInstance().getSessionMsgManager()
                    .onMsgSent(msg.getConfig().getBatchSize());
        } else {
            // 407 and 501 mark the message as failed for good, other errors send it again
            if (iResultValue == 407 || iResultValue == 501) {
                IMOApp.imoStorage.setSessionMsgStatus(
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime(),
                        1);
                IMOApp.imoStorage.refreshMessage(
                        msg.getConfig().getVersion(),
                        msg.getConfig().getBatchSize(),
                        msg.getConfig().getStartTime());

                // As in the group path, eTotalFail here makes DoWork skip another send and finish
                // on its next call.
                setState(SendState.eTotalFail);
                recordSendOutcome(-1, false);
            } else
                setState(SendState.eUploadSuccess);
        }
    }

    /**
     * Handles a packet timeout for the current send. If no network is available or the data engine
     * is not connected, the task fails at once. Otherwise it goes back to eUploadSuccess so DoWork
     * sends again. A message without an upload also restarts its begin time and raises its timeout
     * level to the retry count plus 5; for example, retry count 2 gives level 7.
     */
    public void onSendPackTimeOut(final CommonOutPacket pack) {
        AppLog.logDebug(logTag, "pack.getTransId() = " + pack.getTransId() + " m_nTransId = " + sendTransId);
        if (sendTransId != -1 && pack.getTransId() == sendTransId) {
            synchronized (RetryableSendMsgTask.this) {
                assert state == SendState.eSendingMsg;
                if (!NetworkUtils.isNetworkAvailable(IMOApp.getInstance())
                        || DataEngine.getInstance().getLogicStatus() != DataEngine.ConnectionStatus.CONNECTED) {
                    setState(SendState.eTotalFail);
                } else {
                    setState(SendState.eUploadSuccess);
                    if (!needsUpload()) {
                        super.setTaskBeginTime(System.currentTimeMillis());
                        super.setTimeoutLevel(super.getRetryCount() + 5);
                    }
                }
                setBusy(false);
                Wakeup();
            }
        }
    }

    /**
     * Handles the scheduler's upload result for this task's uploadTaskId. 0 is success, -2 means
     * the upload has really begun, and any other value is a failure. Success and failure are both
     * reported with a stat key from buildStatKey and a secondary value that UploadProtocol picks
     * from the message type and chat version.
     */
    public void onFileUploadResult(
            final Integer iComTaskID,
            final String strKey,
            final String strFileName,
            final Integer iResult,
            final Integer iResultSub,
            final UploadRequest request,
            final UploadProtocol.UploadResponse Response) {
        if (iComTaskID.intValue() == uploadTaskId) {
            AppLog.logError(logTag, super.getTaskGuid()
                    + " onFileUploadResult,retCode=" + iResult);
            synchronized (RetryableSendMsgTask.this) {
                if (iResult.intValue() == 0) {
                    IMOApp.getInstance().reportEventWithUrl(
                            "ImoHttpUpld",
                            buildStatKey(true),
                            UploadProtocol.selectSecondary(msg.getTimeout(),msg.getConfig().getVersion()), "0");
                    AppLog.logError(logTag, super.getTaskGuid()+" onFileUploadResult,m_msg.getMsgType()="+msg.getTimeout()+" orginFlag = "+msg.getEnabled());
                    // Only an image sent with msg.getEnabled() true and a returned URL gets its
                    // JSON rewritten with the uploaded URL, thumbnail URL, file key and size.
                    // Other uploads keep their JSON.
                    if (msg.getTimeout() == 13// image
                            && msg.getEnabled()
                            && Response != null
                            && Response.url != null) {
                        JSONObject newJson = FileUtils.applyUploadResult(msg.getJson(), Response.url, Response.thumbUrl, Response.fileKey, Response.fileSize);

                        // The media URL is stored before the null check, so it is kept even when
                        // the message is then given up.
                        msg.getMediaConfig().setUrl(Response.url);

                        // Without new JSON the message is not sent: the task is finished and
                        // passed through onTaskTimeout. For chat versions 1 to 3, that sets
                        // eTotalFail, stores status 4 and notifies listeners.
                        if (newJson == null) {
                            AppLog.logError(logTag, super.getTaskGuid() + " newJson为null 消息不能发送");
                            setFinishFlag(true);
                            this.onTaskTimeout();
                            return;
                        }

                        // The new JSON replaces the message's JSON and is written below to the
                        // stored message of its chat version. The stored message is keyed by user
                        // id for version 1 and by batch size for versions 2 and 3, with the start
                        // time as the message id.
                        msg.setJson(newJson);

                        // 更新数据库
                        if (msg.getConfig().getVersion() == 1) {
                            IMOApp.imoStorage.updateSingleMsgJson(msg.getConfig().getRetries(),
                                    newJson.toString(), msg.getConfig().getStartTime());
                        } else if (msg.getConfig().getVersion() == 2) {
                            IMOApp.imoStorage.updateQGroupMsgJson(msg.getConfig().getBatchSize(),
                                    newJson.toString(), msg.getConfig().getStartTime());
                        } else if (msg.getConfig().getVersion() == 3) {
                            IMOApp.imoStorage.updateSessionMsgJson(msg.getConfig().getBatchSize(),
                                    newJson.toString(), msg.getConfig().getStartTime());
                        }
                    }

                    // A file whose path contains SdCardLogThread.logDir is deleted after a
                    // successful upload; files elsewhere are left in place.
                    if (msg.getTimeout() == 15) {
                        String filename = msg.getFileConfig().getFilePath();
                        if (!TextUtils.isEmpty(filename)
                                && filename.contains(SdCardLogThread.logDir)) {
                            FileStorage.deleteRecursively(new File(filename));
                        }
                    }

                    setState(SendState.eUploadSuccess);
                    setBusy(false);
                    Wakeup();

                } else if (iResult.intValue() == -2) {
                    // -2 does not end the upload. A task still waiting for its real start moves to
                    // eUploading with its begin time pushed 1000 ms ahead, and busy stays set, so
                    // DoWork keeps returning 1 until the final result.
                    if (state == SendState.eWaitForRealBegin) {
                        super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                        setState(SendState.eUploading);
                    }
                    setBusy(true);
                } else {

                    // The failure reason sent with the stat is the sub-result only for -18, and
                    // every other failure code reports -1. The task then fails outright, with no
                    // upload retry on this path.
                    Integer uploadFailReason = -1;
                    if (iResult.intValue() == -18) {
                        uploadFailReason = iResultSub;
                    }
                    IMOApp.getInstance().reportEventWithUrl(
                            "ImoHttpUpld",
                            buildStatKey(false),
                            UploadProtocol.selectSecondary(msg.getTimeout(),msg.getConfig().getVersion()), uploadFailReason.toString());
                    assert state == SendState.eUploading;
                    setState(SendState.eTotalFail);
                    setBusy(false);
                    Wakeup();
                }
            }
        }
    }

    /**
     * Handles the link-card parse result for this task's uploadTaskId. On failure it still moves
     * to eUploadSuccess, so the message is sent unchanged, and the failure is reported with reason
     * -18. In both cases Wakeup is called after the lock is released.
     */
    public void onURLParseResult(
            final Integer iComTaskID,
            final Boolean bSucess,
            final String strUrl,
            final String strTitle,
            final String strTags,
            final String linkType,
            final String strContentType,
            final String strContentLength,
            final String strDescription,
            final String strImageFile,
            final Integer mode) {
        AppLog.logError(logTag, super.getTaskGuid()
                + " onURLParseResult,retCode=" + bSucess);
        if (iComTaskID.intValue() == uploadTaskId) {
            AppLog.logError(logTag, super.getTaskGuid()
                    + " onURLParseResult,retCode=" + bSucess);
            synchronized (RetryableSendMsgTask.this) {
                if (bSucess) {
                    IMOApp.getInstance().reportEventWithUrl(
                            "ImoHttpUpld",
                            buildStatKey(true),
                            ServerConfig.getLinkCardUrl(), "0");
                    // The card fields are merged into the message JSON and kept in resultJson. The
                    // storage updates below take their ids from getDefaultConfig, while the upload
                    // path takes them from getConfig.
                    resultJson = FileUtils.applyLinkCard(msg.getJson(), strUrl, strTitle, mode, linkType, strContentType, strContentLength, strDescription, strImageFile);
                    // If resultJson cannot be parsed, the exception is printed and msg keeps its
                    // old JSON; resultJson is still stored and later handed to listeners.
                    try {
                        msg.setJson(new JSONObject(resultJson));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 更新数据库
                    if (msg.getDefaultConfig().getVersion() == 1) {
                        IMOApp.imoStorage.updateSingleMsgJson(msg.getDefaultConfig()
                                                        .getRetries(),
                                                resultJson, msg.getDefaultConfig()
                                                        .getStartTime());
                    } else if (msg.getDefaultConfig().getVersion() == 2) {
                        IMOApp.imoStorage.updateQGroupMsgJson(msg.getDefaultConfig()
                                                        .getBatchSize(),
                                                resultJson, msg.getDefaultConfig()
                                                        .getStartTime());
                    } else if (msg.getDefaultConfig().getVersion() == 3) {
                        IMOApp.imoStorage.updateSessionMsgJson(msg.getDefaultConfig()
                                                        .getBatchSize(),
                                                resultJson, msg.getDefaultConfig()
                                                        .getStartTime());
                    }
                    setState(SendState.eUploadSuccess);
                    setBusy(false);
                } else {
                    Integer uploadFailReason = -18;
                    IMOApp.getInstance().reportEventWithUrl(
                            "ImoHttpUpld",
                            buildStatKey(false),
                            ServerConfig.getLinkCardUrl(), uploadFailReason.toString());
                    assert state == SendState.eUploading;
                    setState(SendState.eUploadSuccess);
                    setBusy(false);
                }
            }
            Wakeup();
        }
    }

    /**
     * Decides whether an upload or link-parse step runs before sending. For chat version 4 only
     * types 13 and 14 need it; for other versions types 13, 14 and 15 and link-card messages do.
     * For example, a version 4 message of type 15 returns false, so the constructor starts it at
     * eUploadSuccess and it is sent without an upload.
     */
    private boolean needsUpload() {
        if (msg.getConfig().getVersion() == 4) {
            return msg.getTimeout() == 14 || msg.getTimeout() == 13;
        }

        return (msg.getTimeout() == 14
                || msg.getTimeout() == 13
                || msg.getTimeout() == 15
                || useUrlParse);
    }

    /**
     * Runs one step of the state machine. It returns 1 while busy, while waiting for an upload,
     * and right after an upload or link parse starts. It returns 3 when a send has started or is
     * in flight, and 0 after an ack or a final state has been handled. With no network connection
     * at all, it finishes the task through onTaskTimeout before any step. The step runs under the
     * instance lock, so callbacks that lock cannot run in the middle of it.
     */
    @Override
    public int DoWork() {
        int iResultValue = 1;
        if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
            setFinishFlag(true);
            this.onTaskTimeout();
            return 0;
        }
        if (busy) {
            return 1;
        } else {
            synchronized (RetryableSendMsgTask.this) {

                switch (state) {
                    case eInit:
                        AppLog.logError(logTag, super.getTaskGuid() + " Dowork");
                        super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                        if (needsUpload()) {
                            // Audio goes through the TCP audio task only when the dispatcher
                            // enables audio TCP and the channel config supports it. Otherwise
                            // audio uses the same file-upload path as images and files.
                            if (msg.getTimeout() == 14) {
                                if (IMOApp.getEventDispatcher().isAudioTcpEnabled()
                                        && msg.getChannelConfig().supportsTcpUpload()) {
                                    String fileName = msg.getChannelConfig().getFilePath();
                                    // The timeout here is scaled from the audio file's length
                                    // through UploadProtocol.getBatchSize and replaces the
                                    // constructor's 300 seconds.
                                    int timeoutSeconds = UploadProtocol.getBatchSize((int) new File(
                                            fileName).length());
                                    this.setTimeOutInSeconds(timeoutSeconds);

                                    // IdTracker is keyed by file path, so a second task for the
                                    // same audio file does not start another audio upload. The key
                                    // is added before the audio task starts and removed in
                                    // onAudioUploaded on success or in recordSendOutcome.
                                    if (!IdTracker.getInstance().containsKey(
                                            fileName)) {
                                        String voiceMsgFile = fileName.substring(
                                                0, fileName.lastIndexOf("."))
                                                + "_idx";
                                        File file = new File(voiceMsgFile);
                                        int step = 1;
                                        IdTracker.getInstance()
                                                .addKey(fileName);
                                        int startAudioTaskId = TaskScheduler
                                                .startAudioTask(step,
                                                                msg.getConfig().getBatchSize(),
                                                                fileName);
                                        try {
                                            // The audio signature receives the channel message id,
                                            // the new audio task id and this task's id;
                                            // onAudioUploaded later matches on this task's id.
                                            CallbackRegistry.getInstance().audioTaskSignature
                                                    .invoke(msg.getChannelConfig().getMsgId(), startAudioTaskId,
                                                       this.GetTaskId());
                                            AppLog.logError(logTag,
                                                    getTaskGuid() + " 又一个新的语音任务开始了");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        AppLog.logError(logTag,
                                                        getTaskGuid() + " 已经有一个语音任务在发送中了");
                                    }
                                    // On the TCP audio path the state stays eInit while busy is
                                    // set below, so only onAudioUploaded moves the task on, and
                                    // doIRealBegin keeps returning false until then.
                                    this.Yield();

                                } else {
                                    // The result handler is bound and the state set to
                                    // eWaitForRealBegin before uploadFile yields, so an early -2
                                    // result can already move the task to eUploading.
                                    CallbackRegistry.getInstance().fileUploadEvents
                                            .bind(this, "onFileUploadResult");
                                    setState(SendState.eWaitForRealBegin);
                                    uploadFile();
                                }
                            } else {
                                if (useUrlParse) {
                                    CallbackRegistry.getInstance().urlParseSignature
                                            .bind(this, "onURLParseResult");
                                    setState(SendState.eWaitForRealBegin);
                                    parseUrl();
                                } else {
                                    CallbackRegistry.getInstance().fileUploadEvents
                                            .bind(this, "onFileUploadResult");
                                    setState(SendState.eWaitForRealBegin);
                                    uploadFile();
                                }
                            }
                            setBusy(true);
                            break;
                        } else {
                            setBusy(false);
                            setState(SendState.eUploadSuccess);
                            super.setTimeOutInSeconds(60);
                            iResultValue = 0;
                            break;
                        }
                    case eUploadSuccess:
                        // A message without an upload gets a short send timeout of 15 seconds on
                        // Wi-Fi or 20 otherwise. A message with an upload keeps the timeout set
                        // for its upload step.
                        if (!needsUpload()) {
                            if (NetworkUtils.isWifiConnected(IMOApp.getInstance()))
                                super.setTimeOutInSeconds(15);
                            else
                                super.setTimeOutInSeconds(20);
                        }
                        // After this step the task waits in eSendingMsg with busy set until an
                        // ack, a packet timeout or the task timeout moves it on.
                        sendMessage();
                        setState(SendState.eSendingMsg);
                        setBusy(true);
                        iResultValue = 3;
                        break;
                    case eSendingMsg:
                        iResultValue = 3;
                        break;
                    case eUploading:
                    case eWaitForRealBegin:
                        break;
                    // Both outcomes are applied through handleAckResult(). A non-zero ackResult
                    // ends in eUploadSuccess, so the message is sent again on the next run, unless
                    // the ack result set the final failure.
                    case eSendMsgSuccess:
                    case eSendMsgFail:
                        this.handleAckResult(ackResult);
                        if (ackResult == 0) {
                            AppLog.logError(logTag,
                                            getTaskGuid() + " " + getChatTypeName() + " " + "消息发送成功!"
                                                    + "  cid=" + msg.getConfig().getPriority() + " uid=" + msg.getConfig().getRetries());
                            // Success is stored as eTotalSuccess before stat 0 is reported with
                            // the ack sequence from the end time. A later timeout or cancel
                            // therefore sees it in checkSendSuccess and does not mark the message
                            // failed.
                            setState(SendState.eTotalSuccess);
                            reportStats(
                                    msg.getConfig().getVersion(),
                                    (msg.getConfig().getVersion() == 1 ? msg
                                            .getConfig().getRetries()
                                            : msg.getConfig().getBatchSize()),
                                    msg.getTimeout(), getMsgId(), msg.getConfig()
                                            .getEndTime(), getMsgContentJson(), 0, 0);

                            setFinishFlag(true);
                        } else {
                            AppLog.logError(logTag, getTaskGuid() + " " + getChatTypeName() + " " + "消息发送失败"
                                                    + " 将重新发送"
                                                    + " chat=" + msg.getConfig().getVersion()
                                                    + " cid=" + msg.getConfig().getPriority()
                                                    + " uid" + msg.getConfig().getRetries());
                            if (state != SendState.eTotalFail)
                                setState(SendState.eUploadSuccess);
                        }
                        iResultValue = 0;
                        break;
                    case eTotalSuccess:
                        iResultValue = 0;
                        break;
                    // A final failure reports stat -1 with the last ack result and finishes the
                    // task. Storage and listeners are not updated here; that happens where the
                    // failure was found, as in applyQGroupResult, applySessionResult or
                    // onTaskTimeout.
                    case eTotalFail:

                        reportStats(
                                msg.getConfig().getVersion(),
                                (msg.getConfig().getVersion() == 1 ?
                                        msg.getConfig().getRetries() :
                                        msg.getConfig().getBatchSize()),
                                msg.getTimeout(), getMsgId(), msg.getConfig().getEndTime(),
                                getMsgContentJson(), -1, this.ackResult);
                        setFinishFlag(true);
                        iResultValue = 0;
                        break;
                }
            }
        }
        return iResultValue;
    }

    /**
     * eSendMsgSuccess means an ack arrived but DoWork had not yet applied it, so it is applied and
     * reported here, and true is returned, when its ack result is 0.
     */
    private boolean checkSendSuccess() {
        // eTotalSuccess means DoWork already applied the ack, so stats are reported again and true
        // is returned, and the caller skips its failure handling. Only onTaskTimeout and
        // onTaskCanceled call this method.
        if (state == SendState.eTotalSuccess) {
            reportStats(
                    msg.getConfig().getVersion(),
                    (msg.getConfig().getVersion() == 1 ? msg
                            .getConfig().getRetries()
                            : msg.getConfig().getBatchSize()),
                    msg.getTimeout(), getMsgId(), msg.getConfig()
                            .getEndTime(), getMsgContentJson(), 0, 0);
            return true;
        } else {
            if (state == SendState.eSendMsgSuccess && ackResult == 0) {
                this.handleAckResult(ackResult);
                reportStats(
                        msg.getConfig().getVersion(),
                        (msg.getConfig().getVersion() == 1 ? msg
                                .getConfig().getRetries()
                                : msg.getConfig().getBatchSize()),
                        msg.getTimeout(), getMsgId(), msg.getConfig()
                                .getEndTime(), getMsgContentJson(), 0, 0);
                setState(SendState.eTotalSuccess);
                return true;
            }
            AppLog.logError(logTag, super.getTaskGuid() + " checkSendMsgSuccess, retryTimes:" + this.getRetryCount());
            return false;
        }
    }

    /**
     * A type 11 message reports its config's expire time as its id, and every other type its start
     * time; each reportStats call in the class uses this.
     */
    private long getMsgId() {
        return msg.getTimeout() == 11 ? msg.getConfig().getExpireTime() : msg.getConfig().getStartTime();
    }

    /**
     * Returns the value MessageJsonParser.parseRecallGuid takes from the message JSON for stats,
     * or null once dispose has released the message.
     */
    private String getMsgContentJson() {
        if (msg != null && msg.getJson() != null) {
            return MessageJsonParser.parseRecallGuid(msg.getJson().toString());
        }
        return null;
    }

    /**
     * Ends the task as failed unless checkSendSuccess finds the send done. It cancels the pending
     * send by transaction id and resets both ids, so later callbacks carrying the old ids no
     * longer match. Inside one transaction it stores status 4 and notifies listeners, then reports
     * stat -4 with sequence 0. Chat versions other than 1 to 3 get no storage update or
     * notification, only the stat.
     */
    @Override
    public void onTaskTimeout() {
        if (!checkSendSuccess()) {
            AppLog.logError(logTag, super.getTaskGuid() + " onTaskTimeout, retryTimes:" + this.getRetryCount());
            setState(SendState.eTotalFail);
            TaskScheduler.cancelGlobal(sendTransId);
            sendTransId = -1;
            uploadTaskId = -1;

            ChatDataManager.getInstance().beginTransaction();
            switch (msg.getConfig().getVersion()) {
                case 1:
                    IMOApp.imoStorage.setSingleMsgStatus(
                            msg.getConfig().getRetries(),
                            msg.getConfig().getStartTime(),
                            4);
                    recordSendOutcome(-1, true);
                    break;
                case 2:
                    IMOApp.imoStorage.setQGroupMsgStatus(
                            msg.getConfig().getBatchSize(),
                            msg.getConfig().getStartTime(),
                            4);
                    recordSendOutcome(-1, false);
                    break;
                case 3:
                    IMOApp.imoStorage.setSessionMsgStatus(
                            msg.getConfig().getBatchSize(),
                            msg.getConfig().getStartTime(),
                            4);
                    recordSendOutcome(-1, false);
                    break;
            }
            ChatDataManager.getInstance().endTransaction();

            reportStats(msg.getConfig().getVersion(),
                        (msg.getConfig().getVersion() == 1 ? msg
                                .getConfig().getRetries() : msg.getConfig().getBatchSize()),
                        msg.getTimeout(), getMsgId(), 0, getMsgContentJson(), -4, ackResult);
        }
    }

    /**
     * Unbinds every handler, then releases and clears msg under the instance lock; handleAckResult
     * and onAudioUploaded check for that null.
     */
    @Override
    public void dispose() {
        AppLog.logError(logTag, super.getTaskGuid() + " dispose");
        this.UnbindEvents();
        synchronized (RetryableSendMsgTask.this) {
            if (msg != null) {
                msg.release();
                msg = null;
            }
        }

    }

    /**
     * Handles the audio task's result for this task's id, but acts only for a type 14 message
     * whose start time equals msgKey. -1 fails the task, 0 moves it to eUploadSuccess and frees
     * the file path in IdTracker, and any other result leaves the state and busy alone. Wakeup is
     * called whenever the task id matches, and this callback takes no lock.
     */
    public void onAudioUploaded(Long msgKey, Integer taskId, Integer result) {
        if (taskId.intValue() == this.GetTaskId()) {
            if (msg != null && msg.getTimeout() == 14) {// 语音
                long msgStartTime = msg.getConfig().getStartTime();
                if (msgKey.longValue() == msgStartTime) {
                    AppLog.logError(logTag, super.getTaskGuid()
                            + " onAudioUploaded(" + msgKey + ", " + taskId
                            + ", " + result + ")");
                    switch (result) {
                        case -1:
                            setState(SendState.eTotalFail);
                            setBusy(false);
                            break;
                        case 0:
                            setState(SendState.eUploadSuccess);
                            setBusy(false);
                            IdTracker.getInstance().removeKey(
                                    msg.getChannelConfig().getFilePath());
                            break;
                    }
                }
            }
            Wakeup();
        }
    }

    /**
     * Binds only the packet-timeout and audio-upload handlers for the whole task. The ack handlers
     * are bound in sendMessage, and the upload and link-card handlers in the eInit step of DoWork.
     */
    @Override
    public boolean BindEvents() {
        DelegateRegistry.getInstance().sendPackTimeoutEvent.bind(this,
                                                    "onSendPackTimeOut");
        CallbackRegistry.getInstance().audioUploadSignature.bind(this,
                                                              "onAudioUploaded");

        return true;
    }

    /**
     * Unbinds all eight handlers that the class binds in any of its paths.
     */
    @Override
    public void UnbindEvents() {
        DelegateRegistry.getInstance().sessionChatAckEvent.unbind(this);
        DelegateRegistry.getInstance().qGroupChatAckEvent.unbind(this);
        DelegateRegistry.getInstance().singleChatAckEvent.unbind(this);
        DelegateRegistry.getInstance().myDeviceChatAckEvent.unbind(this);
        DelegateRegistry.getInstance().sendPackTimeoutEvent.unbind(this);
        CallbackRegistry.getInstance().fileUploadEvents.unbind(this);
        CallbackRegistry.getInstance().audioUploadSignature.unbind(this);
        CallbackRegistry.getInstance().urlParseSignature.unbind(this);
    }


    /**
     * Builds an XML record from the local cid, both version values and the URL or thumbnail chosen
     * by applySingleChatResult. It sends the record twice: once with the two values attached and
     * once as a plain string request.
     */
    private void recordLocalMessage(int firstVersion, int secondVersion, String voiceMsgUrlXml) {
        //发包
        String statXml = XmlBuilder.buildQGroupUrlXml(NetworkConstants.myCid, firstVersion, secondVersion, voiceMsgUrlXml);
        NetFacade.getInstance().sendStringIntIntRequest(
                statXml, firstVersion, secondVersion);
        NetFacade.getInstance().sendStringRequest(statXml);
    }


    /**
     * Sends the target id and URL together with the local cid and uid, then an XML record built
     * from the same values; applyQGroupResult calls it.
     */
    private void recordPendingSingle(int firstVersion, String secondVersion) {
        NetFacade.getInstance()
                .sendIntStringRequest(firstVersion, secondVersion,
                        NetworkConstants.myCid, NetworkConstants.myUid);

        String statXml = XmlBuilder.buildQGroupUrlXml(NetworkConstants.myCid, NetworkConstants.myUid, firstVersion, secondVersion);
        NetFacade.getInstance().sendStringRequest(statXml);
    }

    /**
     * Works like recordPendingSingle but uses the alternate int-string request; applySessionResult
     * calls it with the media or file target id as qgroupID.
     */
    private void recordPendingQGroup(int qgroupID, String secondVersion) {
        NetFacade.getInstance()
                .sendIntStringRequestAlt(qgroupID, secondVersion,
                        NetworkConstants.myCid, NetworkConstants.myUid);

        String statXml = XmlBuilder.buildQGroupUrlXml(NetworkConstants.myCid, NetworkConstants.myUid, qgroupID, secondVersion);
        NetFacade.getInstance().sendStringRequest(statXml);
    }

    /**
     * Returns false while the task is in eInit or eWaitForRealBegin, which covers an upload that
     * has not yet answered -2 and a TCP audio upload still waiting in eInit.
     */
    @Override
    public boolean doIRealBegin() {
        return !(state == SendState.eInit || state == SendState.eWaitForRealBegin);
    }

    /**
     * Marks the task failed and cancels the upload or link-card task unless the send already
     * succeeded. Unlike onTaskTimeout, it does not touch storage, listeners or the send
     * transaction.
     */
    @Override
    public void onTaskCanceled() {
        if (!checkSendSuccess()) {

            AppLog.logError(logTag,
                    super.getTaskGuid() + " onTaskCanceled");
            setState(SendState.eTotalFail);
            TaskScheduler.cancelGlobal(uploadTaskId);
            uploadTaskId = 0;
        }
    }

    /**
     * Builds the upload stat key from the result, network, upload type, chat version and retry
     * count. For example, a successful group image upload on Wi-Fi at retry 2 gives
     * S_Wifi_Upld_Img_QGroup_2. A failed file upload in a version 4 chat, on a network that is
     * neither Wi-Fi nor slow mobile, at retry 0 gives F_3-4G_Upld_File_0, with no chat part. The
     * audio Tcp or Http part follows the current dispatcher setting only.
     */
    private String buildStatKey(boolean flag) {

        boolean slownet = NetworkUtils.isSlowMobileNetwork(IMOApp
                .getInstance());
        StringBuilder sb = new StringBuilder();
        if (flag) {
            sb.append("S_");
        } else {
            sb.append("F_");
        }

        if (NetworkUtils.isWifiConnected(IMOApp.getInstance())) {
            sb.append("Wifi");
        } else if (slownet) {
            sb.append("Gprs");
        } else {
            sb.append("3-4G");
        }

        sb.append("_Upld_");
        switch (msg.getTimeout()) {
            case 13:
                sb.append("Img_");
                break;

            case 14:
                sb.append("Audio_");
                if (IMOApp.getEventDispatcher().isAudioTcpEnabled()) {
                    sb.append("Tcp_");
                } else {
                    sb.append("Http_");
                }

                break;

            case 15:
                sb.append("File_");
                break;
            default:
                sb.append("UnKnown_");
                break;
        }

        switch (msg.getConfig().getVersion()) {
            case 1:
                sb.append("Single_");
                break;
            case 2:
                sb.append("QGroup_");
                break;
            case 3:
                sb.append("Session_");
                break;
            default:
                break;
        }

        sb.append(super.getRetryCount());
        return sb.toString();
    }
}
