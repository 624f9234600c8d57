/*
 * Shares the 24-byte group sync layout: buildSync just calls the inherited build, and the
 * constructor sets the inherited mode to 2.
 */
package com.elretor.network.request;

import java.nio.ByteBuffer;

public class GroupMsgSyncRetryPacket extends GroupMsgSyncPacket
{
    public static ByteBuffer buildSync(int transId, long clientUc, int type, int groupId, int num)
    {
        return build(transId, clientUc, type, groupId, num);
    }

    public GroupMsgSyncRetryPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
        this.mode = 2;
    }
}
