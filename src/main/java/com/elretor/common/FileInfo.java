package com.elretor.common;

/**
 * The name the SQL-log upload uses for an UploadInfo (same constructor and fields).
 */
public class FileInfo extends UploadInfo {

    public FileInfo(String md5, String localPath, int groupId, String taskGuid, int fileSize,
            boolean reportProgress, int fileType, int msgType) {
        super(md5, localPath, groupId, taskGuid, fileSize, reportProgress, fileType, msgType);
    }

    /** An upload with no receiver: the third argument (the app version of a log upload) is not sent. */
    public FileInfo(String md5, String localPath, String version, String taskGuid, int fileSize,
            boolean reportProgress, int fileType, int msgType) {
        super(md5, localPath, 0, taskGuid, fileSize, reportProgress, fileType, msgType);
    }

    /** Same as setOriginal. */
    public void setOptions(boolean original, String preFileId) {
        setOriginal(original, preFileId);
    }
}
