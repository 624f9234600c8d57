/*
 * Holds a qgroup destroy notice: msgType, a cid and uid, the qgroup_id and qgroupSessionId, the
 * group name and announcement, and a msgid. The single eight-argument constructor fills every
 * field, and the setters replace single values afterwards without validating them. toString prints
 * all eight fields for logging.
 */
package com.elretor.network.packages.domain;

public class QgroupDestroyNoticeUserInItem {
    private int msgType;
    private int cid;
    private int uid;
    private int qgroup_id;
    private int qgroupSessionId;
    private String qgroupName;
    private String sAnnouncement;
    private int msgid;

    /**
     * Each argument maps to the field of the same name. The strings may be null and are stored as
     * given.
     */
    public QgroupDestroyNoticeUserInItem(int msgType, int cid, int uid, int qgroup_id,
            int qgroupSessionId, String qgroupName, String sAnnouncement, int msgid) {
        this.msgType = msgType;
        this.cid = cid;
        this.uid = uid;
        this.qgroup_id = qgroup_id;
        this.qgroupSessionId = qgroupSessionId;
        this.qgroupName = qgroupName;
        this.sAnnouncement = sAnnouncement;
        this.msgid = msgid;
    }


    @Override
    public String toString() {
        return "QgroupDestroyNoticeUserInItem [msgType=" + msgType + ", cid=" + cid + ", uid=" + uid
                + ", qgroup_id=" + qgroup_id + ", qgroupSessionId=" + qgroupSessionId
                + ", qgroupName=" + qgroupName + ", sAnnouncement=" + sAnnouncement + ", msgid="
                + msgid + "]";
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getQgroup_id() {
        return qgroup_id;
    }

    public void setQgroup_id(int qgroup_id) {
        this.qgroup_id = qgroup_id;
    }

    public int getQgroupSessionId() {
        return qgroupSessionId;
    }

    public void setQgroupSessionId(int qgroupSessionId) {
        this.qgroupSessionId = qgroupSessionId;
    }

    public String getQgroupName() {
        return qgroupName;
    }

    public void setQgroupName(String qgroupName) {
        this.qgroupName = qgroupName;
    }

    /**
     * The getter is named getsAnnouncement with a lowercase s, matching the field sAnnouncement,
     * so bean tools see a property called sAnnouncement.
     */
    public String getsAnnouncement() {
        return sAnnouncement;
    }

    public void setsAnnouncement(String sAnnouncement) {
        this.sAnnouncement = sAnnouncement;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }
}
