/*
 * Downloads one chat media file as a retryable task, moving through a state machine that is
 * advanced both by the scheduler calling DoWork and by event callbacks. The first DoWork call
 * binds result and notify events, sets a size-based timeout and starts a transfer under a fresh
 * download id. onFileDownloadOnceResult then marks the real begin, success or failure; a first
 * failure waits for an upload-finished notify (or a fallback timer) before DoWork retries, and
 * later failures back off between retries. Success, timeout, cancel or loss of network end the
 * task by updating the stored message's failed flag and firing the file result event with a code.
 */
package com.elretor.task2;

import com.elretor.common.CommonConfig;
import com.elretor.common.PositionedEntry;
import com.elretor.database.dao.MessageDao;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.ProfileInPacket;
import com.elretor.network.packet.StringInPacket;
import com.elretor.network.packet.TextResultInPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.HttpProxyManager;
import com.elretor.task.IdGenerator;
import com.elretor.task.RetryableTask;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.StringSetManager;

import java.io.StringBufferInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RetryableTaskDownloadFile extends RetryableTask{

    /**
     * States in rough order: eFirstDwnld until DoWork starts the transfer, eDwnldWaitForRealBegin
     * until a -2 result, then eFirstDwnlding; a failure leads to eWaitForUploadFinishNotify or
     * eWaitForHttpResult, which lead to eReDwnlding; any 0 result leads to eDownloadSuccess and
     * then eFinished, and a timeout or cancel leads to eFail.
     */
    enum DownloadState {
        eFirstDwnld,
        eDwnldWaitForRealBegin,
        eFirstDwnlding,
        eWaitForUploadFinishNotify,
        eReDwnlding,
        eWaitForHttpResult,
        eDownloadSuccess,
        eFinished,
        eFail
    }

    /**
     * Describes the file and its chat: md5, size, type, chat type, target id and the cache key
     * that becomes the task guid.
     */
    private PositionedEntry taskInfo;

    /**
     * May be null; the constructor log and buildStatName treat null as an empty string.
     */
    private String url = null;

    /**
     * Written by the result and notify handlers and read by DoWork and the timeout handler; every
     * transition except the one in onTaskCanceled goes through switchState so it is logged.
     */
    private volatile DownloadState state = DownloadState.eFirstDwnld;
    /**
     * Set only when an attempt fails; both wait states in DoWork measure elapsed time from it,
     * including after a notify moves the task on, because the notify handlers do not reset it.
     */
    private volatile long lastStateTime = 0;
    /**
     * Holds the last error code from a matching result; reportToServer reads it to turn a 404 on
     * file type 15 into code -5.
     */
    private volatile int httpErrorCode = 0;
    /**
     * -1 means no transfer in flight; each attempt gets a new id, so results tagged with an older
     * id are ignored.
     */
    private int downloadId = -1;

    /**
     * Starts at 60 seconds and is replaced by getWaitForUploadFinishTime when the first attempt
     * fails.
     */
    private int uploadWaitSeconds = 60;
    /**
     * Seconds to wait in eWaitForHttpResult before retrying; later failures raise it to 5 and then
     * double it up to 40.
     */
    private int httpWaitInterval = 1;

    private long chatId;

    /**
     * Starts with a 1200-second timeout that the first DoWork call replaces with a size-based one;
     * the entry's cache key becomes the task guid used in logs and reports.
     */
    public RetryableTaskDownloadFile(int iTaskId, PositionedEntry ownloadEntry, int slowLevel, long chatId, String url){
        super.setTimeoutLevel(slowLevel);
        super.SetTaskId(iTaskId);
        super.setTimeOutInSeconds(1200L);
        super.setTaskBeginTime(System.currentTimeMillis());
        super.setTaskGuid(ownloadEntry.cacheKey);

        this.taskInfo = ownloadEntry;
        this.url = url;
        this.chatId = chatId;
        AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " md5:" + this.taskInfo.md5 + " url:" + (this.url == null ? "" : this.url));
    }

    /**
     * Allows about 2 seconds per buffer-sized chunk, with a larger chunk on non-mobile links, and
     * never less than 10 seconds. Example: if filesize divided by the buffer size is 7, the
     * estimate is 2 * 8 = 16, so 16 is returned; a quotient of 3 gives 8, so the floor of 10 wins.
     */
    private int getDownloadTimeout(int filesize) {
        int timeout = 10;
        int secondsEstimate;
        if (NetworkUtils.isMobileConnected(IMOApp.getInstance())) {
            secondsEstimate = 2 * (filesize / CommonConfig.mediumBufferSize + 1);
        } else {
            secondsEstimate = 2 * (filesize / CommonConfig.hugeBufferSize + 1);
        }
        if (secondsEstimate >= timeout)// the estimate timeout
            timeout = secondsEstimate;

        AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " getDwnloadTimeout " + timeout);
        return timeout;
    }

    /**
     * Caps the interval at 40 seconds; starting from 1 the failure path produces 5, 10, 20, 40,
     * 40.
     */
    private void changeHttpWaitInterval(int interval) {
        httpWaitInterval = interval >= 40 ? 40
                        : interval;
        AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " changeHttpWaitInterval " + httpWaitInterval);
    }

    /**
     * One second per cacheLimitBytes of file plus 3, capped at 60; the log shows the value before
     * the cap. Example: a quotient of 2 gives 5, and a quotient of 100 gives 60.
     */
    private int getWaitForUploadFinishTime(int filesize) {
        int result = filesize / CommonConfig.cacheLimitBytes + 3;
        AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " getWaitForUploadFinishTime " + result);
        return result <= 60 ? result : 60;
    }

    /**
     * Always drops the guid from StringSetManager; file types 13 and 15 skip the message update.
     * Chat types 1 to 3 go through imoStorage and type 7 through a MessageDao, with 0 written for
     * success and 1 for failure.
     */
    private void finishTransfer(boolean bSuccess) {
        int result = bSuccess ? 0 : 1;
        StringSetManager.getInstance().removeKey(getTaskGuid());
        if (taskInfo.fileType != 13 && taskInfo.fileType != 15) {
            IMOApp.imoStorage.beginTransaction();
            if (taskInfo.chatType == 1) {
                IMOApp.imoStorage.updateSingleMsgFailed(taskInfo.targetId, this.chatId, result);
            } else if (taskInfo.chatType == 2) {
                IMOApp.imoStorage.updateQGroupMsgFailed(taskInfo.targetId, this.chatId, result);
            } else if (taskInfo.chatType == 3) {
                IMOApp.imoStorage.updateSessionMsgFailed(taskInfo.targetId, this.chatId, result);
            } else if (taskInfo.chatType == 7) {
                MessageDao messageDao=new MessageDao(ChatDataManager.getInstance().getDatabase());
                messageDao.updateFailed(this.chatId, result);
            }
            IMOApp.imoStorage.endTransaction();
        }
    }

    /**
     * Changes only the state; callers that need the timers to restart reset lastStateTime or the
     * task begin time themselves.
     */
    private void switchState(DownloadState toState) {
        AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " switchState " + toState);
        state = toState;
    }

    /**
     * The once-result event is bound for every chat type, but a notify handler is bound only for
     * types 1, 2 and 3. For any other type, eWaitForUploadFinishNotify can end only through the
     * uploadWaitSeconds timer in DoWork.
     */
    private void bindEvents() {
        CallbackRegistry.getInstance().fileDownloadOnceResultEvent.bind(this, "onFileDownloadOnceResult");
        switch (taskInfo.chatType) {
            case 1:
                DelegateRegistry.getInstance().delegate104.bind(this, "onSinglePicNotify");
                break;
            case 2:
                DelegateRegistry.getInstance().delegate106.bind(this, "onQGroupPicNotify");
                break;
            case 3:
                DelegateRegistry.getInstance().delegate105.bind(this, "onSessionPicNotify");
                break;
            default:
                AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " myBindEvent, Unknown chatType " + taskInfo.chatType);
                assert (false);
                break;
        }
    }

    /**
     * Takes a new id before starting so that onFileDownloadOnceResult can discard results from
     * earlier attempts. The proxy slice route is chosen only when the proxy is connected, the file
     * is under the configured maximum size, the file type is not 14 and the chat type is not 7.
     * Otherwise file type 15 uses startMediaTaskB and everything else uses startMediaTaskA.
     */
    private void startDownload(){
        this.downloadId = IdGenerator.getNextCounter();
        if (HttpProxyManager.getInstance().isHttpProxyConnected() && taskInfo.fileSize < IMOApp.getAppConfig().getMaxFileSize() &&
            taskInfo.fileType != 14 && taskInfo.chatType != 7) {
            String loalPath = AppUtils.getMediaDirectory(taskInfo.chatType, taskInfo.fileType);
            TaskScheduler.downloadHttpproxyFileSlice(this.downloadId,taskInfo.sourceId,taskInfo.sourceType, taskInfo.targetId, taskInfo.md5, loalPath, taskInfo.fileName,
                m_sTaskGuid,taskInfo.fileSize,taskInfo.transferFlag);
        } else if (taskInfo.fileType == 15) {
            TaskScheduler.startMediaTaskB(this.downloadId, url, taskInfo.fileName, taskInfo.md5,
                m_sTaskGuid,taskInfo.fileSize,taskInfo.transferFlag);
        } else {
            TaskScheduler.startMediaTaskA(this.downloadId, url, taskInfo.fileName, taskInfo.md5,
                m_sTaskGuid,taskInfo.fileSize,taskInfo.transferFlag);
        }
        Yield();
    }

    /**
     * Returns 0 after doing work or reaching an end state, 2 while waiting for an upload notify,
     * and 1 in states that only wait for a callback or for a retry interval that has not yet
     * passed.
     */
    @Override
    public int DoWork() {
        int iRet = 1;
        // With no network at all, the task is failed at once with code -4, whatever its state.
        if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
            setFinishFlag(true);
            finishTransfer(false);
            reportToServer(GetTaskId(), this.chatId, m_sTaskGuid, taskInfo.fileName, -4);
            iRet = 0;
        } else {
            long now = System.currentTimeMillis();
            switch (state) {
                case eFirstDwnld:
                    AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " DownWork");
                    // The begin time is pushed 1 second ahead and the timeout covers one full
                    // download plus the upload wait. Example: 16 + 10 + 5 = 31 seconds.
                    super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                    int timeout = getDownloadTimeout(taskInfo.fileSize) + 10
                                    + getWaitForUploadFinishTime(taskInfo.fileSize);
                    super.setTimeOutInSeconds(timeout);
                    // The state is switched before the transfer starts so that an early -2 result
                    // already finds eDwnldWaitForRealBegin.
                    switchState(DownloadState.eDwnldWaitForRealBegin);

                    bindEvents();
                    startDownload();

                    iRet = 0;
                    break;

                case eWaitForUploadFinishNotify:
                    // 以防没有上传完成的Notify
                    if (now - lastStateTime > uploadWaitSeconds * 1000) {
                        switchState(DownloadState.eWaitForHttpResult);
                    }
                    iRet = 2;
                    break;

                // After a notify, httpWaitInterval is still counted from the failure time in
                // lastStateTime. Once the interval has passed, a new attempt is started with a
                // timeout for one download only.
                case eWaitForHttpResult:
                    if (now - lastStateTime > httpWaitInterval * 1000) {
                        switchState(DownloadState.eReDwnlding);
                        AppLog.logDebug("CRetryableTaskDownloadFile", "to download again,try times:" + super.getRetryCount());
                        int delta = getDownloadTimeout(taskInfo.fileSize) + 10;
                        super.setTimeOutInSeconds(delta);
                        startDownload();
                        iRet = 0;
                    }
                    break;
                // Success is reported here on the scheduler's call rather than in the result
                // callback, which only sets the state and wakes the task.
                case eDownloadSuccess:
                    reportSuccess();
                    super.setFinishFlag(true);
                    switchState(DownloadState.eFinished);
                    iRet = 0;
                    break;
                case eFinished:
                    iRet = 0;
                    break;
                case eFail:
                    iRet = 0;
                    break;
                default:
                    break;
            }
        }
        return iRet;
    }

    private void reportSuccess() {
        finishTransfer(true);
        reportToServer(GetTaskId(), this.chatId, m_sTaskGuid, taskInfo.fileName, 0);
    }

    /**
     * If the timeout hits after a success has been recorded but before DoWork handled it, the
     * success is still reported. Otherwise any in-flight transfer is cancelled first.
     */
    @Override
    public void onTaskTimeout() {
        AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " onTaskTimeout, state:" + state);
        if (state == DownloadState.eDownloadSuccess) {
            reportSuccess();
        } else {
            if (downloadId > 0) {
                TaskScheduler.cancelGlobal(downloadId);
                downloadId = -1;
            }
            // The guard keeps the failure report, finishTransfer and the failure stat from running
            // twice for a task already finished or failed.
            if (state != DownloadState.eFinished && state != DownloadState.eFail) {
                reportToServer(GetTaskId(), this.chatId, m_sTaskGuid, taskInfo.fileName, -4);
                switchState(DownloadState.eFail);
                finishTransfer(false);
                IMOApp.getInstance().reportEventWithUrl("ImoHttpDwnld", buildStatName(false, url), url, "-1");
            }
        }
    }

    /**
     * Only unbinds the events; it does not cancel a transfer or report anything.
     */
    @Override
    public void dispose() {
        AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " dispose");
        UnbindEvents();
    }

    /**
     * Exceptions thrown by listeners of the result event are printed and swallowed, so they do not
     * escape into DoWork, the callbacks or the timeout handler.
     */
    private void reportToServer(Integer groupId, Long userId, String md5KeyString,
                                   String filename, Integer errorCode){
        try {
            // a 404 on this file type is reported with its own error code
            if (taskInfo.fileType == 15) {
                if(httpErrorCode == 404)
                    errorCode = -5;
            }
            CallbackRegistry.getInstance().fileDownloadResultEvent.invoke(groupId, userId, md5KeyString, filename, errorCode);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a name for the event report from the outcome, the link type (Wifi is checked before
     * slow mobile, else 3-4G), the kind of URL and the retry count capped at 5. Example: a failure
     * on Wifi for a URL containing "Img" and "/QGroup" after 7 retries gives
     * F_Wifi_Dwnld_Img_QGroup_5. Audio URLs get no chat part, and a null URL counts as
     * File_Single_.
     */
    private String buildStatName(boolean bSuccess, String url) {
        final int maxRetry = 5;
        boolean bGprs = NetworkUtils.isSlowMobileNetwork(IMOApp.getInstance());
        String statName = bSuccess ? "S_" : "F_";
        statName += NetworkUtils.isWifiConnected(IMOApp.getInstance()) ? "Wifi"
                        : bGprs ? "Gprs" : "3-4G";
        statName += "_Dwnld_";
        if (url == null)
            url = "";
        if (-1 != url.indexOf("/audio/"))
            statName += "Audio_";
        else {
            if (-1 != url.indexOf("Img"))
                statName += "Img_";
            else
                statName += "File_";

            if (-1 != url.indexOf("/QGroup")) {
                statName += "QGroup_";
            } else if (-1 != url.indexOf("/Session")) {
                statName += "Session_";
            } else {
                statName += "Single_";
            }
        }

        statName += super.getRetryCount() <= maxRetry ? super.getRetryCount() : maxRetry;
        return statName;
    }

    /**
     * Results for other download ids are ignored. In an end state the task is only woken so DoWork
     * can finish, and a 404 on file type 15 ends the task with code -5.
     */
    public void onFileDownloadOnceResult(Integer downloadId, String md5KeyString, String filename, Integer result,
                                         Integer errorCode) {
        if (downloadId.intValue() == this.downloadId){
            AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " onFileDownloadOnceResult," +
                            "result:" + result + ", errCode:" + errorCode + ", state:" + state);

            if (state == DownloadState.eDownloadSuccess || state == DownloadState.eFinished ||
                state == DownloadState.eFail) {
                Wakeup();
            } else {
                this.httpErrorCode = errorCode;
                if (taskInfo.fileType == 15 && errorCode == 404) {
                    reportToServer(GetTaskId(), this.chatId, m_sTaskGuid, taskInfo.fileName,
                        -5);
                    setFinishFlag(true);
                } else {
                    assert (state == DownloadState.eFirstDwnlding);
                    // A 0 result counts as success from any waiting state.
                    if (result == 0) {
                        switchState(DownloadState.eDownloadSuccess);
                        IMOApp.getInstance().reportEventWithUrl("ImoHttpDwnld",
                                        buildStatName(true, url), url, "0");
                        Wakeup();
                    } else if (result == -2) {
                        if (state == DownloadState.eDwnldWaitForRealBegin) {
                            setTaskBeginTime(System.currentTimeMillis() + 1000);
                            switchState(DownloadState.eFirstDwnlding);
                        }
                    } else {
                        // The first failure after the real begin waits for the uploader's finish
                        // notify, with the timeout stretched to cover that wait. A failure from
                        // any other state goes straight to the backoff wait.
                        if (state == DownloadState.eFirstDwnlding) {
                            switchState(DownloadState.eWaitForUploadFinishNotify);
                            uploadWaitSeconds = getWaitForUploadFinishTime(taskInfo.fileSize);
                            super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                            super.setTimeOutInSeconds(getDownloadTimeout(taskInfo.fileSize) + uploadWaitSeconds + 10);
                        } else {

                            switchState(DownloadState.eWaitForHttpResult);
                            if (httpWaitInterval < 5) {
                                changeHttpWaitInterval(5);
                            } else {
                                changeHttpWaitInterval(httpWaitInterval * 2);// next time wait more seconds
                            }
                            super.setTimeOutInSeconds(getDownloadTimeout(taskInfo.fileSize) + httpWaitInterval +
                                10);
                        }
                        // Stamped after either failure branch so that both waits in DoWork count
                        // from this moment.
                        lastStateTime = System.currentTimeMillis();
                        IMOApp.getInstance().reportEventWithUrl("ImoHttpDwnld",
                                buildStatName(false, url), url, errorCode.toString());
                        Wakeup();
                    }
                }
            }
        }
    }

    /**
     * Acts only on chat type 1 while waiting for the upload notify. The XML must have a root
     * element whose FunctionType is 400 and whose Md5 (compared without case) and Uid match the
     * task. A missing or non-numeric Uid or FunctionType throws and lands in the catch, which logs
     * the raw text.
     */
    public void onSinglePicNotify(StringInPacket ssp) {
        if (taskInfo.chatType == 1) {
            if (state == DownloadState.eWaitForUploadFinishNotify) {
                String xml = ssp.getText();
                if (xml.startsWith("<?xml")) {
                    DocumentBuilderFactory dbf;
                    DocumentBuilder db;
                    Document doc;
                    NodeList nodelist;
                    Element el;
                    try {
                        dbf = DocumentBuilderFactory.newInstance();
                        try {
                            // reject DOCTYPE declarations so no external entities are resolved
                            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (ParserConfigurationException ignored) {
                        }
                        db = dbf.newDocumentBuilder();
                        doc = db.parse(new StringBufferInputStream(xml));
                        doc.getDocumentElement().normalize();
                        nodelist = doc.getElementsByTagName("root");
                        if (nodelist.getLength() > 0) {
                            el = (Element)nodelist.item(0);
                            nodelist = el.getElementsByTagName("FunctionType");
                            if (nodelist.getLength() > 0) {
                                int iFunctionType = Integer.valueOf(((Element)nodelist.item(0)).getTextContent())
                                                .intValue();
                                if (iFunctionType == 400) {
                                    nodelist = el.getElementsByTagName("Md5");
                                    if (nodelist.getLength() > 0) {
                                        String sMd5 = ((Element)nodelist.item(0)).getTextContent();
                                        nodelist = el.getElementsByTagName("Uid");
                                        int iGid = Integer.valueOf(nodelist.item(0).getTextContent())
                                                        .intValue();
                                        if (sMd5.compareToIgnoreCase(taskInfo.md5) == 0 && iGid == taskInfo.targetId) {
                                            AppLog.logError("CRetryableTaskDownloadFile",
                                                            super.getTaskGuid() + " onSinglePicNotify, Md5: " + sMd5 + ", Gid: " +
                                                            iGid);
                                            // The state moves to eWaitForHttpResult, the begin
                                            // time is pushed ahead, and Wakeup lets DoWork start
                                            // the retry once httpWaitInterval has passed.
                                            switchState(DownloadState.eWaitForHttpResult);
                                            super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                                            Wakeup();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " onSinglePicNotify, error:" + xml);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same check for chat type 3: the packet text must equal the md5, ignoring case, and the group
     * id must equal the target id.
     */
    public void onSessionPicNotify(TextResultInPacket trsp) {
        if (taskInfo.chatType == 3) {
            if (state == DownloadState.eWaitForUploadFinishNotify &&
                trsp.getText().compareToIgnoreCase(taskInfo.md5) == 0 && trsp.getGroupId() ==
                taskInfo.targetId) {
                AppLog.logError("CRetryableTaskDownloadFile",
                    super.getTaskGuid() + " onSessionPicNotify, Md5:" + trsp.getText() + ", Gid:" +
                    trsp.getGroupId() + ", state:" + state + ",myGid:" + taskInfo.targetId);

                switchState(DownloadState.eWaitForHttpResult);
                super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                Wakeup();
            }
        }
    }

    /**
     * Same check for chat type 2, with the md5 in the packet's name and the target id in its uid.
     */
    public void onQGroupPicNotify(ProfileInPacket pfp) {
        if (taskInfo.chatType == 2) {
            if (state == DownloadState.eWaitForUploadFinishNotify &&
                pfp.getName().compareToIgnoreCase(taskInfo.md5) == 0 &&
                pfp.getUid() == taskInfo.targetId) {
                AppLog.logError("CRetryableTaskDownloadFile",
                                                super.getTaskGuid() + " onQGroupPicNotify, Md5:" + pfp.getName() + ", Gid:" +
                                                pfp.getUid() + ", state:" + state + ",myGid:" + taskInfo.targetId);
                switchState(DownloadState.eWaitForHttpResult);
                super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                Wakeup();
            }
        }
    }

    /**
     * Unbinds all three notify delegates whichever one bindEvents bound, so it does not depend on
     * the chat type.
     */
    @Override
    public void UnbindEvents(){
        DelegateRegistry.getInstance().delegate104.unbind(this);
        DelegateRegistry.getInstance().delegate105.unbind(this);
        DelegateRegistry.getInstance().delegate106.unbind(this);
        CallbackRegistry.getInstance().fileDownloadOnceResultEvent.unbind(this);
    }

    /**
     * Returns true from the moment a -2 result or a failure moves the task past
     * eDwnldWaitForRealBegin, including in the end states.
     */
    @Override
    public boolean doIRealBegin() {
        return state != DownloadState.eFirstDwnld && state != DownloadState.eDwnldWaitForRealBegin;
    }

    /**
     * Sets eFail directly, cancels any in-flight transfer and reports -3; the message's failed
     * flag is not updated here.
     */
    @Override
    public void onTaskCanceled() {
        state = DownloadState.eFail;
        AppLog.logError("CRetryableTaskDownloadFile", super.getTaskGuid() + " onTaskCanceled");
        if (downloadId > 0) {
            TaskScheduler.cancelGlobal(downloadId);
            downloadId = -1;
        }
        reportToServer(GetTaskId(), this.chatId, m_sTaskGuid, taskInfo.fileName, -3);
    }
}
