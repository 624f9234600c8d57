package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 5027: offline messages of a contact (older copy; the body stays in body for its reader).
 */
public class GetOffMsgFromContactorInPacket extends CommonInPacket {

    public GetOffMsgFromContactorInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
