package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import java.nio.ByteBuffer;

/**
 * 9110: update counters of several sessions (older copy; the body stays in body for its reader).
 */
public class BatchGetUserNGroupListMulretInPacket extends CommonInPacket {

    public BatchGetUserNGroupListMulretInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
