/*
 * Records a change notice for an outer contactor: its contactor_cid and contactor_uid together
 * with a reflag value, all printed by toString for logs.
 */
package com.elretor.network.packages.domain;

public class OuterContactorRelationshipChangeNoticeInItem {
    private int contactor_cid;
    private int contactor_uid;
    private int reflag;

    /**
     * The cid and uid parameters land in contactor_cid and contactor_uid. reflag is stored as
     * given with no range check, and there is no no-arg constructor.
     */
    public OuterContactorRelationshipChangeNoticeInItem(int cid, int uid, int reflag) {
        this.contactor_cid = cid;
        this.contactor_uid = uid;
        this.reflag = reflag;
    }

    @Override
    public String toString() {
        return "OuterContactorRelationshipChangeNoticeInItem [contactor_cid=" + contactor_cid
                + ", contactor_uid=" + contactor_uid + ", reflag=" + reflag + "]";
    }

    public int getContactor_cid() {
        return contactor_cid;
    }

    public void setContactor_cid(int contactor_cid) {
        this.contactor_cid = contactor_cid;
    }

    public int getContactor_uid() {
        return contactor_uid;
    }

    public void setContactor_uid(int contactor_uid) {
        this.contactor_uid = contactor_uid;
    }

    public int getReflag() {
        return reflag;
    }

    public void setReflag(int reflag) {
        this.reflag = reflag;
    }

}
