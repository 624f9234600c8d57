package com.elretor.corp;

/**
 * One file transfer FileTransferManager tracks under its cache key (the same fields as
 * common.FileRet): the scheduler's task id, the kind (1 single chat, 2 group, 3 session/upload,
 * 4 other), the file type, the chat, the ids, the state (0 done, 1 waiting, 2 running, 3 failed),
 * the message id, the URL and the local path.
 */
public class TransferTask {
    public static final int STATE_DONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_FAILED = 3;

    private final int taskId;
    private final int type;
    private final int fileType;
    private final int targetId;
    private final int uid;
    private final int cid;
    private volatile int state;
    private final long msgId;
    private final String url;
    private final String path;

    public TransferTask(int taskId, int type, int fileType, int targetId, int uid, int cid, int state, long msgId,
            String url, String path) {
        this.taskId = taskId;
        this.type = type;
        this.fileType = fileType;
        this.targetId = targetId;
        this.uid = uid;
        this.cid = cid;
        this.state = state;
        this.msgId = msgId;
        this.url = url;
        this.path = path;
    }

    public int getTaskId() { return taskId; }
    public int getType() { return type; }
    public int getFileType() { return fileType; }
    public int getTargetId() { return targetId; }
    public int getUid() { return uid; }
    public int getCid() { return cid; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public long getMsgId() { return msgId; }
    public String getUrl() { return url; }
    public String getPath() { return path; }

    public boolean isRunning() { return state == STATE_RUNNING; }
    public boolean isFinished() { return state == STATE_DONE || state == STATE_FAILED; }
}
