/*
 * Reads six ints through readInt, which returns 0 instead of throwing when fewer than 4 bytes
 * remain, so a truncated body leaves its trailing fields at zero. The first int is also stored as
 * the base-class status.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class QGroupInfoInPacket extends CommonInPacket {
    private int sessionId7;
    private int qgroupId;
    private int uinCount;
    private int status5;
    private int endFlag4;
    private int msgId;
    public int getQgroupId()
    {
        return qgroupId;
    }

    public int getStatus2()
    {
        return status5;
    }

    public int getMsgId()
    {
        return msgId;
    }

    public QGroupInfoInPacket(ByteBuffer ab, int size)
    {
        super(ab, size);
        sessionId7 = readInt(bodyBuffer);
        // The first int serves as the base-class status as well as sessionId7.
        super.setStatus(sessionId7);
        qgroupId = readInt(bodyBuffer);
        uinCount = readInt(bodyBuffer);
        status5 = readInt(bodyBuffer);
        endFlag4 = readInt(bodyBuffer);
        msgId = readInt(bodyBuffer);
    }

    /**
     * limit minus position is the remaining byte count; for example, with 3 bytes left it returns
     * 0 and the position does not move.
     */
    public int readInt(ByteBuffer ab)
    {
        int i = ab.limit() - ab.position();
        if (i >= 4)
        {
            return ab.getInt();
        } else
        {
            return 0;
        }
    }

    public int getEndFlag2()
    {
        return endFlag4;
    }

    /** The role the reply describes (2005). */
    public int getRoleId()
    {
        return qgroupId;
    }
}
