package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 5026: profiles for offline messages (older copy; the body stays in body for its reader).
 */
public class GetOfflineMsgProfileInPacket extends CommonInPacket {

    public GetOfflineMsgProfileInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
