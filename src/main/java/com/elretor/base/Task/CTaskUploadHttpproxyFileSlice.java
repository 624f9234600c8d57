/*
 * Uploads one local file to a server in slices over an HTTP proxy channel, run as a task state
 * machine. Each DoWork call acts on the current state: in eInit it checks the file, opens it and
 * sends a one-byte probe slice. Replies arrive in onUploadHttpproxySlice, which accepts only the
 * transaction id of the last slice sent, takes the server's nextStart and moves the state. In
 * eUploading, DoWork sends the next slice of up to 32768 bytes. Every outcome goes out through
 * NotifyResult as a numeric code, and dispose closes the file and unbinds the handlers.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.common.CFileUploadData;
import com.elretor.common.CUploadFileHelper;
import com.elretor.global.IMOApp;
import com.elretor.network.packages.OutPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileUpLoadInPacket;
import com.elretor.util.ConnectUtil;
import com.elretor.util.FileUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;
import com.elretor.util.UploadManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CTaskUploadHttpproxyFileSlice extends CBaseTask {
    private static final String TAG = "CTaskUploadHttpproxyFileSlice";

    /**
     * The numbers match the result values handled in onUploadHttpproxySlice, but that switch tests
     * the literal integers, not these constants.
     */
    public static class UploadRet {
        public static final int SUCCESS = 0;
        public static final int FILE_ALREADY_EXISTS = 1;
        public static final int WRONG_RANGE_START = 2;
        public static final int OPEN_FILE_FAIL = 3;
        public static final int APPEND_FILE_FAIL = 4;
        public static final int BUSSINESS_TYPE_NOT_EXISTS = 5;
        public static final int NETWORK_ERROR = 8;
    }

    private static final int nPieceSize = 32768; // 每次发送的片的大小
    /**
     * The product is computed in int arithmetic and equals 536870912, which still fits in an int.
     */
    private static final long lMaxFileSizeToUpload = 512 * 1024 * 1024; // 最大允许上传的文件大小, 512M

    /**
     * DoWork moves eInit to eWaitForQueryResult, the reply handler moves that to eUploading, and
     * eFinished or eFail report once and end the task.
     */
    private enum eStatus {
        eInit,                        // 初始
        eWaitForQueryResult,        // 等待问询断点续传结果
        eUploading,                    // 正在上传文件片, 包括续传和发送下一个文件片
        eFinished,                    // 文件上传完成
        eFail,
    }

    private eStatus m_eStatus = eStatus.eInit; // 状态
    private CUploadFileHelper.UploadResultData m_dataRet = new CUploadFileHelper.UploadResultData();
    private CFileUploadData m_filedata = null; // 上传任务数据
    private File m_file = null; // 要读取的文件
    private RandomAccessFile m_raf = null; // 要读取的文件
    /**
     * Only the id of the most recently sent slice is kept, so replies or timeouts for earlier
     * packets are ignored.
     */
    private int m_nTransId = 0; // 传输id, 用于验证响应数据包合法性
    /**
     * The server's reply overwrites this; the local value only sets where the next slice begins.
     */
    private int nextStart = 0; //下次开始上传位置
    private String m_sNotifyMd5 = ""; // 回调时用到的MD5

    private int m_nErrCode = 0; // 如果操作失败的错误码
    private byte[] m_buff = null; // 用于读取文件的缓冲
    private String bussinessType;

    public CTaskUploadHttpproxyFileSlice(CFileUploadData fileData, String sBussinessType) {
        super.setTaskGuid(fileData.m_sGuid);
        super.setTaskBeginTime(0);
        super.setTimeOutInSeconds(CUploadFileHelper.getUploadTimeout(fileData.m_nFileSize) + 10); // 延长10s
        m_filedata = fileData;
        bussinessType = sBussinessType;
        m_sNotifyMd5 = fileData.m_sMd5;
        if (fileData.m_sFilePath != null && fileData.m_sFilePath.lastIndexOf(".") > fileData.m_sFilePath.lastIndexOf("/"))
            fileData.m_sFilePath.substring(fileData.m_sFilePath.lastIndexOf("/")+1, fileData.m_sFilePath.lastIndexOf("."));
        LogFactory.e(TAG, super.getTaskGuid() + " md5:" + ((fileData.m_preMd5== null)?fileData.m_sMd5:fileData.m_preMd5));
    }

    private void switchStatus(eStatus stat) {
        if (m_eStatus != stat) {
            LogFactory.e(TAG, super.getTaskGuid() + ",switchStatus: " + m_eStatus + " -> " + stat);
            m_eStatus = stat;
        }
    }

    @Override
    public int DoWork() {
        // This check runs before the state switch, so losing the network ends the task with -20
        // from any state and also drops the UploadManager entry.
        if (!ConnectUtil.isNetworkAvailable(IMOApp.getApp())) {
            NotifyResult(GetTaskId(), m_filedata.m_sMd5, getTaskGuid(), -20, 0, m_filedata, m_dataRet); //网络出错
            clearStatus();
            setFinishFlag(true);
            return 0;
        }

        switch (m_eStatus) {
            case eInit:
                // The begin time is set one second ahead and the timeout is recomputed from the
                // real size, because the constructor used the size the caller supplied.
                super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                super.setTimeOutInSeconds(CUploadFileHelper.getUploadTimeout(m_filedata.m_nFileSize) + 10); // 需要根据文件大小,计算上传超时时间
                if (null == m_filedata.m_sFilePath) {
                    NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -13, 0, m_filedata, m_dataRet);
                    super.setFinishFlag(true);
                    return 1;
                }

                LogFactory.e(TAG, super.getTaskGuid() + "filepath:" + m_filedata.m_sFilePath);

                m_file = new File(m_filedata.m_sFilePath);

                if ((m_file.isDirectory()) || (!m_file.exists())) {
                    NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -12, 0, m_filedata, m_dataRet);
                    super.setFinishFlag(true);
                    return 1;
                }

                // Capping at the limit plus one keeps the length inside int range while still
                // letting the next check catch big files. A 600 MB file becomes 536870913 and is
                // rejected with -14.
                m_filedata.m_nFileSize = (int) Math.min(m_file.length(), lMaxFileSizeToUpload + 1);
                if (m_filedata.m_nFileSize <= 0) {
                    NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -13, 0, m_filedata, m_dataRet);
                    super.setFinishFlag(true);
                    return 1;
                }

                if (m_filedata.m_nFileSize > lMaxFileSizeToUpload) {
                    NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -14, 0, m_filedata, m_dataRet); //文件超出文件大小
                    super.setFinishFlag(true);
                    return 1;
                }

                // The -2 code is sent only after every precondition passes, before the file is
                // opened.
                NotifyResult(GetTaskId(), m_filedata.m_sMd5, getTaskGuid(), -2, 0, m_filedata, m_dataRet);

                try {
                    m_raf = new RandomAccessFile(m_file, "r");
                } catch (Exception e) {
                    e.printStackTrace();
                    NotifyResult(GetTaskId(), m_filedata.m_sMd5, getTaskGuid(), -17, 0, m_filedata, m_dataRet); //打开文件错误
                    setFinishFlag(true);
                    return 1;
                }
                // The first byte is sent as range 0..1 with the end flag 0. The nextStart in the
                // server's reply then sets where the upload goes on, so an upload can resume from
                // a partial state. If the read fails, readFile has already set eFail, and the next
                // call reports it.
                byte[] data = readFile(0, 1);
                if (data == null)
                    break;
                nextStart = 1;
                sendSlice(0, 1, 0, data);
                switchStatus(eStatus.eWaitForQueryResult);
                break;
            case eWaitForQueryResult:

                // Nothing to do here; the reply handler or a packet timeout moves the task on.
                break;

            case eUploading:
                // This covers the case where the reply's nextStart has reached the file size, for
                // example a 100000-byte file with nextStart 100000. The task becomes eFinished,
                // and the following DoWork call reports 0.
                if (-1 != m_filedata.m_nFileSize && nextStart >= m_filedata.m_nFileSize) {
                    switchStatus(eStatus.eFinished);
                    return 0;
                }

                doSend();
                break;

            case eFinished:
                NotifyResult(GetTaskId(), m_filedata.m_sMd5, getTaskGuid(), 0, 0, m_filedata, m_dataRet); //服务端保存成功
                setFinishFlag(true);
                break;
            case eFail:
                NotifyResult(GetTaskId(), m_filedata.m_sMd5, getTaskGuid(), -1, m_nErrCode, m_filedata, m_dataRet);
                setFinishFlag(true);
                break;
        }
        return 0;
    }

    private void doSend() {
        int isEnd = 0;

        // Example for a 100000-byte file: with nextStart 1, 1+32768 < 100000, so the range is
        // 1..32769 and isEnd is 0. With nextStart 98305 the sum reaches the size, so the range
        // ends at 100000 and isEnd is 1.
        if ((nextStart + nPieceSize) >= m_filedata.m_nFileSize) {
            isEnd = 1;
        }
        int nRangeEnd = 0;
        if ((nextStart + nPieceSize) >= m_filedata.m_nFileSize) {
            nRangeEnd = m_filedata.m_nFileSize;
        } else {
            nRangeEnd = nextStart + nPieceSize;
        }

        byte[] data = readFile(nextStart, nRangeEnd);
        if (data == null)
            return;
        sendSlice(nextStart, nRangeEnd, isEnd, data);

        LogFactory.e(TAG, super.getTaskGuid() + " do send, nextStart: " + nextStart);
        // After a slice is sent the task yields; the reply handlers call Wakeup when the matching
        // packet arrives.
        Yield();
    }

    private byte[] readFile(int nRangeStart, int nRangeEnd) {
        // The buffer is reused when the slice length repeats, so full 32768-byte slices share one
        // array. The returned array is this shared field, and the next read overwrites it.
        if (m_buff == null || m_buff.length != nRangeEnd - nRangeStart)
            m_buff = new byte[nRangeEnd - nRangeStart];

        try {
            // On any read error the task switches to eFail and returns null, so the caller skips
            // sending and the next DoWork reports -1 with m_nErrCode.
            m_raf.seek(nRangeStart);
            m_raf.read(m_buff, 0, nRangeEnd - nRangeStart);
        } catch (Exception e) {
            e.printStackTrace();
            switchStatus(eStatus.eFail);
            return null;
        }

        return m_buff;
    }

    private void sendSlice(int nRangeStart, int nRangeEnd, int bEnd, byte[] data) {

        // Each slice carries the MD5 of its own bytes as a checksum, and the whole-file MD5 is
        // passed as well. The returned transaction id replaces the previous one.
        String currCheckSum = MD5Encoder.encode(data);
        m_nTransId = CNetFacade.GetInst().uploadHttpproxyFlieSlice(data, m_filedata.m_nGid, bussinessType, nRangeStart, nRangeEnd, bEnd, m_filedata.m_sMd5, m_filedata.m_nFileSize, currCheckSum, m_filedata.m_sMd5);

    }


    private void clearStatus() {
        UploadManager.GetInstance().RemoveUpload(m_filedata.m_sFilePath);
    }

    public void onUploadHttpproxySlice(HttpproxyFileUpLoadInPacket pack) {
        // Replies for other transactions, such as other tasks' uploads on the same event, fall
        // through untouched.
        if (m_nTransId == pack.getTransId()) {
            Wakeup();
            LogFactory.d(TAG, "onUploadHttpproxySlice transId = " + pack.getTransId() + " result: " + pack.getResult());

            switch (pack.getResult()) {
                case 0:
                    // On success the server's nextStart becomes the next slice start. Progress is
                    // reported as nextStart divided by the file size, e.g. 32769 of 100000 gives
                    // about 0.33.
                    nextStart = pack.getNextStart();
                    LogFactory.d(TAG, "------fileLen:" + m_filedata.m_nFileSize + ", nextStart:" + nextStart + "-----");
                    // 断点续传完成，或者文件片传输完成,
                    if (-1 != m_filedata.m_nFileSize && nextStart == m_filedata.m_nFileSize) {
                        LogFactory.d(TAG, "file upload success");
                        switchStatus(eStatus.eFinished);
                    }

                    switchStatus(eStatus.eUploading);
                    // 通知上传进度变化
                    if (m_filedata.m_bProgressNotify) {
                        try {
                            CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.invoke(
                                    GetTaskId(), m_filedata.m_sMd5, getTaskGuid(), (float) nextStart / (float) m_filedata.m_nFileSize, nextStart, m_filedata.m_nFileSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The timeout is extended after each accepted slice, so a long upload that
                    // keeps making progress is not cut off by the first deadline.
                    super.setTimeOutInSeconds(FileUtil.getUploadTimeout(m_filedata.m_nFileSize) + 10); // 需要根据文件大小,计算上传超时时间
                    break;
                // An existing file counts as success: the task ends through eFinished with code 0.
                case 1://文件已存在
                    LogFactory.e(TAG, "file alreay exist");
                    m_nErrCode = 0;
                    switchStatus(eStatus.eFinished);
                    break;
                // A wrong range start is recovered by taking the server's nextStart and sending
                // again from there, not by failing.
                case 2: //错误的raneg start
                    nextStart = pack.getNextStart();
                    switchStatus(eStatus.eUploading);
                    LogFactory.e(TAG, "errnor range start------fileLen:" + m_filedata.m_nFileSize + ", nextStart:" + nextStart + "-----");
                    break;
                // These server errors end the task through eFail, which reports -1 with the
                // server's result as the error code.
                case 3://open file fail
                case 4://append fail
                case 5://BUSSINESS_TYPE_NOT_EXITS
                case 8://netwrok error

                    LogFactory.e(TAG, "onUploadHttpproxySlice transId = " + pack.getTransId() + " result: " + pack.getResult());
                    m_nErrCode = pack.getResult();
                    switchStatus(eStatus.eFail);
                    break;
            }
        }
    }

    /**
     * A timed-out packet for this transaction ends the task at once with -21, whatever the current
     * state is.
     */
    public void onPacketTimeout(OutPacket packet) {
        if (m_nTransId == packet.getTransId()) {
            Wakeup();
            setFinishFlag(true);
            NotifyResult(GetTaskId(), m_filedata.m_sMd5, getTaskGuid(), -21, 0, m_filedata, m_dataRet); // 超时
        }

    }

    /**
     * Listener exceptions are caught and printed, so a failing subscriber cannot break the task's
     * state handling.
     */
    private void NotifyResult(int nTaskId, String sMd5, String guid, int nResult, int nErrcode, CFileUploadData filedata, CUploadFileHelper.UploadResultData dataRet) {
        try {
            CLogicEvtContainer.GetInst().evt_OnFileUploadOnceResult.invoke(nTaskId, sMd5, guid, nResult, nErrcode, filedata, dataRet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean BindEvents() {
        // The handlers are bound by method name, so renaming onUploadHttpproxySlice or
        // onPacketTimeout needs the same change in these strings.
        CEventContainer.GetInst().evt_onUploadHttpproxyFileSlice.Bind(this, "onUploadHttpproxySlice");
        CEventContainer.GetInst().evt_OnHttpproxySendPackTimeout.Bind(this, "onPacketTimeout");
        return true;
    }

    @Override
    public void UnbindEvents() {
        CEventContainer.GetInst().evt_onUploadHttpproxyFileSlice.UnBind(this);
        CEventContainer.GetInst().evt_OnHttpproxySendPackTimeout.UnBind(this);
        super.UnbindEvents();
    }

    @Override
    public void onTaskTimeout() {
        LogFactory.e(TAG, super.getTaskGuid() + " onTaskTimeout");
        // A whole-task timeout reports -4, which is distinct from the per-packet timeout code -21.
        NotifyResult(GetTaskId(), m_filedata.m_sMd5, getTaskGuid(), -4, 0, m_filedata, m_dataRet); // 超时
        setFinishFlag(true);
        clearStatus();
    }

    @Override
    public void dispose() {
        m_buff = null;
        // Closing the file here is the only release of the RandomAccessFile opened in eInit. It
        // also runs when the file was never opened, since the null check guards it.
        if (m_raf != null)
            try {
                m_raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        clearStatus();
        UnbindEvents();
    }
}
