/*
 * Decodes a transaction id and a result, then, when the result is 0, a count of 12-byte entries,
 * each an int id and a long value held as a MemberEntry.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.task.MemberEntry;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetSingleMaxReadIdInPacket extends CommonInPacket
{
    private List list = new ArrayList();
    private int ret;

    public GetSingleMaxReadIdInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        super.setTransid(this.buffer.getInt());
        this.ret = this.buffer.getInt();
        super.setStatus(this.ret);
        if (this.ret == 0)
        {
            int count = this.buffer.getInt();
            for (int i = 0; i < count; i++)
            {
                int id = this.buffer.getInt();
                long value = this.buffer.getLong();
                this.list.add(new MemberEntry(id, value));
            }
        }
    }

    /**
     * Returns null, after logging, whenever the result was nonzero, so callers must check for null
     * rather than for an empty list.
     */
    public List getList()
    {
        if (this.ret == 0)
            return this.list;
        AppLog.logDebug("GetSingleMaxReadIdInPacket", "5500 inpacket error");
        return null;
    }
}
