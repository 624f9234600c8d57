package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 2009: dept update counters (older copy; the body stays in body for its reader).
 */
public class GetDeptUCInPacket extends CommonInPacket {

    public GetDeptUCInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
