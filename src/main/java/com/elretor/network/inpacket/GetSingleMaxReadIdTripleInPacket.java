/*
 * Decodes a transaction id and a result, then, only when the result is 0, a count of entries of
 * three ints each, stored as MemberEntry objects.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.task.MemberEntry;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetSingleMaxReadIdTripleInPacket extends CommonInPacket
{
    private List list = new ArrayList();
    private int ret;

    public GetSingleMaxReadIdTripleInPacket(ByteBuffer data, int length)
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
                int first = this.buffer.getInt();
                int second = this.buffer.getInt();
                int third = this.buffer.getInt();
                this.list.add(new MemberEntry(first, second, third));
            }
        }
    }

    /**
     * Gives null after logging for any nonzero result, while a zero result with no entries gives
     * an empty list, so the two cases stay distinct.
     */
    public List getList()
    {
        if (this.ret == 0)
            return this.list;
        AppLog.logDebug("GetSingleMaxReadIdInPacket", "5500 inpacket error");
        return null;
    }
}
