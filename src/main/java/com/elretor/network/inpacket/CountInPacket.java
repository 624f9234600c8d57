package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;

public class CountInPacket
extends CommonInPacket
{
private long timestamp;
private int count;

public CountInPacket(ByteBuffer in, int len)
{
super(in, len);
setTransid(bodyBuffer.getInt());
int errCode = bodyBuffer.getInt();
setStatus(errCode);
timestamp = bodyBuffer.getLong();
count = bodyBuffer.getInt();
}

public int getCount(){
	return count;
}

/** The server message id of the acknowledged message. */
public int getMsgSeq() {
	return count;
}

    /** The result code of the reply (its status). */
    public int getResult() {
        return getStatus();
    }
}
