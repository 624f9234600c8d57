/*
 * Carries the result of a qgroup owner kick: transid and ret, the qgroup_id, a cid and uid, and a
 * serverid. The constructor sets all six fields at once, and setters can replace them one by one
 * afterwards. toString lists all six.
 */
package com.elretor.network.packages.domain;

public class QGroupOwnerKickUserInItem {
    private int transid;
    private int ret;
    private int qgroup_id;
    private int cid;
    private int uid;
    private int serverid;

    public QGroupOwnerKickUserInItem(int transid, int ret, int qgroup_id, int cid, int uid, int serverid) {
        this.transid = transid;
        this.ret = ret;
        this.qgroup_id = qgroup_id;
        this.cid = cid;
        this.uid = uid;
        this.serverid = serverid;
    }

    @Override
    public String toString() {
        return "QGroupOwnerKickUserInItem [transid=" + transid + ", ret=" + ret + ", qgroup_id="
                + qgroup_id + ", cid=" + cid + ", uid=" + uid + ", serverid=" + serverid + "]";
    }

    /**
     * The accessors are named getServerId and setServerId, so bean tools see a property serverId
     * while the field and toString use serverid.
     */
    public int getServerId() {
        return serverid;
    }

    public void setServerId(int serverid) {
        this.serverid = serverid;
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

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getQgroup_id() {
        return qgroup_id;
    }

    public void setQgroup_id(int qgroup_id) {
        this.qgroup_id = qgroup_id;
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
}
