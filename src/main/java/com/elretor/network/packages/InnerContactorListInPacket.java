package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 3001: inner contact list (older copy; the body stays in body for its reader).
 */
public class InnerContactorListInPacket extends CommonInPacket {

    public InnerContactorListInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
