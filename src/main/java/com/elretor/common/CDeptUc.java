/*
 * A mutable record of a department id, a value named nDeptUc, a state, a timestamp and a cid, with
 * one getter and one setter per field and no checks on any value.
 */
package com.elretor.common;

public class CDeptUc {
    public int nDeptId = 0;
    /**
     * Starts at -1, while every other field starts at 0, so the no-argument constructor leaves it
     * at -1.
     */
    public int nDeptUc = -1;
    public int nState = 0;
    public long lTimestamp = 0;
    public int cid;

    public CDeptUc() {
    }

    /**
     * Sets only the id, nDeptUc and cid; nState and lTimestamp keep their 0 defaults until their
     * setters are called.
     */
    public CDeptUc(int nDeptId, int nDeptUc, int cid) {
        this.nDeptId = nDeptId;
        this.nDeptUc = nDeptUc;
        this.cid = cid;
    }

    public int getDeptId() {
        return nDeptId;
    }

    public void setDeptId(int nDeptId) {
        this.nDeptId = nDeptId;
    }

    public int getDeptUc() {
        return nDeptUc;
    }

    public void setDeptUc(int nDeptUc) {
        this.nDeptUc = nDeptUc;
    }

    public int getState() {
        return nState;
    }

    public void setState(int nState) {
        this.nState = nState;
    }

    public long getTimestamp() {
        return lTimestamp;
    }

    public void setTimestamp(long lTimestamp) {
        this.lTimestamp = lTimestamp;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
}
