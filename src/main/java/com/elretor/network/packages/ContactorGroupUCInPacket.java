package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 3101: contact group update counter (older copy; the body stays in body for its reader).
 */
public class ContactorGroupUCInPacket extends CommonInPacket {

    public ContactorGroupUCInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
