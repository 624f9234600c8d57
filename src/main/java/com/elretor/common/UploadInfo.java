package com.elretor.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One file upload: what HttpUploadFileTask, UploadFileTask and UploadProtocol read.
 * The file is named by its md5 (also the multipart boundary and the server's file id)
 * and its local path; msgType (13 picture, 14 audio, 15 file, 18 picture v2) is also
 * the server type, fileType the upload path (1 single chat, 2 group, 3 session, 4 task).
 * A few fields have a second name read by older callers (guid, fileMd5, filePath,
 * originFlag, forwardSourceId/forwardTargetId, and resumeOffset/resumeLength for the forward's cid/uid, which
 * HttpUploadFileTask reads to ask the server for a forwarded file without a local copy); the setters keep them equal.
 */
public class UploadInfo {

    public String md5;
    /** md5 of the file before compression (set by HttpUploadFileTask when compressed). */
    public String originalMd5;
    public String fileMd5;
    /** The key of the file on the proxy (= md5 unless set otherwise). */
    public String fileKey;
    public String localPath;
    public String filePath;
    public int fileSize;
    /** Receiving group / user id of the upload (0 when none). */
    public int groupId;
    public String taskGuid;
    public String guid;
    public boolean reportProgress;
    /** Upload path: 1 single chat, 2 group, 3 session, 4 task. */
    public int fileType;
    /** Message type, also the server type: 13 picture, 14 audio, 15 file, 18 picture v2. */
    public int serverType;
    public int msgType;

    public boolean compressed;
    /** true when the original (full size) picture is uploaded; preFileId names the smaller one sent before. */
    public boolean isOriginal;
    public boolean originFlag;
    public String preFileId;

    public int forwardCid;
    public int forwardUid;
    public int forwardGid;
    public int forwardSourceId;
    public int forwardTargetId;
    public int sourceSessionType;
    public int destSessionType;

    public int resumeOffset;
    public int resumeLength;

    /** Queue keys ("HH:mm:ss"); TaskScheduler.uploadFile queues by their difference. */
    public String firstKey;
    public String secondKey;

    public UploadInfo(String md5, String localPath, int groupId, String taskGuid, int fileSize,
            boolean reportProgress, int fileType, int msgType) {
        this.md5 = md5;
        this.fileMd5 = md5;
        this.fileKey = md5;
        this.localPath = localPath;
        this.filePath = localPath;
        this.groupId = groupId;
        this.taskGuid = taskGuid;
        this.guid = taskGuid;
        this.fileSize = fileSize;
        this.reportProgress = reportProgress;
        this.fileType = fileType;
        this.msgType = msgType;
        this.serverType = msgType;
        String now = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        this.firstKey = now;
        this.secondKey = now;
    }

    /** Marks the upload as the original picture (or not); preFileId is the id of the copy sent before. */
    public void setOriginal(boolean original, String preFileId) {
        this.isOriginal = original;
        this.originFlag = original;
        this.preFileId = preFileId;
    }

    /** Same as setOriginal (the name used by the screens' uploads). */
    public void configure(boolean original, String preFileId) {
        setOriginal(original, preFileId);
    }

    /** Whether the file is compressed before upload; originalMd5 is the md5 before compression (may be null). */
    public void setCompressed(boolean compressed, String originalMd5) {
        this.compressed = compressed;
        if (originalMd5 != null) {
            this.originalMd5 = originalMd5;
        }
    }

    public void setForward(int cid, int uid, int gid, int sourceSessionType, int destSessionType) {
        this.forwardCid = cid;
        this.forwardUid = uid;
        this.forwardGid = gid;
        this.forwardSourceId = cid;
        this.forwardTargetId = uid;
        setResume(cid, uid);
        this.sourceSessionType = sourceSessionType;
        this.destSessionType = destSessionType;
    }

    public void setResume(int offset, int length) {
        this.resumeOffset = offset;
        this.resumeLength = length;
    }

    public void setKeys(String firstKey, String secondKey) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    /** A forward, as the send task hands it on: the cid, uid, gid and chat type of the chat the file comes from. */
    public void setPageInfo(int cid, int uid, int gid, int chatType) {
        setForward(cid, uid, gid, chatType, msgType);
    }

    @Override
    public String toString() {
        return "UploadInfo{md5=" + md5 + ", path=" + localPath + ", size=" + fileSize + ", msgType=" + msgType
                + ", fileType=" + fileType + ", original=" + isOriginal + "}";
    }
}
