package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 2010: dept info reply (older copy; the body stays in body for its reader).
 */
public class GetDeptInfoInPacket extends CommonInPacket {

    public GetDeptInfoInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
