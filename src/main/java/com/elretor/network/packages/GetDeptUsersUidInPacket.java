package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 2003: uids of a dept (older copy; the body stays in body for its reader).
 */
public class GetDeptUsersUidInPacket extends CommonInPacket {

    public GetDeptUsersUidInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
