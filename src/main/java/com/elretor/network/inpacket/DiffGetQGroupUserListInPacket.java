/*
 * Decodes a paged reply listing changes to one group's members and splits them into removed
 * (operation 2) and updated lists. The constructor reads seven header ints: transaction id,
 * result, group id, end flag, update counter, total and entry count. It then reads one 12-byte
 * record per entry and logs the outcome. Each record becomes a GroupMemberInfo stamped with the
 * header's group id. The getters only hand out the header fields and the two lists filled here,
 * several of them under two names.
 */
package com.elretor.network.inpacket;

import com.elretor.module.group.GroupMemberInfo;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DiffGetQGroupUserListInPacket extends CommonInPacket
{
    private int groupId;
    private List updatedGroupUsers = new ArrayList();
    private List deletedGroupUsers = new ArrayList();
    private int ret;
    private int total_num;
    /**
     * Fifth header int; getUserListUc returns it, while getUserCount does not.
     */
    private int userCount;
    private int unNum;

    public DiffGetQGroupUserListInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        setTransid(this.buffer.getInt());
        this.ret = this.buffer.getInt();
        setStatus(this.ret);
        this.groupId = this.buffer.getInt();
        setEndFlag(this.buffer.getInt());
        this.userCount = this.buffer.getInt();
        this.total_num = this.buffer.getInt();
        this.unNum = this.buffer.getInt();
        // Each record is a short operation, a short role, an int corp id and an int user id, read
        // in exactly that order.
        for (int i = 0; i < this.unNum; i++)
        {
            short operType = this.buffer.getShort();
            GroupMemberInfo memberInfo = new GroupMemberInfo();
            memberInfo.setRole(this.buffer.getShort());
            memberInfo.setCorpId(this.buffer.getInt());
            memberInfo.setUserId(this.buffer.getInt());
            // The group id comes from the header, so every member in this reply shares it.
            memberInfo.setGroupId(this.groupId);
            // operation type 2 marks a removed member
            if (operType == 2)
                this.deletedGroupUsers.add(memberInfo);
            else
                this.updatedGroupUsers.add(memberInfo);
        }
        AppLog.logError("getQGroupUser", "DiffGetQGroupUserListInPacket,total_num=" + this.total_num + "ret=" + this.ret + " unNum=" + this.unNum + " update=" + this.updatedGroupUsers + " delete=" + this.deletedGroupUsers);
    }

    public int getGroupId()
    {
        return this.groupId;
    }

    /** Members in this page; fewer than the limit (100) marks the last page. */
    public int getUserCount()
    {
        // Same value as getUnNum: the header's entry count, which covers entries of every
        // operation.
        return this.unNum;
    }

    public int getTotalNum()
    {
        return this.total_num;
    }

    public int getUnNum()
    {
        return this.unNum;
    }

    public List getUpdatedUsers()
    {
        return this.updatedGroupUsers;
    }

    public List getDeletedUsers()
    {
        return this.deletedGroupUsers;
    }

    /** Members added or changed (operation 0/1). */
    public List getUserList()
    {
        return this.updatedGroupUsers;
    }

    /** Members removed (operation 2). */
    public List getMemberList()
    {
        return this.deletedGroupUsers;
    }

    /** The member list uc of the group. */
    public int getUserListUc()
    {
        return this.userCount;
    }

    /** The group's total member count. */
    public int getMaxUid()
    {
        return this.total_num;
    }
}
