package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 3902: a user's info changed (older copy; the body stays in body for its reader).
 */
public class UserInfoChangedInPacket extends CommonInPacket {

    public UserInfoChangedInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
