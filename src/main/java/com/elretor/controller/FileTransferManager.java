/*
 * Tracks file transfers for chat messages and drives the forwarding of file and image messages.
 * Each download method works out a local save path, writes that path back into the stored message,
 * records a FileRet in fileloadMap, and then starts the transfer through CLogicApi. Progress
 * events fill progressMap. Result events remove the record and pass the outcome on through
 * evt_OnFileDownloadResult. For forwarding, the pending item or items are kept in fields, a
 * contact picker is opened, and a confirmation dialog hands them to the session, group or single
 * message manager. The constructor subscribes to the logic events, and dispose must be called to
 * unsubscribe.
 */
package com.elretor.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.base.CCommonDelegate;
import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CFileDownloadData;
import com.elretor.common.CFileUploadData;
import com.elretor.common.FileForWardItem;
import com.elretor.common.FileRet;
import com.elretor.common.Progress;
import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.sql.DataHelper;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdForward;
import com.elretor.network.net.EngineConst;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogFactory;
import com.elretor.util.FileUtil;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.IOUtil;
import com.elretor.util.MD5Encoder;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.ToastUtil;
import com.elretor.util.VersionHelper;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 文件发送的管理者类
 * <p/>
 * 文件类型消息发送后，需要特殊处理。
 *
 */
public class FileTransferManager {
    /**
     * 300 * 1024 * 1024 = 314,572,800 bytes; isFileLarger compares File.length() against this.
     */
    public static final long TRANSFER_SIZE = 300 * 1024 * 1024;  //300M
    /**
     * Window for automatic image download: 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which is two
     * days. The trailing l forces long arithmetic, although this product would also fit in an int.
     */
    private long try_time = 2 * 24 * 60 * 60 * 1000l;

    // guid (或下载路径) --> FileRet
    private Map<String, FileRet> fileloadMap = new ConcurrentHashMap<String, FileRet>();
    /**
     * Keyed by guid. An entry is created on the first progress event and then updated in place. It
     * is removed only when a download result reports success, so after a failed download the last
     * progress stays readable through getProgress.
     */
    private Map<String, Progress> progressMap = new ConcurrentHashMap<>();



    /**
     * Shared by every forward dialog method. Each call replaces it, and the click listeners
     * dismiss through this field, so they act on the most recently created dialog.
     */
    AlertDialog dialog = null;

    /**
     * Field initializers, including evt_OnFileDownloadResult, run before this body, so the
     * delegates exist by the time events can arrive.
     */
    public FileTransferManager() {
        bindEvents();
    }

    /**
     * Handlers are bound by method name as a string, so each string must match a public method
     * here exactly, including the spelling "onFileDownlodProgress". Renaming a handler without
     * updating its string silently breaks the binding.
     */
    public void bindEvents() {
        CLogicEvtContainer.GetInst().evt_OnFileDownloadResult.Bind(this,
                "OnFileDownloadResult");
        CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.Bind(this,
                "onFileDownlodProgress");
        CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.Bind(this,
                "onFileUploadProgress");
        CLogicEvtContainer.GetInst().evt_OnFileDownloadOnceResult.Bind(this,
                "OnFileDownloadOnceResult");
    }

    /**
     * Handles results for records created by dowloadFile, the only method here that passes 4 as
     * the second FileRet argument. For those records the key is the file path, so sGuid must equal
     * that path for the lookup to hit.
     */
    public void OnFileDownloadOnceResult(Integer nTaskId, String sGuid, String sLocalPath, Integer nResult, Integer
            nErrCode) {
        FileRet item = fileloadMap.get(sGuid);

        //非管理的下载类型，不处理这里
        if (null == item || nResult == -2 || item.getSendType() != 4) {
            return;
        }
        // The record is removed before the event fires, so listeners that query isDownloading or
        // getFileRetByGuid see the transfer as finished.
        fileloadMap.remove(sGuid);
        // A failing listener is only logged, so the progress cleanup below still runs.
        try {
            evt_OnFileDownloadResult.invoke(nTaskId, sGuid, sLocalPath, nResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress is dropped only on success. A failed result keeps the last percentage for the
        // UI.
        if (nResult == 0) {
            progressMap.remove(sGuid);
        }
    }

    /**
     * Unbinds the same four events bound in bindEvents. Without this, the container keeps a
     * reference to this instance and keeps calling it.
     */
    public void unBindEvents() {
        CLogicEvtContainer.GetInst().evt_OnFileDownloadResult
                .UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress
                .UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnFileUploadProgress
                .UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnFileDownloadOnceResult
                .UnBind(this);
    }

    public void dispose() {
        unBindEvents();
    }

    /**
     * Upload and download progress share progressMap, so one guid has a single Progress whichever
     * direction is active. A null guid is ignored because ConcurrentHashMap rejects null keys.
     */
    @SuppressWarnings("unused")
    public void onFileDownlodProgress(Integer taskid, String sMd5, String guid, Float percent, Integer progress, Integer max) {


        if (guid != null) {
            Progress p = progressMap.get(guid);
            if (p == null) {
                p = new Progress();
                progressMap.put(guid, p);
            }
            p.max = max;
            p.progress = progress;
            p.percent = percent;
        }
    }

    public void onFileUploadProgress(Integer taskid, String md5, String guid, Float percent, Integer progress, Integer max) {


        if (guid != null) {
            Progress p = progressMap.get(guid);
            if (p == null) {
                p = new Progress();
                progressMap.put(guid, p);
            }
            p.max = max;
            p.progress = progress;
            p.percent = percent;
        }
    }



    /**
     * Result handler for the reliable downloads started by the three message download methods.
     * Unlike OnFileDownloadOnceResult, it does not filter on send type. clientMsgId is not
     * forwarded, because the outgoing event carries taskId, guid, path and error code only.
     */
    public void OnFileDownloadResult(Integer taskId, Long clientMsgId,
                                     String guid, String localfilePath, Integer errorCode) {
        if (errorCode == 0) {
            progressMap.remove(guid);
        }
        fileloadMap.remove(guid);
        evt_OnFileDownloadResult.invoke(taskId, guid, localfilePath, errorCode);
    }

    /**
     * 下载传出事件
     * <p/>
     * Integer: taskId
     * String: guid
     * String: 本地文件路径
     * Integer: ErrorCode 0 成功，其他失败
     */
    public CCommonDelegate evt_OnFileDownloadResult = new CCommonDelegate(
            new Class[]{Integer.class, String.class, String.class, Integer.class});
    /**
     * 转发传出事件
     * <p/>
     * Integer: 1 转发结束
     */
    public CCommonDelegate evt_OnForWard = new CCommonDelegate(
            new Class[]{Integer.class});
    /**
     * The single item waiting to be forwarded. The single-target dialogs read it when the confirm
     * button is clicked, not when the dialog is built.
     */
    private FileForWardItem forWordItem = null;

    /**
     * Items for the multi-target dialogs. checkForWardMulti treats null and empty the same.
     */
    private List<FileForWardItem> forWordItemList = null;

    /**
     * @描述:获取进度
     */
    public Progress getProgress(String key) {
        // Returns null when no progress has been seen for the key, or after a successful result
        // removed it.
        return progressMap.get(key);
    }

    /**
     * 获取郡聊文件的路径
     *
     * @param groupMsgDbItem
     */
    public String getSessionFilePath(GroupMsgDbItem groupMsgDbItem) {
        // When the message JSON already has a local path, it is returned as is, without checking
        // that the file exists.
        JSONObject jsonObj = MessageDataFilter.toJsonObj(groupMsgDbItem
                .getMessage());
        String sLocalFilePath = MessageDataFilter.getFilePath(jsonObj);
        if (TextUtils.isEmpty(sLocalFilePath)) {
            // 重新处理文件消息
            String strFileName = MessageDataFilter.getFileFullName(jsonObj);
            // Only the last segment of the file name is kept. For example, "docs/a.txt" becomes
            // "a.txt", and IOUtil builds the full path from that.
            String filepath = IOUtil.getFileFullPath(localFileName(strFileName));
            String message = MessageDataFilter.changeFileSrc(jsonObj, filepath);
            // The new path is saved to storage and also set on the passed item, so later calls
            // with the same object take the fast path above.
            IMOStorage.getInstance().updateSessionMsgInfo(groupMsgDbItem.getGroupId(), message,
                    groupMsgDbItem.getClientMsgId());

            groupMsgDbItem.setMessage(message);

            sLocalFilePath = filepath;
        }
        return sLocalFilePath;
    }

    /**
     * 获取群文件的路径
     *
     * @param groupMsgDbItem
     */
    public String getQGroupFilePath(GroupMsgDbItem groupMsgDbItem) {
        JSONObject jsonObj = MessageDataFilter.toJsonObj(groupMsgDbItem
                .getMessage());
        String sLocalFilePath = MessageDataFilter.getFilePath(jsonObj);
        if (TextUtils.isEmpty(sLocalFilePath)) {
            // 重新处理文件消息
            String strFileName = MessageDataFilter.getFileFullName(jsonObj);
            String filepath = IOUtil.getFileFullPath(localFileName(strFileName));
            String message = MessageDataFilter.changeFileSrc(jsonObj, filepath);
            // Same flow as getSessionFilePath, but the update goes to the QGroupMsgInfo table by
            // client message id alone, without a group id.
            IMOStorage.getInstance().updateMsgInfoMessage(DataHelper.QGroupMsgInfo
                    ,message,
                    groupMsgDbItem.getClientMsgId());

            groupMsgDbItem.setMessage(message);

            sLocalFilePath = filepath;
        }
        return sLocalFilePath;
    }


    /**
     * Single-chat version of the same lookup. The path is written back through the message's uid
     * and client message id, and into messageInfo's text.
     */
    public String getSingleFilePath(MessageInfo messageInfo) {
        JSONObject jsonObj = MessageDataFilter.toJsonObj(messageInfo.getText());
        String sLocalFilePath = MessageDataFilter.getFilePath(jsonObj);
        if (TextUtils.isEmpty(sLocalFilePath)) {
            // 重新处理文件消息
            String strFileName = MessageDataFilter.getFileFullName(jsonObj);
            String filepath = IOUtil.getFileFullPath(localFileName(strFileName));
            String message = MessageDataFilter.changeFileSrc(jsonObj, filepath);
            IMOStorage.getInstance().updateSingleMsgInfo(messageInfo.getUid(),message,
                    messageInfo.getClentMsgId());

            messageInfo.setText(message);
            sLocalFilePath = filepath;
        }
        return sLocalFilePath;
    }

    /**
     * 取文件名的最后一段，不带目录部分
     */
    private static String localFileName(String fileName) {
        // Null passes through, because new File(null) would throw.
        if (fileName == null) {
            return null;
        }
        return new File(fileName).getName();
    }

    /**
     * 下载郡聊文件
     *
     * @param grouId
     * @param clientMsgId
     * @return
     */
    public int downloadSessionFile(int grouId, long clientMsgId) {
        // -1 is returned when the message is not found in storage; otherwise the value comes from
        // CLogicApi.
        int taskId = -1;
        GroupMsgDbItem groupMsgDbItem = IMOStorage.getInstance().getSessionMessageByClientId(grouId, clientMsgId);
        if (groupMsgDbItem == null) {
            return taskId;
        }
        JSONObject jsonObj = MessageDataFilter.toJsonObj(groupMsgDbItem
                .getMessage());
        String strFileGUID = MessageDataFilter.getFileGuid(jsonObj);
        String strMD5 = MessageDataFilter.getFileMd5(jsonObj);
        String strFileName = MessageDataFilter.getFileFullName(jsonObj);
        int filesize = MessageDataFilter.getFileSize(jsonObj);
        int fromUId = 0;
        int fromCId = 0;
        // For type 15 messages with direction 2, the sender's uid and cid come from the message,
        // and in every other case the current user's ids are used. These ids build the download
        // URL and the from-parameters.
        if (groupMsgDbItem.getType() == 15
                && groupMsgDbItem.getDirection() == 2) {
            fromUId = groupMsgDbItem.getFromUid();
            fromCId = groupMsgDbItem.getFromCid();
        } else {
            fromUId = EngineConst.uId;
            fromCId = EngineConst.cId;
        }

        String sLocalFilePath = MessageDataFilter.getFilePath(jsonObj);

        // 本地文件不存在时重新确定保存路径，同名但内容不同的文件加时间前缀
        if ((sLocalFilePath == null || !new File(sLocalFilePath).exists())) {
            strFileName = localFileName(strFileName);
            sLocalFilePath = IOUtil.getFileFullPath(strFileName);
            File file = new File(sLocalFilePath);
            // If a file with the same name exists but its MD5 differs from the message's MD5, the
            // current millisecond count is prefixed, for example "a.txt" becomes "<millis>a.txt".
            // A matching MD5 reuses the existing path.
            if (file.exists()) {
                String md5 = MD5Encoder.getMd5(file);
                if (!strMD5.equals(md5)) {
                    sLocalFilePath = IOUtil.getFileFullPath(System.currentTimeMillis() +
                            strFileName);
                }
            }
            // The chosen path is saved into the stored message before the download starts, so the
            // message points at the target file even while the transfer is still running.
            String chagefilePath = MessageDataFilter.changeFileSrc(jsonObj, sLocalFilePath);
            IMOStorage.getInstance().updateSessionMsgInfo(groupMsgDbItem.getGroupId(), chagefilePath,
                    clientMsgId);
        }

        String strFileURL = VersionHelper.getSessionImageDownloadPath(fromCId, fromUId, grouId, strMD5);


        int downloadTaskId = CIdGenerator.GetNextId();
        FileRet fileRet = new FileRet(downloadTaskId, 2
                , 15, grouId, fromUId, fromCId,
                2, groupMsgDbItem.getClientMsgId(), strFileURL, sLocalFilePath);
        // The record is registered under the guid before the transfer starts, so progress and
        // result events can find it by guid.
        fileloadMap.put(strFileGUID, fileRet);

        // The top 32 bits hold 3 and the low bits hold the group id. For example, grouId 7 gives 3
        // * 2^32 + 7 = 12,884,901,895. The same 3 is passed to CFileDownloadData below, and the
        // quick group download uses 2 in both places.
        long logicKey = 3L << 32 | grouId;


        CFileDownloadData filedata = new CFileDownloadData(strMD5, sLocalFilePath,
                grouId, strFileGUID, filesize, true, 3,
                15);
        filedata.setFromParam(fromCId, fromUId);

        // The task id passed in is the locally generated downloadTaskId. The returned taskId comes
        // from CLogicApi and is what this method returns. 30 * 60 = 1800, the same value as
        // FILE_DOWLOWN_TASK_TIMEOUT.
        taskId = CLogicApi.downloadBigFileRelible(logicKey, downloadTaskId, filedata, 5, 30 * 60, groupMsgDbItem
                .getClientMsgId(), strFileURL);
        return taskId;
    }

    /**
     * 下载群聊文件
     *
     * @param grouId
     * @param clientMsgId
     * @return
     */
    public int downloadQGroupFile(int grouId, long clientMsgId) {
        int taskId = -1;
        // Mirrors downloadSessionFile, with the quick-group message lookup, the QGroup URL and
        // storage update, 3 as the second FileRet argument, and 2 as the key prefix and download
        // type.
        GroupMsgDbItem groupMsgDbItem = IMOStorage.getInstance().getQGroupMessageByClientId(grouId, clientMsgId);
        if (groupMsgDbItem == null) {
            return taskId;
        }
        JSONObject jsonObj = MessageDataFilter.toJsonObj(groupMsgDbItem
                .getMessage());
        String strFileGUID = MessageDataFilter.getFileGuid(jsonObj);
        String strMD5 = MessageDataFilter.getFileMd5(jsonObj);
        String strFileName = MessageDataFilter.getFileFullName(jsonObj);
        int filesize = MessageDataFilter.getFileSize(jsonObj);
        int fromUId = 0;
        int fromCId = 0;
        if (groupMsgDbItem.getType() == 15
                && groupMsgDbItem.getDirection() == 2) {
            fromUId = groupMsgDbItem.getFromUid();
            fromCId = groupMsgDbItem.getFromCid();
        } else {
            fromUId = EngineConst.uId;
            fromCId = EngineConst.cId;
        }

        String sLocalFilePath = MessageDataFilter.getFilePath(jsonObj);

        if ((sLocalFilePath == null || !new File(sLocalFilePath).exists())) {
            strFileName = localFileName(strFileName);
            sLocalFilePath = IOUtil.getFileFullPath(strFileName);
            File file = new File(sLocalFilePath);
            if (file.exists()) {
                String md5 = MD5Encoder.getMd5(file);
                if (!strMD5.equals(md5)) {
                    sLocalFilePath = IOUtil.getFileFullPath(System.currentTimeMillis() +
                            strFileName);
                }
            }

            String chagefilePath = MessageDataFilter.changeFileSrc(jsonObj, sLocalFilePath);
            IMOStorage.getInstance().updateQGroupMsgInfo(groupMsgDbItem.getGroupId(),
                    chagefilePath,
                    clientMsgId);
        }



        String strFileURL = VersionHelper.getQGroupImageDownloadPath(fromCId, fromUId, grouId, strMD5);


        int downloadTaskId = CIdGenerator.GetNextId();
        FileRet fileRet = new FileRet(downloadTaskId, 3
                , 15, grouId, fromUId, fromCId,
                2, groupMsgDbItem.getClientMsgId(), strFileURL, sLocalFilePath);
        fileloadMap.put(strFileGUID, fileRet);

        // For example, grouId 7 gives 2 * 2^32 + 7 = 8,589,934,599.
        long logicKey = 2L << 32 | grouId;


        CFileDownloadData filedata = new CFileDownloadData(strMD5, sLocalFilePath,
                grouId, strFileGUID, filesize, true, 2,
                15);
        filedata.setFromParam(fromCId, fromUId);

        taskId = CLogicApi.downloadBigFileRelible(logicKey, downloadTaskId, filedata, 5, 30 * 60, groupMsgDbItem
                .getClientMsgId(), strFileURL);
        return taskId;
    }

    /**
     * The caller supplies the sender ids and the retry key lKey, unlike the group versions, which
     * derive them. The sender uid takes the place the group versions fill with the group id, both
     * in FileRet (0 there) and in CFileDownloadData.
     */
    public int dowloadSingleFile(int fromUid, int fromCid, MessageInfo messageInfo, long lKey) {
        int taskId = -1;
        // A null messageInfo returns -1 before anything is touched.
        if (messageInfo == null) {
            return taskId;
        }
        JSONObject jsonObj = MessageDataFilter.toJsonObj(messageInfo.getText());
        String strFileGUID = MessageDataFilter.getFileGuid(jsonObj);
        String strMD5 = MessageDataFilter.getFileMd5(jsonObj);
        String strFileName = MessageDataFilter.getFileFullName(jsonObj);
        int filesize = MessageDataFilter.getFileSize(jsonObj);

        // 提前更新消息中的本地文件路径
        String sLocalFilePath = MessageDataFilter.getFilePath(jsonObj);
        if ((sLocalFilePath == null || !new File(sLocalFilePath).exists())) {
            strFileName = localFileName(strFileName);
            sLocalFilePath = IOUtil.getFileFullPath(strFileName);
            File file = new File(sLocalFilePath);
            if (file.exists()) {
                String md5 = MD5Encoder.getMd5(file);
                if (!strMD5.equals(md5)) {
                    sLocalFilePath = IOUtil.getFileFullPath(System.currentTimeMillis() +
                            strFileName);
                }
            }
            String message = MessageDataFilter.changeFileSrc(jsonObj, sLocalFilePath);
            // Unlike getSingleFilePath, messageInfo's text is not updated here; only storage
            // receives the new path.
            IMOStorage.getInstance().updateSingleMsgInfo(messageInfo.getUid(), message,
                    messageInfo.getClentMsgId());
        }

        String strFileURL = VersionHelper.getFileDownloadPath(fromCid, fromUid, strMD5);


        int downloadTaskId = CIdGenerator.GetNextId();
        FileRet fileRet = new FileRet(downloadTaskId, 1
                , 15, 0, fromUid, fromCid,
                2, messageInfo.getClentMsgId(), strFileURL, sLocalFilePath);
        fileloadMap.put(strFileGUID, fileRet);
        CFileDownloadData filedata = new CFileDownloadData(strMD5, sLocalFilePath,
                fromUid, strFileGUID, filesize, true, 1,
                15);
        filedata.setFromParam(fromCid, fromUid);

        taskId = CLogicApi.downloadBigFileRelible(lKey, downloadTaskId, filedata, 5, 30 * 60, messageInfo
                .getClentMsgId(), strFileURL);
        return taskId;
    }

    /**
     * Plain URL download outside any chat message. The file path is both the map key and the
     * guid-like arguments to CLogicApi, so its result is matched in OnFileDownloadOnceResult by
     * that path. The generated id is returned, not a value from CLogicApi.
     */
    public int dowloadFile(String url, int filesize, String filepath) {
        int downloadTaskId = CIdGenerator.GetNextId();
        FileRet fileRet = new FileRet(downloadTaskId, 4
                , 15, -1, -1, -1,
                2, -1L, url, filepath);
        fileloadMap.put(filepath, fileRet);
        CLogicApi.downloadFile(downloadTaskId, url, filepath, filepath, filepath, filesize, true);

        return downloadTaskId;
    }

    /**
     * -1 means no record is held for the guid.
     */
    public int getFileTaskId(String guid) {
        FileRet ret = getFileRetByGuid(guid);
        if (ret != null) {
            return ret.getTastId();
        }
        return -1;
    }

    public FileRet getFileRetByGuid(String guid) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        if (guid == null) {
            return null;
        }
        return fileloadMap.get(guid);
    }

    /**
     * False when no record exists, which includes after any result handler has removed it.
     */
    public boolean isDownloading(String guid) {
        FileRet fileRet = getFileRetByGuid(guid);
        if (fileRet != null) {
            return fileRet.downloading();
        }
        return false;
    }

    /**
     * When the guid has no record, -1 is still passed to both cancel calls. The record is removed
     * either way, so later events for this guid find nothing.
     */
    public void cancelFileTaskByGuid(long key, String guid) {
        int taskId = this.getFileTaskId(guid);
        CLogicApi.cancelRetrableTask(key, taskId);
        CLogicApi.cancelHttpTask(taskId);
        fileloadMap.remove(guid);
    }


    /**
     * Number of days used by isfileExceed.
     */
    public final static int FILE_EXCEED_TIME = 30; //文件过期的时间

    public final static int FILE_DOWLOWN_MAX_TIEM = 30; //最长下载30次

    /**
     * 30 * 60 = 1800, the same value the download calls pass as a literal.
     */
    public final static int FILE_DOWLOWN_TASK_TIMEOUT = 30 * 60; //单个任务超时时间
    /*
    *构造转发的Item
    */
    public void bulidForWordItem(String filepath, int filesize) {
        // Builds the forward item from a freshly built send-file JSON for the path and replaces
        // any pending single item. The filesize argument takes no part in the result.
        JSONObject jsonMessage = MessageDataFilter.buildSendFileJsonObj(filepath, 0);
        forWordItem = new FileForWardItem(jsonMessage.toString(), 0L, 5, 15, filepath);
    }

    /**
     * @返回值: boolean
     * @描述:判断文件是否过期
     */
    public boolean isfileExceed(String date) {
        // The current time comes from Functions.getSerGurTime and is compared with the parsed
        // message date in milliseconds.
        long curTime = Functions.getSerGurTime();

        long strTime = 0;

        try {
            strTime = AppUtils.parseDateTime(date);

            // 1L makes the product long: 24 * 60 * 60 * 1000 * 30 = 2,592,000,000, which would
            // overflow an int. Only a gap strictly greater than 30 days counts as expired.
            if (curTime - strTime > 1L * 24 * 60 * 60 * 1000 * FILE_EXCEED_TIME) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 图片是否存在的检查
     *
     * @param realFilePath
     * @param date
     * @return
     */
    public boolean isFileExists(String realFilePath, String date, int fileSize) {
        // True when the file is already fully on disk, or otherwise when the message is still
        // within 30 days. So an undownloaded file counts as present until it expires.
        boolean isFileDownloadOver = fileDownloadOver(realFilePath, fileSize);
        if (isFileDownloadOver) {
            return true;
        }
        return !isfileExceed(date);
    }

    /**
     * @描述:文件是否太大 不允许上传
     */
    public boolean isFileLarger(String strFilePath) {
        // File.length() returns 0 for a missing file, so a nonexistent path is never reported as
        // too large.
        File file = new File(strFilePath);
        if (file.length() > TRANSFER_SIZE) {
            return true;
        }
        return false;
    }

    /**
     * @返回值: boolean
     * @描述:判断文件是否已下载完成
     */
    public boolean fileDownloadOver(String realFilePath, int filesize) {
        if(realFilePath == null){
            return false;
        }

        File file = new File(realFilePath);
        // Complete means the file exists and is at least filesize bytes. A filesize of 0 accepts
        // any existing file, including an empty one.
        if(file.exists() && file.length() >= filesize){
            return true;
        }
        return false;
    }

    /**
     * @返回值: void
     * @描述:图片转发
     */
    public void updateImageForWard(String imageFilePath) {
        // Does nothing when no single forward item is pending. The item keeps its group id, and
        // its message, MD5 and path are rebuilt from the new image.
        if (forWordItem != null) {
            JSONObject jsonMessage = MessageDataFilter.buildSendImgFileJsonObj(imageFilePath, forWordItem.getGroupId(), false);
            forWordItem.setFullMsg(jsonMessage.toString());
            String md5 = MessageDataFilter.getImageMd5(jsonMessage);
            forWordItem.setFileMd5(md5);
            forWordItem.setFilePath(imageFilePath);
        }
    }

    /**
     * @返回值: void
     * @描述:图片转发
     */
    public void updateImageForWardForMulti(String imageFilePath) {
        if (forWordItem != null) {
            JSONObject jsonMessage = MessageDataFilter.buildSendImgFileJsonObj(imageFilePath, forWordItem.getGroupId(), false);
            forWordItem.setFullMsg(jsonMessage.toString());
            String md5 = MessageDataFilter.getImageMd5(jsonMessage);
            forWordItem.setFileMd5(md5);
            forWordItem.setFilePath(imageFilePath);
            // The list is replaced by a new one holding only this item, which discards any earlier
            // multi selection and makes checkForWardMulti true.
            forWordItemList = new ArrayList<>();
            forWordItemList.add(forWordItem);
        }
    }

    /**
     * @return void
     * @描述:设置转发的东西
     */
    public void setForWordItem(FileForWardItem forWordItem) {
        this.forWordItem = forWordItem;
    }


    /**
     * @return void
     * @描述:设置转发的多条东西
     */
    public void setForWordMultiItem(List<FileForWardItem> items) {
        this.forWordItemList = items;
    }


    /**
     * Stores the item as the pending forward, adjusts image items, and then opens the contact
     * picker. The picker opens even if the adjustment throws, for example on malformed JSON in
     * getFullMsg.
     */
    public void startForWard(Activity ac, FileForWardItem forWordItem) {
        setForWordItem(forWordItem);

        try {
            // Only type 13 items have original and preview images. For every other type, and for
            // type 13 without an original MD5, the original flag is cleared.
            if (forWordItem.getMsgType() == 13) {
                JSONObject json = new JSONObject(forWordItem.getFullMsg());
                String originMD5 = MessageDataFilter.getOriginImageMd5(json);
                String preMD5 = MessageDataFilter.getImageMd5(json);

                if (TextUtils.isEmpty(originMD5)) {
                    forWordItem.setOriginFlag(false);

                } else {
                    // The original image is looked up under its MD5 with "_hd" appended. Every dot
                    // is removed from the image source string, for example ".jpg" becomes "jpg".
                    // The last flag is true for chat types 2 and 3.
                    String originPath = IOUtil.getImageFileFullPath(EngineConst.uId,
                            originMD5 + "_hd", MessageDataFilter.getImageSrc(json)
                                    .replace
                                            (".", ""), forWordItem.getChatType() == 2 || forWordItem.getChatType() == 3);
                    // When the original is on disk, the item sends the original file and MD5 and
                    // keeps the preview path and MD5 alongside.
                    if (FileUtil.fileIsExists(originPath)) {
                        String prePath = IOUtil.getImageFileFullPath(EngineConst.uId, preMD5,
                                MessageDataFilter.getImageSrc(json)
                                        .replace
                                                (".", ""), forWordItem.getChatType() == 2 || forWordItem.getChatType() == 3);
                        forWordItem.setPreFilePath(prePath);
                        forWordItem.setFilePath(originPath);
                        forWordItem.setFileMd5(originMD5);
                        forWordItem.setPreFileMd5(preMD5);
                        forWordItem.setOriginFlag(true);
                    } else {

                        // Without the original on disk, the origin tag is stripped from the
                        // message and only the preview MD5 is sent.
                        forWordItem.setFullMsg(MessageDataFilter.removeOriginTag(forWordItem
                                .getFullMsg()));
                        forWordItem.setFileMd5(preMD5);
                        forWordItem.setPreFileMd5(null);
                        forWordItem.setOriginFlag(false);
                    }

                }
            } else {
                forWordItem.setOriginFlag(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startForWard(ac);
    }

    /**
     * Applies the same image adjustment as startForWard to one item, but neither stores it in a
     * field nor opens the picker.
     */
    public void startForWardMulti(FileForWardItem forWordItem) {

        try {
            if (forWordItem.getMsgType() == 13) {
                JSONObject json = new JSONObject(forWordItem.getFullMsg());
                String originMD5 = MessageDataFilter.getOriginImageMd5(json);
                String preMD5 = MessageDataFilter.getImageMd5(json);

                if (TextUtils.isEmpty(originMD5)) {
                    forWordItem.setOriginFlag(false);

                } else {
                    String originPath = IOUtil.getImageFileFullPath(EngineConst.uId,
                            originMD5 + "_hd", MessageDataFilter.getImageSrc(json)
                                    .replace
                                            (".", ""), forWordItem.getChatType() == 2 || forWordItem.getChatType() == 3);
                    if (FileUtil.fileIsExists(originPath)) {
                        String prePath = IOUtil.getImageFileFullPath(EngineConst.uId, preMD5,
                                MessageDataFilter.getImageSrc(json)
                                        .replace
                                                (".", ""), forWordItem.getChatType() == 2 || forWordItem.getChatType() == 3);
                        forWordItem.setPreFilePath(prePath);
                        forWordItem.setFilePath(originPath);
                        forWordItem.setFileMd5(originMD5);
                        forWordItem.setPreFileMd5(preMD5);
                        forWordItem.setOriginFlag(true);
                    } else {

                        forWordItem.setFullMsg(MessageDataFilter.removeOriginTag(forWordItem
                                .getFullMsg()));
                        forWordItem.setFileMd5(preMD5);
                        forWordItem.setPreFileMd5(null);
                        forWordItem.setOriginFlag(false);
                    }

                }
            } else {
                forWordItem.setOriginFlag(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    public void startForWard(Activity ac) {
        // The picker receives a CmdForward command plus display options. Which message manager is
        // used afterwards depends on the forward dialog method called once a contact is chosen.
        Intent intent = new Intent(ac, SelectRecentlyContactActivity.class);
        CmdForward cmd = new CmdForward();
        intent.putExtra("title", "转发到");

        intent.putExtra("showSelfAsMyComputer", true);  // 联系人列表是否显示自已

        intent.putExtra("multiSelect", false); // 是否多选复选框

        // The mask is 7 when VersionHelper.isPublic() is true and 4 otherwise.
        if (VersionHelper.isPublic()) {
            intent.putExtra("SecEntryMask",
                    7);
        } else {
            intent.putExtra("SecEntryMask",
                    4);
        }

        intent.putExtra("listItemWithCheckBox", false);
        intent.putExtra("cmd", cmd);
        intent.putExtra("nonCatTitle", "最近联系人");
        Bundle bundle = new Bundle();
        bundle.putInt("intentType", 1);
        intent.putExtra("showBotList", false);
        intent.putExtra("searchGroup", true);
        // putExtras copies the bundle's intentType entry into the intent alongside the extras set
        // directly.
        intent.putExtras(bundle);
        ac.startActivity(intent);
    }

    /**
     * 取消转发
     *
     * @param ac
     */
    public void cancelAndBackForWord(Activity ac) {
        // The activity is finished first, and then listeners of evt_OnForWard receive 1. The
        // pending forward items are not cleared here.
        ac.finish();
        evt_OnForWard.invoke(1);
        if (forWordItem != null) {
        }
    }

    /**
     * 检查是否有要转发的对象
     */
    public boolean checkForWard() {
        if (forWordItem != null) {
            return true;
        }
        return false;
    }

    public boolean checkForWardMulti() {
        if (forWordItemList != null && !forWordItemList.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a pending single item. The confirm button forwards forWordItem to the
     * session manager, shows a toast, fires the forward-end event, dismisses the dialog and
     * finishes ctx.
     */
    public void forWardSessionDialogue(final int sessionId, String
            sessionName, final Activity ctx) {
        if (!checkForWard()) {
            return;
        }
        dialog = DialogFactory.createForWardDialog(ctx,
                IMOApp.getApp().getBitmapByResId(R.drawable.group_open),
                sessionName, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 发送至郡聊

                        IMOApp.getApp().getSessionMsgManager().forWardMsg(sessionId,
                                forWordItem);

                        ToastUtil.designToast(IMOApp.getApp(), null, "已发送", 0, true);
                        cancelAndBackForWord(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.show();
    }

    /**
     * Multi version: each listed item is forwarded in list order.
     */
    public void forWardSessionDialogueMulti(final int sessionId,
                                            String sessionName, final Activity ctx) {
        if (!checkForWardMulti()) {
            return;
        }
        dialog = DialogFactory.createForWardDialog(ctx, IMOApp.getApp()
                        .getBitmapByResId(R.drawable.group_open),
                sessionName, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 发送至郡聊
                        for (FileForWardItem item : forWordItemList) {
                            // Items of type 14 or 16 are skipped in every multi forward loop.
                            if (item.getMsgType() == 14
                                    || item.getMsgType() == 16) {
                                continue;
                            }
                            IMOApp.getApp().getSessionMsgManager().forWardMsg(
                                    sessionId, item);
                        }
                        ToastUtil.designToast(IMOApp.getApp(), null, "已发送", 0, true);
                        cancelAndBackForWord(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.show();
    }

    /**
     * Same flow as forWardSessionDialogue, but it goes through the quick-group message manager and
     * is keyed by groupId.
     */
    public void forWardQGroupDialogue(final int groupId, String groupName, final Activity ctx) {
        if (!checkForWard()) {
            return;
        }
        dialog = DialogFactory.createForWardDialog(ctx, IMOApp.getApp()
                        .getBitmapByResId(R.drawable.group_open),
                groupName, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IMOApp.getApp().getQGroupMsgManager().forWardMsg(groupId,
                                forWordItem);
                        ToastUtil.designToast(IMOApp.getApp(), null, "已发送", 0, true);
                        cancelAndBackForWord(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();

    }

    /**
     * Multi quick-group forward. Items are sent in list order, skipping types 14 and 16.
     */
    public void forWardQGroupDialogueMulti(final int groupId, String groupName, final Activity ctx) {
        if (!checkForWardMulti()) {
            return;
        }

        dialog = DialogFactory.createForWardDialog(ctx, IMOApp.getApp()
                        .getBitmapByResId(R.drawable.group_open),
                groupName, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (FileForWardItem item : forWordItemList) {
                            if (item.getMsgType() == 14
                                    || item.getMsgType() == 16) {
                                continue;
                            }
                            IMOApp.getApp().getQGroupMsgManager().forWardMsg(groupId,
                                    item);
                        }
                        ToastUtil.designToast(IMOApp.getApp(), null, "已发送", 0, true);
                        cancelAndBackForWord(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    public void forWardSingleDialogue(final int uid, final int cid, final Activity ctx) {
        if (!checkForWard()) {
            return;
        }
        // Defaults to 1 when no user info is found, which picks the sex == 1 head picture variant
        // below.
        int sex = 1;
        UserBaseInfo ub = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, uid);
        String userName = IMOApp.getApp().getUserManager().getShowNameByUid(uid);
        if (ub != null) {
            // When the target uid is the current user, the display name gets a "my computer"
            // suffix.
            if (ub.getUid() == EngineConst.uId) {
                userName += "（我的电脑）";
            }
            sex = ub.getSex();
        }

        Bitmap bm = IMOLoadUserHeadPic.getInstance().
                getUserHeadPicByUid(uid, IMOApp.getApp(), userName,
                        sex == 1);

        // The dialog shows the contact's head picture instead of the group icon. Confirming
        // forwards forWordItem by uid and cid.
        dialog = DialogFactory.createForWardDialog(ctx, bm,
                userName, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IMOApp.getApp().getSingleMsgManager().forWardMsg(uid,
                                cid, forWordItem);
                        ToastUtil.designToast(IMOApp.getApp(), null, "已发送", 0, true);
                        cancelAndBackForWord(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Multi single-chat forward, with the same name and picture handling as forWardSingleDialogue
     * and the same skipping of types 14 and 16.
     */
    public void forWardSingleDialogueMulti(final int uid, final int cid, final Activity ctx) {
        if (!checkForWardMulti()) {
            return;
        }
        int sex = 1;
        UserBaseInfo ub = IMOApp.getApp().getUserManager().
                getSingleUserBaseInfo(cid, uid);
        String userName = IMOApp.getApp().getUserManager().
                getShowNameByUid(uid);
        if (ub != null) {
            if (ub.getUid() == EngineConst.uId) {
                userName += "（我的电脑）";
            }
            sex = ub.getSex();
        }

        Bitmap bm = IMOLoadUserHeadPic.getInstance().
                getUserHeadPicByUid(uid, IMOApp.getApp(),
                        userName, sex == 1);

        dialog = DialogFactory.createForWardDialog(ctx, bm,
                userName, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (FileForWardItem item : forWordItemList) {
                            if (item.getMsgType() == 14
                                    || item.getMsgType() == 16) {
                                continue;
                            }
                            IMOApp.getApp().getSingleMsgManager()
                                    .forWardMsg(uid, cid, item);
                        }
                        ToastUtil.designToast(IMOApp.getApp(), null, "已发送", 0, true);
                        cancelAndBackForWord(ctx);
                        dialog.dismiss();
                        ctx.finish();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    public boolean isAutoDownloadImg(String date, String time) {
        long strTime = 0;
        try {
            // Date and time are joined with a space before parsing. On a parse failure strTime
            // stays 0, so the long overload returns false whenever the current time is more than
            // two days past the epoch.
            strTime = AppUtils.parseDateTime(date + " " + time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isAutoDownloadImg(strTime);
    }

    /**
     * @描述:是否可以自动下载图片
     */
    public boolean isAutoDownloadImg(long strTime) {
        long curTime = Functions.getSerGurTime();
        // Auto-download is allowed only when the message is less than try_time, two days, old. A
        // future timestamp gives a negative difference, which also passes.
        if (curTime - strTime < try_time) {
            return true;
        }
        return false;
    }


    /**
     * 上传文件
     *
     * @param strFile
     * @return
     */
    public int uploadFile(String strFile) {
        File file = new File(strFile);

        String fileUploadPath = VersionHelper.getTaskAttachmentFileFileUploadPath();

        // The MD5 is computed over the whole file before the upload data is built.
        String fileMd5 = MD5Encoder.getMd5(file);

        CFileUploadData filedata = new CFileUploadData(
                fileMd5, strFile, EngineConst.uId, strFile,
                (int) file.length(), true, 0, 0);
        filedata.setOriginalParams(false, null);

        // Uploads to the task-attachment endpoints and returns CLogicApi's result directly. No
        // record is added to fileloadMap, so only upload progress events reach this class for the
        // upload.
        return CLogicApi.uploadFileOnceByHttp(filedata, VersionHelper.getTaskAttachmentFileQueryPath(), fileUploadPath);
    }
}
