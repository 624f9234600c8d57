/*
 * Holds one stored frequent contact: a cid, a target id, a type code and a simplePY string. The
 * adapter and activity read the type as 1 for a user, 3 for a group and 5 for a session, and read
 * the target id as that user's, group's or session's id.
 */
package com.elretor.module.contacts;

public class StoreContactsDBItem {

    private int mCid;
    private int mTargetId;
    private int mType;
    /**
     * Starts as an empty string and the setter accepts null, but getSimplePY maps null back to an
     * empty string.
     */
    private String simplePY = "";

    public StoreContactsDBItem() {
    }

    public StoreContactsDBItem(int mCid, int mTargetId, int mType) {
        this.mCid = mCid;
        this.mTargetId = mTargetId;
        this.mType = mType;
    }

    public StoreContactsDBItem(int mCid, int mTargetId, int mType,
                               String simplePY) {
        this.mCid = mCid;
        this.mTargetId = mTargetId;
        this.mType = mType;
        this.simplePY = simplePY;
    }

    public int getmCid() {
        return mCid;
    }

    public void setmCid(int mCid) {
        this.mCid = mCid;
    }

    public int getmTargetId() {
        return mTargetId;
    }

    public void setmTargetId(int mTargetId) {
        this.mTargetId = mTargetId;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getSimplePY() {
        return simplePY == null ? "" : simplePY;
    }

    public void setSimplePY(String simplePY) {
        this.simplePY = simplePY;
    }

    @Override
    public String toString() {
        return "StoreContactsDBItem [mCid=" + mCid + ", mTargetId="
                + mTargetId + ", mType=" + mType + ", simplePY=" + simplePY
                + "]";
    }

}
