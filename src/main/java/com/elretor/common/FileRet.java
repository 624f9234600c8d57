/*
 * Describes one file transfer in a chat: how it was sent, file type, group, uid, cid, a status
 * code, a client id and net and local paths. Identity rests on clientId alone: equals and hashCode
 * ignore every other field, so two objects with one clientId count as the same key in a set or map
 * even when their status differs. Both constructors reject clientId 0. getClientId throws on it
 * too, which matters because setClientId accepts 0. The status code ret is read by the
 * downloading, downloadWait, downloadFail and nomal checks.
 */
package com.elretor.common;

public class FileRet {
    /**
     * Stays -1 under the seven-argument constructor; only the ten-argument constructor or
     * setTastId changes it.
     */
    private int tastId = -1; // donwloadTaskId
    private int sendType; // single_file or qGourp_file
    private int fileType; // file type
    private int groupId; // groupid
    private int uid; // uid
    private int cid; // cid
    private int ret; // downLaodState
    private long clientId; // client id
    private String fileNetPath; // file net path
    /**
     * Local file path; like fileNetPath it is left null by the seven-argument constructor.
     */
    private String fileSDPath;

    /**
     * Values meant for sendType; neither constructor checks sendType against them.
     */
    public static final int single_file = 1;// 单聊的file
    public static final int ngroup_file = 2;// 群聊的file
    public static final int qGourp_file = 3;
    public static final int other_file = 4;

    public FileRet(int taskId, int sendType, int fileType, int groupId, int uid, int cid, int ret, long clientId, String fileNetPath, String fileSDPath) {
        this.tastId = taskId;
        this.sendType = sendType;
        this.fileType = fileType;
        this.groupId = groupId;
        this.uid = uid;
        this.cid = cid;
        this.ret = ret;
        this.clientId = clientId;
        this.fileNetPath = fileNetPath;
        this.fileSDPath = fileSDPath;
        // Checked after every assignment, but a throw means the caller never receives the object.
        if (clientId == 0) {
            throw new IllegalArgumentException("clentId不能为0");
        }
    }

    public FileRet(int sendType, int fileType, int groupId, int uid, int cid, int ret, long clientId) {
        this.sendType = sendType;
        this.fileType = fileType;
        this.groupId = groupId;
        this.uid = uid;
        this.cid = cid;
        this.ret = ret;
        this.clientId = clientId;
        if (clientId == 0) {
            throw new IllegalArgumentException("clentId不能为0");
        }
    }

    public int getTastId() {
        return tastId;
    }

    public void setTastId(int tastId) {
        this.tastId = tastId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean flag = true;
        if (this == obj) {
            return flag;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FileRet other = (FileRet) obj;
        if (clientId != other.clientId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit clientId into 32 bits by XOR of its high and low halves, as
        // Long.hashCode does; e.g. clientId 0x100000001 gives 1 ^ 1 = 0. It agrees with equals
        // because both read only clientId. Calling setClientId on an object already stored as a
        // HashSet element or HashMap key changes its hash, so lookups no longer find it.
        return (int) (clientId ^ (clientId >>> 32));
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public long getClientId() {
        // Throws IllegalArgumentException when 0, which only setClientId(0) can produce since both
        // constructors refuse 0; equals and hashCode read the field directly and never throw.
        if (clientId == 0) {
            throw new IllegalArgumentException("clientId不能为0");
        }
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileNetPath() {
        return fileNetPath;
    }

    public void setFileNetPath(String fileNetPath) {
        this.fileNetPath = fileNetPath;
    }

    public String getFileSDPath() {
        return fileSDPath;
    }

    public void setFileSDPath(String fileSDPath) {
        this.fileSDPath = fileSDPath;
    }

    /**
     * Status codes in ret: 0 for nomal, 1 for downloadWait, 2 for downloading, 3 for downloadFail;
     * any other value, such as -1 or 4, makes all four checks false.
     */
    public boolean downloading() {
        return ret == 2;
    }

    public boolean downloadWait() {
        return ret == 1;
    }

    public boolean downloadFail() {
        return ret == 3;
    }

    public boolean nomal() {
        return ret == 0;
    }
}
