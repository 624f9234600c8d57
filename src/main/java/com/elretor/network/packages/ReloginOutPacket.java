package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 1015: relogin with the session key as body (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class ReloginOutPacket extends CommonOutPacket {

    public ReloginOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }
}
