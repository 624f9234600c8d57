/*
 * Decodes the member status of one group: the transaction id, a result code and the group id.
 * Unless the result is 401, these are followed by a count and that many (cid, uid, status) int
 * triples, stored in three parallel arrays where index j of each array describes the same member.
 * On 401, num stays 0 and the arrays stay null.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetQGroupUsersStatusInPacket extends CommonInPacket {
    private int ret19;
    private int qgroupId;
    private int num;
    private int[] cids;
    private int[] uids;
    private int[] status4;

    public GetQGroupUsersStatusInPacket(ByteBuffer ab, int size) {
        super(ab, size);
        setTransid(bodyBuffer.getInt());
        this.ret19 = bodyBuffer.getInt();
        AppLog.logDebug("", (new StringBuilder()).append("ret:").append(ret19).toString());
        this.qgroupId = bodyBuffer.getInt();
        // A result of 401 ends parsing right after the group id; no count or triples are read.
        if (this.ret19 == 401)
        {
            AppLog.logDebug("", "!!!!!");
            AppLog.logDebug("", toString());
            return;
        } else
        {
            this.num = bodyBuffer.getInt();
            // Each triple takes 12 bytes, so for example 30 bytes remaining allows at most 2
            // entries. A negative or oversized count throws before any array is allocated.
            if (this.num < 0 || this.num > bodyBuffer.remaining() / 12)
            {
                throw new BufferUnderflowException();
            }
            cids = new int[this.num];
            uids = new int[this.num];
            status4 = new int[this.num];
            int j = 0;
            for (; j < this.num; j++)
            {
                cids[j] = bodyBuffer.getInt();
                uids[j] = bodyBuffer.getInt();
                status4[j] = bodyBuffer.getInt();
            }

            AppLog.logDebug("", toString());
            return;
        }
    }

    public String toString()
    {
        // Arrays.toString prints "null" for arrays that were never filled, as in the 401 case.
        return (new StringBuilder()).append("GetQGroupUsersStatusInPacket [transid=").append(getTransid()).append(", ret=").append(ret19).append(", qgroup_id=")
                .append(qgroupId).append(", num=").append(num).append(", cids=").append(Arrays.toString(cids)).append(", uids=").append(Arrays.toString(uids)).append(", status=").append(Arrays.toString(status4)).append("]").toString();
    }
}
