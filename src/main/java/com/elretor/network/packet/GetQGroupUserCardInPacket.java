/*
 * Decodes a page of group user cards into parallel cid, uid and role arrays plus a map of
 * TransferStatus nodes. A short result is stored as status. When it is zero, a one-byte end flag,
 * the group id and the count follow, then three ints per card. A nonzero result leaves the arrays
 * null and the map empty.
 */
package com.elretor.network.packet;

import com.elretor.common.TransferStatus;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class GetQGroupUserCardInPacket extends CommonInPacket {
    private short result = -1;
    private int qgroupId;
    private int count;
    private int[] cids;
    private int[] uids;
    private int[] roles;
    private Map cache = new HashMap();

    public GetQGroupUserCardInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);

        result = bodyBuffer.getShort();
        setStatus(result);
        if (result == 0) {
            setEndFlag(bodyBuffer.get());
            qgroupId = bodyBuffer.getInt();
            // 12 bytes per card (cid, uid, role), so with 30 bytes remaining at most 2 cards are
            // accepted.
            count = checkLength(bodyBuffer, bodyBuffer.getInt(), 12);
            cids = new int[count];
            uids = new int[count];
            roles = new int[count];

            for (int i = 0; i < count; i++) {
                int cid = bodyBuffer.getInt();
                int uid = bodyBuffer.getInt();
                cids[i] = cid;
                uids[i] = uid;
                roles[i] = bodyBuffer.getInt();
                TransferStatus node = new TransferStatus(cid, uid, ret);
                // The key is whatever getProgress returns for the node; when two nodes have equal
                // keys, only the later one is kept.
                cache.put(node.getProgress(), node);
            }
        }
    }

    private static int checkLength(ByteBuffer buffer, int length, int unitSize) {
        if (length < 0 || length > buffer.remaining() / unitSize) {
            throw new BufferUnderflowException();
        }
        return length;
    }

}
