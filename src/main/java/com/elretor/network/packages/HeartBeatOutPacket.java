package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 1001: heartbeat (empty body) (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class HeartBeatOutPacket extends CommonOutPacket {

    public HeartBeatOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }
}
