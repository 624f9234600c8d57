package com.elretor.task;

/**
 * One entry of the id lists the server sends and takes: a user (cid, uid) with a value
 * (a max message id, a time, a role or a state). Built from (uid, value) or (cid, uid, value).
 */
public class MemberEntry {

    private final int cid;
    private final int uid;
    private final long value;

    public MemberEntry(int uid, long value) {
        this(0, uid, value);
    }

    public MemberEntry(int cid, int uid, long value) {
        this.cid = cid;
        this.uid = uid;
        this.value = value;
    }

    public int getCid() {
        return cid;
    }

    public int getUid() {
        return uid;
    }

    /** The uid: entries are keyed by user. */
    public int getKey() {
        return uid;
    }

    public long getValue() {
        return value;
    }

    public int getRole() {
        return (int) value;
    }

    public int getState() {
        return (int) value;
    }

    @Override
    public String toString() {
        return "MemberEntry[cid=" + cid + ", uid=" + uid + ", value=" + value + "]";
    }
}
