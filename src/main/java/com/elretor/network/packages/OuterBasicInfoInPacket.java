package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 4009: basic info of an outside user (older copy; the body stays in body for its reader).
 */
public class OuterBasicInfoInPacket extends CommonInPacket {

    public OuterBasicInfoInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
