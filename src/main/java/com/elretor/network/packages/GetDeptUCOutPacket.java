package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 2009: dept update counters (empty body) (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class GetDeptUCOutPacket extends CommonOutPacket {

    public GetDeptUCOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }
}
