/*
 * Uploads an audio file to the server in slices, with one request in flight at a time. It handles
 * either a finished file (task type 1, cut into 1435-byte pieces from the server's next offset) or
 * a recording still being written (type 0, pieces announced through onAudioFileChanged and queued
 * in data). DoWork checks the network, restores a saved slice index, sends the next slice and
 * checks for completion; onUploadVoiceSlice and onPacketTimeout re-enable sending, resync or
 * retry. Without network, the current index is written to a side file ending in _idx so a later
 * DoWork can resume. The result is reported through evt_onAudioUploaded only after onAudioMsgSent
 * has supplied the message ids.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.global.IMOApp;
import com.elretor.network.brandnewPackages.inpak.VoiceChatSliceInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.ConnectUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;
import com.elretor.util.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/***
 * 音频文件分片上传任务
 *
 */
public class CTaskUploadAudioSlice extends CBaseTask {
    private static final String TAG = "CTaskUploadAudioSlice";
    /**
     * Only entries 1 to 3 are used, as the start, end and isEnd keys of each queued slice map.
     */
    private static final String[] key = {"slice", "start", "end", "isEnd", "fileId", "currCheckSum", "totalCheckSum"};
    /**
     * Transaction ids of sent slices not yet answered or timed out; a response or timeout is acted
     * on only if its id is removed from here.
     */
    private HashSet<Integer> transIds = new HashSet<Integer>();
    private int gid;
    private String bussinessType;
    /**
     * Byte offset the server last reported as its next expected start; type 1 reads its next slice
     * from here.
     */
    private int nextStart;
    /**
     * Position in data of the next slice to send for type 0; incremented per send, stepped back on
     * timeout, and saved to the _idx file.
     */
    private int index;
    private String filePath;
    private String fileId;
    private RandomAccessFile raf;
    /**
     * Keeps one slice in flight: cleared before each send and set again only by a success, a range
     * resync, a retry or the first recorded slice.
     */
    private boolean canSendNext = false;
    private LinkedList<HashMap<String, Object>> data = new LinkedList<HashMap<String, Object>>();
    private int taskType = 0;
    /**
     * -1 until the full length is known: at construction for type 1, or when the last recorded
     * slice arrives for type 0.
     */
    private long fileLen = -1;
    private boolean isLastSlice = false;
    private int retryTimes = 0;
    private File idxFile;
    /**
     * Both stay -1 until onAudioMsgSent matches this task; until then noticeTaskFinish cannot
     * report a result.
     */
    private long msgId = -1;
    private int msgTaskId = -1;

    public CTaskUploadAudioSlice(int taskType, int gid, String bussinessType, String audioFilePath) {
        this.taskType = taskType;
        this.gid = gid;
        this.bussinessType = bussinessType;
        this.filePath = audioFilePath;
        // Example: /x/voice1.amr gives the index file /x/voice1_idx and fileId voice1.
        String pointPath = filePath.substring(0,
                filePath.lastIndexOf(".")) + "_idx";
        idxFile = new File(pointPath);
        fileId = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        File file = new File(filePath);
        // A type 1 file is complete, so its length is taken now and the first slice may be sent at
        // once.
        if (taskType == 1) {
            fileLen = file.length();
            canSendNext = true;
        }
        try {
            // The file stays open read-only until noticeTaskFinish, closeRaf or cancel closes it.
            raf = new RandomAccessFile(file, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int DoWork() {
        if (!ConnectUtil.isNetworkAvailable(IMOApp.getApp())) {
            // Offline: save the resume point instead of sending.
            recordCutpoint();
        } else {
            initIndex();
            doSend();
            // Same completion test as in onUploadVoiceSlice; since it is rechecked on every call,
            // a completion that noticeTaskFinish could not report while msgTaskId was -1 is
            // reported on a later call once it is set.
            if (-1 != fileLen && isLastSlice && nextStart == fileLen) {
                //表示上传完毕
                noticeTaskFinish(0);
            }
        }
        return 0;
    }

    private void doSend() {
        switch (taskType) {
            case 0:
                // For type 0 the begin time and 65-second timeout are set again on every DoWork
                // call; type 1 does not set them here.
                super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                super.setTimeOutInSeconds(65);
                // A slice is sent only once onAudioFileChanged has queued it and the previous one
                // was answered.
                if (data.size() > index && canSendNext) {
                    canSendNext = false;
                    LogFactory.d(TAG, "dataSize:" + data.size() + " , index:" + index);
                    HashMap<String, Object> slice = data.get(index);
                    int start = (Integer) slice.get(key[1]);
                    int end = (Integer) slice.get(key[2]);
                    int isEnd = (Integer) slice.get(key[3]);
                    byte[] src = readFile(start, end);
                    sendSlice(start, end, isEnd, src);
                }
                break;
            case 1:
                if (canSendNext) {
                    canSendNext = false;
                    int isEnd = 0;
                    // Example with fileLen 3000: nextStart 0 sends 0-1435, then 1435-2870; from
                    // 2870, adding 1435 passes 3000, so the last slice is 2870-3000 with isEnd 1.
                    if (nextStart + 1435 >= fileLen) {
                        isEnd = 1;
                    }
                    int end = (int) (nextStart + 1435 >= fileLen ? fileLen : nextStart + 1435);
                    byte[] src = readFile(nextStart, end);
                    sendSlice(nextStart, end, isEnd, src);
                }
                break;
        }
    }

    /**
     * Writes the index as decimal text, replacing any earlier contents, so initIndex can resume
     * from that slice.
     */
    private void recordCutpoint() {
        FileOutputStream fos = null;
        try {
            if (!idxFile.exists()) {
                idxFile.createNewFile();
            }
            fos = new FileOutputStream(idxFile);
            String idx = index + "";
            fos.write(idx.getBytes());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Type 0 quits only once the last slice has been announced, otherwise the task is left
            // running; type 1 always quits and drops the upload from UploadManager.
            switch (taskType) {
                case 0:
                    if (isLastSlice) {
                        setFinishFlag(true);
                        closeRaf();
                        UploadManager.GetInstance().RemoveUpload(filePath);
                        LogFactory.e(TAG, "语音上传任务因网络问题退出");
                    }
                    break;
                case 1:
                    setFinishFlag(true);
                    closeRaf();
                    UploadManager.GetInstance().RemoveUpload(filePath);
                    LogFactory.e(TAG, "语音上传任务因网络问题退出");
                    break;
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initIndex() {
        if (idxFile == null || !idxFile.exists()) {
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(idxFile);
            // available() is taken as the whole file size; the index file is deleted once read, so
            // a saved point is used only once.
            int len = fis.available();
            if (len > 0) {
                byte[] buffer = new byte[len];
                fis.read(buffer);
                idxFile.delete();
                String si = new String(buffer, "UTF-8");
                index = Integer.valueOf(si.trim());
            } else {
                idxFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void sendSlice(int start, int end, int isEnd, byte[] src) {
        if (src == null) {
            return;
        }
        // Each slice carries the MD5 of its own bytes; the MD5 of the whole file is computed only
        // for the last slice and is empty otherwise.
        String currCheckSum = MD5Encoder.encode(src);
        String totalCheckSum = "";
        if (isEnd == 1) { // 最后一个片段
            File file = new File(filePath);
            totalCheckSum = MD5Encoder.getMd5(file);
        }
        int tid = CNetFacade.GetInst().uploadVoiceSlice(src, gid, start, bussinessType, end, isEnd, fileId, end, currCheckSum, totalCheckSum);
        // index advances as soon as the request is handed off, not on success; onPacketTimeout
        // steps it back to resend.
        index++;
        transIds.add(tid);
    }

    private byte[] readFile(int start, int end) {
        // Slice size is end - start, e.g. 1435 for a full type 1 slice; on a read error the task
        // fails with -1, and the null result makes sendSlice do nothing.
        byte[] byteSlice = new byte[end - start];
        try {
            raf.seek(start);
            raf.read(byteSlice, 0, end - start);
        } catch (IOException e) {
            e.printStackTrace();
            noticeTaskFinish(-1);
            return null;
        }
        return byteSlice;
    }

    public void onUploadVoiceSlice(VoiceChatSliceInPacket pack) {
        LogFactory.e(TAG, "onUploadVoiceSlice==> ret [ret:" + pack.getResult() + "]");
        // Responses whose id was already removed, e.g. after a timeout, are ignored; any matched
        // response resets the retry count.
        if (transIds.remove(pack.getTransId())) {
            retryTimes = 0;
            switch (pack.getResult()) {
                case UploadRet.SUCCESS:
                    nextStart = pack.getNextStart();
                    LogFactory.e(TAG, "------fileLen:" + fileLen + ", isLastSlice:" + isLastSlice
                            + ", nextStart:" + nextStart + "-----");
                    // Done only when the last slice is known and the server's next offset equals
                    // the file length; otherwise the next slice may go.
                    if (-1 != fileLen && isLastSlice && nextStart == fileLen) {
                        noticeTaskFinish(0);
                    } else {
                        canSendNext = true;
                    }
                    break;
                case UploadRet.FILE_ALREADY_EXISTS:
                    noticeTaskFinish(0);
                    break;
                case UploadRet.WRONG_RANGE_START:
                    nextStart = pack.getNextStart();
                    // Resyncs to the server's offset in 1435-byte steps, e.g. nextStart 2870 gives
                    // index 2.
                    index = nextStart / 1435;
                    canSendNext = true;
                    LogFactory.e(TAG, "------fileLen:" + fileLen + ", isLastSlice:" + isLastSlice
                            + ", nextStart:" + nextStart + "-----");
                    break;
                case UploadRet.OPEN_FILE_FAIL:
                    noticeTaskFinish(-1);
                    break;
                case UploadRet.APPEND_FILE_FAIL:
                    noticeTaskFinish(-1);
                    break;
                case UploadRet.BUSSINESS_TYPE_NOT_EXISTS:
                    noticeTaskFinish(-1);
                    break;
            }

        }
    }

    /**
     * Without msgTaskId the result is not reported and the task stays unfinished, with only
     * sending stopped; raf is closed and queued slices dropped in both cases.
     */
    private void noticeTaskFinish(int state) {
        try {
            if (msgTaskId != -1) {
                setFinishFlag(true);
                UploadManager.GetInstance().RemoveUpload(filePath);
                LogFactory.e(TAG, "evt_onAudioUploaded.invoke(msgId=" + msgId + ", msgTaskId=" + msgTaskId + ")");
                CLogicEvtContainer.GetInst().evt_onAudioUploaded.invoke(msgId, msgTaskId, state);
            } else {
                canSendNext = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        data.clear();
    }

    public void onAudioFileChanged(Integer start, Integer end, Integer isEnd) {
        LogFactory.d(TAG, "audio upload start:" + start);
        LogFactory.d(TAG, "audio upload end:" + end);
        LogFactory.d(TAG, "audio upload isEnd:" + isEnd);
        // The first slice enables sending; a recording that ends before 200 bytes finishes the
        // task with nothing sent.
        if (start == 0) {
            if (end < 200 && isEnd == 1) {
                setFinishFlag(true);
                LogFactory.e(TAG, "audio file to short, the task finished!");
                return;
            }
            canSendNext = true;
        }
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put(key[1], start);
        item.put(key[2], end);
        item.put(key[3], isEnd);
        data.add(item);
        // On the last slice the file is complete, so its current length becomes the target that
        // nextStart must reach.
        if (isEnd == 1) {//最后一段音频

            File file = new File(filePath);
            fileLen = file.length();
            isLastSlice = true;
        }
    }

    public void onAudioMsgSent(Long msgId, Integer taskId, Integer msgTaskId) {
        // Ids are kept only when the event names this task.
        if (taskId == GetTaskId()) {
            this.msgId = msgId;
            this.msgTaskId = msgTaskId;
        }
    }

    public void onPacketTimeout(CommonOutPacket packet) {
        switch (packet.getCommand()) {
            case 31000:
                if (transIds.remove(packet.getTransId())) {
                    // Steps back to the slice that timed out so it is sent again; retryTimes 0 and
                    // 1 allow two resends, so a slice goes out at most three times before the
                    // point is saved and the task fails with -1.
                    index--;
                    if (retryTimes <= 1) {
                        retryTimes++;
                        canSendNext = true;
                        doSend();
                    } else {
                        recordCutpoint();
                        noticeTaskFinish(-1);
                    }
                }
                break;
        }
    }

    @Override
    public boolean BindEvents() {
        CEventContainer.GetInst().evt_onUploadVoiceSlice.Bind(this, "onUploadVoiceSlice");
        CLogicEvtContainer.GetInst().evt_onAudioFileChanged.Bind(this, "onAudioFileChanged");
        CLogicEvtContainer.GetInst().evt_onAudioMsgSent.Bind(this, "onAudioMsgSent");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onPacketTimeout");
        return true;
    }

    @Override
    public void UnbindEvents() {
        CEventContainer.GetInst().evt_onUploadVoiceSlice.UnBind(this);
        CLogicEvtContainer.GetInst().evt_onAudioFileChanged.UnBind(this);
        CLogicEvtContainer.GetInst().evt_onAudioMsgSent.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
        super.UnbindEvents();
    }

    /**
     * Result codes of a slice response, as switched on in onUploadVoiceSlice.
     */
    public static class UploadRet {
        public final static int SUCCESS = 0;
        public final static int FILE_ALREADY_EXISTS = 1;
        public final static int WRONG_RANGE_START = 2;
        public final static int OPEN_FILE_FAIL = 3;
        public final static int APPEND_FILE_FAIL = 4;
        public final static int BUSSINESS_TYPE_NOT_EXISTS = 5;
    }

    @Override
    public void onTaskCanceled() {
        super.onTaskCanceled();
        LogFactory.e(TAG, "onTaskCanceled...");
        // Cancel only closes the file; no upload result is reported.
        closeRaf();
    }

    private void closeRaf() {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskTimeout() {
        // A task timeout is reported as failure -1, and only once msgTaskId is known.
        noticeTaskFinish(-1);
    }
}
