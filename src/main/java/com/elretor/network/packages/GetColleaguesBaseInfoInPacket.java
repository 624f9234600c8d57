package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 3009: colleagues' base info (older copy; the body stays in body for its reader).
 */
public class GetColleaguesBaseInfoInPacket extends CommonInPacket {

    public GetColleaguesBaseInfoInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
