/*
 * Decodes a paged reply of group-list changes into two lists of QGroupInfoItem: operation 2 and
 * all others. A result of 98 ends parsing straight after the result code and marks the page as the
 * last one. Any other result is followed by an end flag, an update counter, an entry count and the
 * entries. A name length outside 0..1024 stops parsing with status 5006, keeping the groups
 * decoded so far. Getters expose the two lists and the counter, some under two names; getResult
 * reports the status, which is the result code unless 5006 replaced it.
 */
package com.elretor.network.inpacket;

import com.elretor.message.model.QGroupInfoItem;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.task2.UpdateQGroupListTask;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DiffGetQgroupListInPacket extends CommonInPacket
{
    private final String tag = "DiffGetQgroupListInPacket";
    private List normalGroups = new ArrayList();
    private List updatedGroups = new ArrayList();
    private int unQGroupUc = 0;
    private int unRet = -1;
    /**
     * Stays -1 when the result is 98; otherwise it is the number of entries the loop reads.
     */
    private int unNum = -1;
    private final int defaultFlag = 0;
    private final int updateFlag = 1;
    private final int flagTwo = 2;

    public DiffGetQgroupListInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        super.setTransid(this.buffer.getInt());
        this.unRet = this.buffer.getInt();
        AppLog.logDebug("DiffGetQgroupListInPacket", "DiffGetQgroupListInPacket,unRet=" + Integer.valueOf(this.unRet).toString() + System.currentTimeMillis());
        setStatus(this.unRet);
        // A 98 result carries no list body, so no field after the result code is read.
        if (this.unRet != 98)
        {
            setEndFlag(this.buffer.getInt());
            this.unQGroupUc = this.buffer.getInt();
            this.unNum = this.buffer.getInt();
            AppLog.logDebug("DiffGetQgroupListInPacket", "parse incoming packet,endFlag=" + getEndFlag() + " unQGroupUC=" + this.unQGroupUc + " unNum=" + this.unNum + ", now qGroupList num=" + this.unNum);
            // Each entry is an int group id, a short operation, an int name length, the UTF-16
            // name bytes, a short parent id, an int host cid and an int host uid, in that order.
            for (int i = 0; i < this.unNum; i++)
            {
                QGroupInfoItem groupItem = new QGroupInfoItem();
                int groupId = this.buffer.getInt();
                groupItem.setGroupCode(groupId);
                short operType = this.buffer.getShort();
                int nameLength = this.buffer.getInt();
                // The bound caps the allocation below; for example, a length of 2048 returns here
                // before any byte array is made.
                if ((nameLength > 1024) || (nameLength < 0))
                {
                    setStatus(5006);
                    AppLog.logDebug("SyncDeptInfoInPacket", "\u89e3\u6790\u7fa4\u5217\u8868\u51fa\u9519 tem_namelen=" + nameLength);
                    return;
                }
                AppLog.logDebug("DiffGetQgroupListInPacket", "parse group 20101 packet,group name lenth=" + nameLength);
                byte[] nameBytes = new byte[nameLength];
                this.buffer.get(nameBytes);
                String groupName = StringCodec.decodeUtf16Bytes(nameBytes);
                AppLog.logDebug("DiffGetQgroupListInPacket", "parse group 20101 packet,group name =" + groupName);
                groupItem.setGroupName(groupName);
                groupItem.updateParentId(this.buffer.getShort());
                AppLog.logDebug(UpdateQGroupListTask.TAG, groupItem.toString());
                AppLog.logDebug("DiffGetQgroupListInPacket", "parse group 20101 packet,groupId=" + groupId + " groupName=" + groupName + " unOperType=" + operType);
                groupItem.setHostCid(this.buffer.getInt());
                groupItem.setHostUid(this.buffer.getInt());
                // Operation 2 goes to updatedGroups, which getRemovedGroups also returns; 0, 1 and
                // any other value go to normalGroups.
                if (operType == 2)
                    this.updatedGroups.add(groupItem);
                else
                    this.normalGroups.add(groupItem);
                AppLog.logDebug("DiffGetQgroupListInPacket", "DiffGetQgroupListInPacket, end:" + System.currentTimeMillis());
            }
            return;
        }
        // With no body to read, the reply is treated as the final page.
        setEndFlag(1);
    }

    public List getNormalGroups()
    {
        return this.normalGroups;
    }

    public List getUpdatedGroups()
    {
        return this.updatedGroups;
    }

    public int getUnQGroupUc()
    {
        return this.unQGroupUc;
    }

    /** Groups added or changed (operation 0/1). */
    public List getGroups()
    {
        return this.normalGroups;
    }

    /** Groups removed (operation 2). */
    public List getRemovedGroups()
    {
        return this.updatedGroups;
    }

    public int getGroupListUc()
    {
        return this.unQGroupUc;
    }

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
