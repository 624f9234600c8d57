package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8005: a user joined a group (older copy; the body stays in body for its reader).
 */
public class NoticeUserJoinQGroupInPacket extends CommonInPacket {

    public NoticeUserJoinQGroupInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
