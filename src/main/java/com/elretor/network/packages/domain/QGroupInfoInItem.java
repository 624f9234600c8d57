/*
 * Holds the reply describing one qgroup: transid and ret, qgroup_id and qgroup_sessionid, the name
 * and announcement, and host_cid and host_uid. It is a mutable holder, built empty or all at once
 * and then read through getters. Its toString lists every field for logs.
 */
package com.elretor.network.packages.domain;

public class QGroupInfoInItem {
    private int transid;
    private int ret;
    private int qgroup_id;
    private int qgroup_sessionid;
    private String qgroup_name;
    private String qgroup_announcement;
    private int host_cid;
    private int host_uid;

    /**
     * Leaves both strings null and every int at 0, so toString then prints qgroup_name=null and
     * qgroup_announcement=null.
     */
    public QGroupInfoInItem() {
    }

    public QGroupInfoInItem(int transid, int ret, int qgroup_id, int qgroup_sessionid,
            String qgroup_name, String qgroup_announcement, int host_cid, int host_uid) {
        this.transid = transid;
        this.ret = ret;
        this.qgroup_id = qgroup_id;
        this.qgroup_sessionid = qgroup_sessionid;
        this.qgroup_name = qgroup_name;
        this.qgroup_announcement = qgroup_announcement;
        this.host_cid = host_cid;
        this.host_uid = host_uid;
    }

    public int getTransid() {
        return transid;
    }

    public void setTransid(int transid) {
        this.transid = transid;
    }

    public int getRet() {
        return ret;
    }

    /**
     * Takes a short, which Java widens to int, so setRet((short) -2) stores -2. A caller holding
     * an int must cast, and a cast keeps only the low 16 bits: (short) 70000 becomes 4464. The
     * constructor has no such limit and accepts any int for ret.
     */
    public void setRet(short ret) {
        this.ret = ret;
    }

    public int getQgroup_id() {
        return qgroup_id;
    }

    public void setQgroup_id(int qgroup_id) {
        this.qgroup_id = qgroup_id;
    }

    public int getQgroup_sessionid() {
        return qgroup_sessionid;
    }

    public void setQgroup_sessionid(int qgroup_sessionid) {
        this.qgroup_sessionid = qgroup_sessionid;
    }

    public String getQgroup_name() {
        return qgroup_name;
    }

    public void setQgroup_name(String qgroup_name) {
        this.qgroup_name = qgroup_name;
    }

    public String getQgroup_announcement() {
        return qgroup_announcement;
    }

    public void setQgroup_announcement(String qgroup_announcement) {
        this.qgroup_announcement = qgroup_announcement;
    }

    public int getHost_cid() {
        return host_cid;
    }

    public void setHost_cid(int host_cid) {
        this.host_cid = host_cid;
    }

    public int getHost_uid() {
        return host_uid;
    }

    public void setHost_uid(int host_uid) {
        this.host_uid = host_uid;
    }

    @Override
    public String toString() {
        return "QGroupInfoInItem [transid=" + transid + ", ret=" + ret + ", qgroup_id="
                + qgroup_id + ", qgroup_sessionid=" + qgroup_sessionid + ", qgroup_name="
                + qgroup_name + ", qgroup_announcement=" + qgroup_announcement + ", host_cid="
                + host_cid + ", host_uid=" + host_uid + "]";
    }

}
