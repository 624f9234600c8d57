package com.elretor.network.packet;

/** One member entry of a 5026 reply (GetQGroupMembersInfoInPacket). */
public class QGroupMemberInfo {
    private final int cid;
    private final int uid;
    private final int role;
    private final int flag;
    private final int todo;
    private final String name;

    public QGroupMemberInfo(int cid, int uid, int role, int flag, int todo, String name) {
        this.cid = cid;
        this.uid = uid;
        this.role = role;
        this.flag = flag;
        this.todo = todo;
        this.name = name;
    }

    public int getCid() { return cid; }
    public int getUid() { return uid; }
    public int getRole() { return role; }
    public int getFlag() { return flag; }
    public int getTodo() { return todo; }
    public String getName() { return name; }
}
