/*
 * Downloads one audio file in slices through request 31001. Each slice is written at its offset
 * into a "_tmp" file, and that file is renamed to the final path once the reported total size is
 * reached. DoWork sends one request at a time. onDownload takes the matching response, writes the
 * data, moves offset and endOffset forward and re-arms readyToRequest, while onPacketTimeout
 * resends or gives up. Without network the current offset is saved to an "_idx" file and the task
 * cancels, so a later task for the same path resumes from there. Success and failure both end in
 * delegateDownloadFileReceive with status 0 or -3.
 */
package com.elretor.task2;

import com.elretor.global.IMOApp;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.inpacket.DownloadVoiceSliceInPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtils;
import com.elretor.util.StringSetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;

public class AudioSliceDownloadTask extends BaseTask
{
    /**
     * Set in finishDownload's finally block once the completion branch runs, even if the rename
     * failed; from then on DoWork only sets the finish flag.
     */
    private boolean       finished          = false;
    private int           sessionType;
    private int           subType;
    private int           ownerId;
    private String        fileKey;
    private String        fileId;
    private String        tempPath;
    private String        finalPath;
    private long          messageId;
    /**
     * offset and endOffset bound the slice requested next; they start at 0 and 1435 and move in
     * steps of 1435 (see advanceOffset).
     */
    private int           offset            = 0;
    private int           endOffset         = 1435;
    /**
     * Stays -1 until a response reports the total; finishDownload treats -1 as not known yet.
     */
    private int           totalSize         = -1;
    /**
     * Transaction ids of requests still awaiting an answer; responses and timeouts whose ids are
     * not in this set are ignored.
     */
    private HashSet       pendingTransIds   = new HashSet();
    /**
     * Guards requestNextSlice so at most one request is outstanding; cleared when a request is
     * sent, set again when its answer or a retry allows the next one.
     */
    private boolean       readyToRequest    = true;
    /**
     * Counts consecutive timeouts of the current request; any matching response resets it to 0.
     */
    private int           retryCount        = 0;
    private File          indexFile;
    private RandomAccessFile tempAccessFile;

    public AudioSliceDownloadTask(long messageId, int sessionType, int subType,
                                  int ownerId, String fileKey, String fileId,
                                  String finalPath)
    {
        super();
        this.messageId = messageId;
        this.sessionType = sessionType;
        this.subType = subType;
        this.ownerId = ownerId;
        this.fileKey = fileKey;
        this.fileId = fileId;
        this.finalPath = finalPath;

        // init required variables.
        try
        {
            // Both helper paths replace the extension of finalPath, so "/x/voice.amr" gives
            // "/x/voice_tmp" and "/x/voice_idx"; finalPath must contain both "/" and ".".
            String temp = this.finalPath.substring(0,
                                                   this.finalPath.lastIndexOf("."))
                    + "_tmp";
            this.tempPath = temp;

            temp = this.finalPath.substring(0, this.finalPath.lastIndexOf("."))
                    + "_idx";
            indexFile = new File(temp);

            File tempfile = new File(this.tempPath);

            // A missing temp file means a fresh download, so the parent folder of finalPath is
            // created first.
            if (!tempfile.exists())
            {
                File forder = new File(finalPath.substring(0,
                                                           finalPath.lastIndexOf("/")));

                if (!forder.exists())
                {
                    forder.mkdirs();
                }

                tempfile.createNewFile();
            }
            else
            {
                // A temp file without an index file has no known resume point, so it is discarded
                // and the download starts at offset 0; opening in "rw" mode below creates it
                // again.
                if (!indexFile.exists())
                {
                    // remove the temp file, when the index not exist.
                    tempfile.delete();
                }
            }
            // Stays open for the whole download so each slice can be written at its own position;
            // closed in finishDownload or failAndCancel.
            tempAccessFile = new RandomAccessFile(tempfile, "rw");
        }
        catch (IOException e)
        {
            // Setup failure cancels the task and reports -3 at once.
            e.printStackTrace();
            this.failAndCancel();
        }

    }

    @Override
    public int DoWork()
    {
        if (finished)
        {
            this.setFinishFlag(true);
        }
        else
        {
            // With no connection the offset is saved and the task cancels rather than waiting.
            if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance()))
            {
                this.saveBreakpoint();
            }
            else
            {
                // The index file holds the offset reached by an earlier task; readBreakpoint
                // deletes it, so only the first DoWork call resumes from it.
                if (indexFile.exists())
                {
                    readBreakpoint();// 有，先读index文件
                }
                // Sends nothing while a request is still outstanding.
                requestNextSlice();
            }
        }

        return 0;
    }

    private void requestNextSlice()
    {
        if (readyToRequest)
        {
            readyToRequest = false;
            // The returned transaction id is what onDownload and onPacketTimeout match against.
            int transid = NetFacade.getInstance()
                                   .sendStringsRequest31001(sessionType,
                                                            subType, ownerId,
                                                            fileId, fileKey,
                                                            offset, endOffset);
            pendingTransIds.add(transid);
        }
    }

    private void readBreakpoint()
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(indexFile);
            // The whole index file is read as one decimal number, e.g. "2870" sets offset 2870 and
            // endOffset 4305; a negative value keeps the current range.
            int size = fis.available();
            if (size > 0)
            {
                byte[] buffer = new byte[size];
                fis.read(buffer);
                String value = new String(buffer);

                int pointVal = Integer.valueOf(value);
                if (pointVal >= 0)
                {
                    this.offset = pointVal;
                    this.endOffset = offset + 1435;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            AppLog.logError("CTaskDownloadAudioSlice", "read breakpoint failed !");
        }
        finally
        {
            // 移除断点标记文件
            indexFile.delete();
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 记录断点
     */
    private void saveBreakpoint()
    {
        FileOutputStream fos = null;
        try
        {
            // Offset 0 gives nothing to resume from, so no index file is written; either way the
            // task is cancelled below.
            if (offset > 0)
            {
                fos = new FileOutputStream(indexFile);
                fos.write((offset + "").getBytes());
                fos.flush();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            AppLog.logError("CTaskDownloadAudioSlice",
                            "record breakpoint failed !");
        }
        finally
        {
            // Runs even when writing succeeded, so losing the network always ends this task with
            // status -3.
            this.failAndCancel();
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onDownload(DownloadVoiceSliceInPacket in)
    {
        int transid = in.getTransid();
        // remove both checks and consumes the id, so a second response with the same id is
        // ignored.
        if (pendingTransIds.remove(transid))
        {
            retryCount = 0;
            int result = in.getRet();
            AppLog.logError("CTaskDownloadAudioSlice",
                            "result:" + result);
            switch (result)
            {
            // Success: the response's start, end and total replace the local values, and the data
            // is written at start before completion is checked and the range advanced.
            case 0:
                offset = in.getStart();
                this.endOffset = in.getEnd();
                this.totalSize = in.getTotalSize();
                byte[] data = in.getData();

                AppLog.logError("CTaskDownloadAudioSlice",
                                "31001Res[transId:" + transid + ", ret:"
                                        + result + ", start:" + offset
                                        + ", end:" + this.endOffset
                                        + ", totalSize:" + this.totalSize
                                        + ", data:]");
                try
                {
                	if(tempAccessFile == null){
                		this.failAndCancel();
                		break;
                	}
                    tempAccessFile.seek(offset);
                    tempAccessFile.write(data);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    this.failAndCancel();
                    break;
                }

                // finishDownload runs before advanceOffset so it sees the range just written, e.g.
                // end 3000 with total 3000 completes.
                finishDownload();
                advanceOffset();
                // Lets the next DoWork call request the advanced range; once finished is set,
                // DoWork no longer requests.
                readyToRequest = true;
                break;
            // Codes 5 and 6 end the download with status -3.
            case 5:
            case 6:
                this.failAndCancel();
                break;
            // Code 7 brings a corrected range and total but no data; the range is adopted, clamped
            // to the total, and requested on the next DoWork call, since nothing is sent here.
            case 7:
            {
                offset = in.getStart();
                this.endOffset = in.getEnd();
                this.totalSize = in.getTotalSize();
                // Without a positive total no valid range can be requested.
                if(this.totalSize <= 0){
                	this.failAndCancel();
                	return;
                }
                // E.g. start 2870, end 4305, total 3000 gives end 3000.
                if (endOffset > totalSize)
                    this.endOffset = totalSize;

                finishDownload();
                AppLog.logError("CTaskDownloadAudioSlice", "right position : start -> "
                        + offset + ", end -> " + endOffset + ", totalsize -> "
                        + totalSize);
                readyToRequest = true;
            }
                break;
            }
        }
    }

    /**
     * Moves to the next window of 1435 and clips its end to totalSize; with total 3000, 0..1435
     * becomes 1435..2870, then 2870..3000 because 2870 + 1435 exceeds 3000.
     */
    private void advanceOffset()
    {
        if (endOffset + 1435 <= totalSize)
        {
            offset += 1435;
            endOffset += 1435;
        }
        else
        {
            offset += 1435;
            endOffset = totalSize;
        }
    }

    /**
     * Completion means the known total equals the end of the slice just received, or the first
     * slice (offset 0) already reaches past a smaller total, e.g. total 800 against 0..1435. The
     * temp file is then closed and renamed to finalPath.
     */
    private void finishDownload()
    {
        if (totalSize != -1
                && (totalSize == endOffset || (offset == 0 && totalSize < endOffset)))
        {// 下载结束
            readyToRequest = false;

            try
            {
                // Closed before the rename and nulled so failAndCancel does not close it again.
                tempAccessFile.close();
                tempAccessFile = null;

                File temp = new File(tempPath);
                if (temp.exists())
                {
                    File mp4 = new File(finalPath);
                    if (temp.renameTo(mp4))
                    {
                        // On success the file key is released, listeners get status 0 with the
                        // final path, a success statistic is reported, and the resume index is
                        // removed.
                        StringSetManager.getInstance().removeKey(fileKey);
                        CallbackRegistry.getInstance()
                                        .delegateDownloadFileReceive
                                        .invoke(new Object[] {
                                                GetTaskId(),
                                                messageId,
                                                fileKey,
                                                finalPath,
                                                Integer.valueOf(0) });
                        IMOApp.getInstance().reportEvent("ImoTcpDwnld", buildStatKey(true));
                        if (indexFile != null)
                        {
                            indexFile.delete();
                        }
                    }
                    else
                    {
                        // A failed rename or a missing temp file reports -3 instead of 0.
                        this.failAndCancel();
                        return;
                    }
                }
                else
                {
                	this.failAndCancel();
                    return;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                this.failAndCancel();
            }
            finally{
            	// Set after every completion attempt, successful or not.
            	finished = true;
            }
        }
    }

    /**
     * Tag is "S_" or "F_", then the network class, then "_Dwnld_Audio"; e.g. a failure on a slow
     * mobile link gives "F_Gprs_Dwnld_Audio".
     */
    public String buildStatKey(boolean succ)
    {
        boolean isSlowNet = NetworkUtils.isSlowMobileNetwork(IMOApp.getInstance());
        
        StringBuilder tagBuilder = new StringBuilder();
        tagBuilder.append(succ?"S_":"F_").append(
                NetworkUtils.isWifiConnected(IMOApp.getInstance()) ? "Wifi" : (isSlowNet ? "Gprs" : "3-4G"))
                .append("_Dwnld_").append("Audio");
        return tagBuilder.toString();
    }

    /**
     * Shared failure path: sets the cancel flag, closes the temp file if open, releases the file
     * key, reports a failure statistic and sends status -3; the temp file stays on disk.
     */
    private void failAndCancel()
    {
        SetCancelFlag(true);
        if (tempAccessFile != null)
        {
            try
            {
                tempAccessFile.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            tempAccessFile = null;
        }
        StringSetManager.getInstance().removeKey(fileKey);
        AppLog.logError("CTaskDownloadAudioSlice", "download fail, task cancel");
        IMOApp.getInstance().reportEvent("ImoTcpDwnld", buildStatKey(false));

        try
        {
            // Callback errors are only printed, so cancellation still completes.
            CallbackRegistry.getInstance().delegateDownloadFileReceive
                            .invoke(new Object[] { GetTaskId(), messageId, fileKey,
                                    finalPath,
                                    Integer.valueOf(-3) });
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    @Override
    public void onTaskTimeout()
    {
        failAndCancel();
    }

    /**
     * Only command 31001 with a pending id counts; retryCount 0 and 1 allow a resend, so a slice
     * is sent up to three times and the third timeout cancels the task.
     */
    public void onPacketTimeout(CommonOutPacket item)
    {
        switch (item.getCommand())
        {
        case 31001:
            if (!pendingTransIds.remove(item.getSeqId()))
                return;
            if(retryCount <= 1){//超时重传
            	retryCount++;
            	// readyToRequest is still false from the timed-out send, so it is reset to let
            	// requestNextSlice resend.
            	this.readyToRequest = true;
            	requestNextSlice();
            }else{//重传N次失败
            	this.readyToRequest = false;
            	failAndCancel();
            }
            break;
        }
    }

    @Override
    public boolean BindEvents()
    {
        // Handlers are bound by method name, so renaming onDownload or onPacketTimeout stops
        // delivery.
        DelegateRegistry.getInstance().delegate109.bind(this, "onDownload");
        DelegateRegistry.getInstance().delegate27.bind(this, "onPacketTimeout");
        return super.BindEvents();
    }

    @Override
    public void UnbindEvents()
    {
        // Mirrors BindEvents so no further packets or timeouts reach this task.
        DelegateRegistry.getInstance().delegate109.unbind(this);
        DelegateRegistry.getInstance().delegate27.unbind(this);
        super.UnbindEvents();
    }

}
