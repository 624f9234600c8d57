package com.elretor.common;

/**
 * The name the message-sending tasks use for an UploadInfo (same constructor and fields).
 */
public class UploadRequest extends UploadInfo {

    public UploadRequest(String md5, String localPath, int groupId, String taskGuid, int fileSize,
            boolean reportProgress, int fileType, int msgType) {
        super(md5, localPath, groupId, taskGuid, fileSize, reportProgress, fileType, msgType);
    }
}
