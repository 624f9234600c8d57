/*
 * Downloads a file through the HTTP proxy in 16 KB ranges, writing each reply at its offset into a
 * _tmp file beside the target and renaming it to the target path after the last range. DoWork runs
 * a three-state machine: eInit prepares the tmp file and resume offset, eDownloading sends one
 * range request per call and yields until onDownload or onPacketTimeout wakes the task, and
 * eFinish reports success and ends. Replies move start, end and totalSize forward; each failure
 * goes through notifyFail, which reports a negative status with an error code and finishes the
 * task.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.global.IMOApp;
import com.elretor.network.packages.OutPacket;
import com.elretor.network.packages.httpproxypacket.HttpproxyFileDownloadInPacket;
import com.elretor.util.ConnectUtil;
import com.elretor.util.DownloadManager;
import com.elretor.util.FileUtil;
import com.elretor.util.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 
 * 通过http代理分片下载文件类
 *
 */
public class CTaskDownloadHttpproxyFileSlice extends CBaseTask {
    private enum eStatus {
        eInit, 
        eDownloading,
        eFinish,
    }

    private final static String TAG = "CTaskDownloadHttpproxyFileSlice";

    /**
     * Written by the reply and timeout callbacks as well as by DoWork.
     */
    private volatile eStatus m_eStatus = eStatus.eInit;

    private final static int FILE_SLICE_SIZE = 16 * 1024;

    /**
     * Id of the one outstanding request; replies and timeouts carrying any other id are ignored.
     */
    private int m_nTransId = 0;
    private int start = 0;
    private int end = 10; // small first request, the response carries the total size
    /**
     * Stays -1 until a reply reports the file size; checkComplete does nothing while it is -1.
     */
    private int totalSize = -1;

    private boolean m_bISNotifyProgress = false;
    private int m_nFromCid;
    private int m_nFromUid;
    private int m_nGid;
    private String m_sMd5;
    private String m_sBussinessType;
    private String m_sFilePath;
    private String tmpFilePath;
    private File tempFile;
    private RandomAccessFile raf;
    
    public static class FileDownResult {
        public static final int SUCCESS = 0;
        public static final int BUSSINESS_TYPE_NOT_EXISTS = 5;
        public static final int FILE_NOT_EXIST = 6;
        public static final int RANGE_START_TOO_LONG = 7;
        public static final int NETWORK_ERROR = 8;
    }
    
    public CTaskDownloadHttpproxyFileSlice(int nTaskId, 
    		int fromCid,
            int fromUid, long gid, 
            String sMd5, 
            String fileType,
            String filePath, 
            String sTaskGuid,
            int nSize,
            boolean bProgressNotify) {
        super.SetTaskId(nTaskId);
        super.setTaskGuid(sTaskGuid);
        // Task timeout is the size-based value from FileUtil.getUploadTimeout plus 10 seconds.
        super.setTimeOutInSeconds(FileUtil.getUploadTimeout(nSize) + 10);
        m_nFromCid = fromCid;
        m_nFromUid = fromUid;
        m_nGid = (int)gid;
        m_sMd5 = sMd5;
        m_sBussinessType = fileType;
        m_sFilePath = filePath;
        m_bISNotifyProgress = bProgressNotify;
        LogFactory.e(TAG, super.getTaskGuid() + " md5:" + m_sMd5);
    }

    @Override
    public int DoWork() {
        if (!ConnectUtil.isNetworkAvailable(IMOApp.getApp())) {
            notifyFail(-6, -1);
        } else {
            switch (m_eStatus) {
            case eInit: {
                LogFactory.e(TAG, super.getTaskGuid() + "download begin");
                super.setTaskBeginTime(System.currentTimeMillis());
                // Status -2 tells listeners that the download has started.
                NotifyResult(GetTaskId(), m_sTaskGuid, m_sFilePath, -2, 0);
                
                try {
                    String nameWithoutExt = m_sFilePath;
                    // The extension is stripped only when the last dot comes after the last slash,
                    // so /a.b/file gives /a.b/file_tmp rather than /a_tmp.
                    if (m_sFilePath.lastIndexOf(".") > m_sFilePath.lastIndexOf("/")) {
                        nameWithoutExt = m_sFilePath.substring(0, m_sFilePath.lastIndexOf("."));
                    }
                    this.tmpFilePath = nameWithoutExt + "_tmp";
                    tempFile = new File(tmpFilePath);
                    if (!tempFile.exists()) {
                        File dirF = new File(m_sFilePath.substring(0, m_sFilePath.lastIndexOf("/")));
                        if (!dirF.exists()) {
                            dirF.mkdirs();
                        }
                        tempFile.createNewFile();
                    } else {
                        // An existing tmp file is kept, and its length becomes the resume point.
                        readBreakpoint();
                    }
                    raf = new RandomAccessFile(tempFile, "rw");
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyFail(-17, -1);
                }
                
                // If preparing the file failed, notifyFail has already marked the task finished.
                m_eStatus = eStatus.eDownloading;
            }
                break;
            case eDownloading: {
                doSend();
            }
                break;
            case eFinish: {
                DownloadManager.GetInstance().RemoveDownload(m_sMd5);
                NotifyResult(GetTaskId(), m_sTaskGuid, m_sFilePath, 0, 0);
                setFinishFlag(true);
            }
                break;

            }
        }

        return 0;
    }

    private void doSend() {
        m_nTransId = CNetFacade.GetInst().downloadHttpproxyFileSlice(m_nFromCid, m_nFromUid, m_nGid, m_sBussinessType,
                m_sMd5, start, end);
        // Yields after each request; onDownload and onPacketTimeout call Wakeup when the matching
        // reply or timeout arrives.
        Yield();
        LogFactory.d("http", "fromCid: " + m_nFromCid + " ; fromUid : " + m_nFromUid + " ; gid :" + m_nGid 
                + " ;bussinessType :  " + m_sBussinessType + " ; msMd5: " + m_sMd5 + " ; start " 
                + start + "; end -> " + end + ", totalsize -> " + totalSize);
    }

    /**
     * Slices are written in order, so the bytes on disk mark the resume offset, e.g. 32778 bytes
     * resumes with range 32778–49162.
     */
    private void readBreakpoint() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(tempFile);
            int available = fis.available();
            if (available >= 0) {
                start = available;
                end = start + FILE_SLICE_SIZE;
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyFail(-17, -2);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    notifyFail(-17, -2);
                }
            }
        }
    }

    public void onDownload(HttpproxyFileDownloadInPacket inPacket) {
        int transId = inPacket.getTransId();

        if (m_nTransId == transId) {
            Wakeup();
            
            int result = inPacket.getRet();

            LogFactory.d(TAG, super.getTaskGuid() + "result:" + result);
            switch (result) {
            case FileDownResult.SUCCESS:
                this.start = inPacket.getRangeStart();
                this.end = inPacket.getRangeEnd();
                this.totalSize = inPacket.getTotalSize();
                LogFactory.d(TAG, super.getTaskGuid() + "FileDownResult.SUCCESS start = " + start 
                        + " ; end = " + end + "; totalSize = " + totalSize);
                if (m_bISNotifyProgress) {
                    try {
                        // Reports the fraction of the file before this slice, e.g. start 16394 of
                        // 40000 gives about 0.41; listener errors are swallowed.
                        CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.invoke(GetTaskId(), m_sMd5, m_sTaskGuid,
                                start / (float) this.totalSize, start, totalSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                byte[] data = inPacket.getBinaryData();
                try {
                    if (raf == null) {
                        notifyFail(-17, -3);
                        break;
                    }
                    // The slice must fit within totalSize; the long cast keeps start plus length
                    // from overflowing int.
                    if (data == null || start < 0
                            || (long) start + data.length > totalSize) {
                        notifyFail(-13, -4);
                        break;
                    }
                    raf.seek(start);
                    raf.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyFail(-13, -4);
                    break;
                }
                // checkComplete tests the range just written; updatePosition then sets the range
                // for the next request.
                checkComplete();
                updatePosition();
                break;
            case FileDownResult.FILE_NOT_EXIST:
                // A missing file is reported as status -11 with 404; the two codes below pass the
                // server's ret as the error code.
                notifyFail(-11, 404);
                break;
            case FileDownResult.BUSSINESS_TYPE_NOT_EXISTS:
            case FileDownResult.NETWORK_ERROR:
                notifyFail(-17, result);
                break;
            case FileDownResult.RANGE_START_TOO_LONG:
                // Adopts the range the server reports without failing; the next DoWork in
                // eDownloading requests it.
                this.start = inPacket.getRangeStart();
                this.end = inPacket.getRangeEnd();
                this.totalSize = inPacket.getTotalSize();
                LogFactory.d("http", "right position : start -> " + start + ", end -> " + end + ", totalsize -> " + this.totalSize);
                break;
            }
        }
    }

    /**
     * The next range starts where the last one ended and spans 16 KB, clamped to totalSize. With
     * totalSize 40000: 0–10, then 10–16394, 16394–32778 and 32778–40000, whose reply ends the
     * download.
     */
    private void updatePosition() {
        if (end + FILE_SLICE_SIZE <= totalSize) {
            start = end;
            this.end = start + FILE_SLICE_SIZE;
        } else {
            start = end;
            this.end = totalSize;
        }
    }

    private void checkComplete() {
        if (this.totalSize != -1) {
            // Done when the written range reaches totalSize, or when the first range already runs
            // past a file shorter than it, e.g. totalSize 6 with end 10.
            if (totalSize == end || (start == 0 && totalSize < end)) {
                //Rename file name to confirm download succeed...
                try {
                    File tmpF = new File(tmpFilePath);
                    if (tmpF.exists()) {
                        boolean b = tmpF.renameTo(new File(m_sFilePath));
                        if (b) {
                            LogFactory.d(TAG, "checkComplete, download Finish");
                            DownloadManager.GetInstance().RemoveDownload(m_sMd5);
                            NotifyResult(GetTaskId(), m_sTaskGuid, m_sFilePath, 0, 0);

                        } else {
                            notifyFail(-17, -5);
                        }
                    } else {
                        notifyFail(-11, -7);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFail(-13, -7);
                } finally {
                    
                    // State and finish flag are set whether or not the rename worked.
                    m_eStatus = eStatus.eFinish;
                    setFinishFlag(true);
                }
            }
        }
    }

    /**
     * Drops the DownloadManager entry, reports nDwnldStatus with nHttpErrCode and finishes the
     * task; raf stays open until dispose.
     */
    private void notifyFail(int nDwnldStatus, int nHttpErrCode) {
        DownloadManager.GetInstance().RemoveDownload(m_sMd5);
        try {
            NotifyResult(GetTaskId(), m_sTaskGuid, m_sFilePath, nDwnldStatus, nHttpErrCode);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        setFinishFlag(true);
    }
    
    public void onPacketTimeout(OutPacket packet) {
        int cmd = packet.getCommand();
        switch (cmd) {
        case 31001:
            // A timed-out request is not retried: the task reports status -4 with -8 and stops
            // listening for events.
            if (m_nTransId == packet.getTransId()) {
                Wakeup();
                
                m_eStatus = eStatus.eFinish;
                LogFactory.e(TAG, super.getTaskGuid() + "onPacketTimeout");
                notifyFail(-4, -8);
                UnbindEvents();
            }
            break;
        }
    }

    /**
     * Fires the once-result event; listener exceptions are logged and swallowed so the caller
     * carries on.
     */
    private void NotifyResult(int nTaskId, String sGuid, String sLocalFilePath, int nResult, int nErrCode) {
        try {
            CLogicEvtContainer.GetInst().evt_OnFileDownloadOnceResult.invoke(nTaskId, 
                    sGuid, 
                    sLocalFilePath, 
                    nResult, 
                    nErrCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean BindEvents() {
        // Handlers are bound by method name as strings, so these strings must keep matching the
        // method names.
        CEventContainer.GetInst().evt_onDownHttpproxyFileSlice.Bind(this, "onDownload");
        CEventContainer.GetInst().evt_OnHttpproxySendPackTimeout.Bind(this, "onPacketTimeout");
        return true;
    }

    @Override
    public void UnbindEvents() {
        CEventContainer.GetInst().evt_onDownHttpproxyFileSlice.UnBind(this);
        CEventContainer.GetInst().evt_OnHttpproxySendPackTimeout.UnBind(this);
    }

    @Override
    public void onTaskTimeout() {
        // Unbinds first so late replies are not handled, then reports status -4 with code -9.
        LogFactory.e(TAG, super.getTaskGuid() + "onTaskTimeout");
        UnbindEvents();
        notifyFail(-4, -9);
    }
    
    @Override
    public void dispose() {
        try {
            // This is the only place raf is closed.
            if (raf != null) {
                raf.close();
                raf = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dispose();
    }
}
