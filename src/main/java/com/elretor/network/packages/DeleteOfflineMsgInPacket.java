package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 5010: delete offline messages reply (older copy; the body stays in body for its reader).
 */
public class DeleteOfflineMsgInPacket extends CommonInPacket {

    public DeleteOfflineMsgInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
