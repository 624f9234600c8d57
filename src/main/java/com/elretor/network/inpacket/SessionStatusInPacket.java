package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

/**
 * Parses a session status reply: transaction id, status, an extra value only when the status is 0,
 * then a flag.
 */
public class SessionStatusInPacket extends CommonInPacket
{
    private int extraValue;
    private int flag;

    public SessionStatusInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        // -1 is the flag's value until the flag field is read.
        this.flag = -1;
        setTransid(this.buffer.getInt());
        int status = this.buffer.getInt();
        setStatus(status);
        // the extra value is only present on success
        if (status == 0)
            this.extraValue = this.buffer.getInt();
        // The flag's offset depends on the status. It is at byte 12 when the status is 0 and at
        // byte 8 otherwise.
        this.flag = this.buffer.getInt();
    }

    public int getExtraValue()
    {
        return this.extraValue;
    }

    public int getFlag()
    {
        return this.flag;
    }

    /** The number of depts (20002). */
    public int getDeptCount()
    {
        return this.extraValue;
    }

    /** The corp's update counter. */
    public int getCorpUc()
    {
        return this.flag;
    }

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
