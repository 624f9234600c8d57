package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8010: members of a group (older copy; the body stays in body for its reader).
 */
public class GetQGroupUserListInPacket extends CommonInPacket {

    public GetQGroupUserListInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
