package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 9032: delete offline session notices (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class DeleteSessionsOfflineOutPacket extends CommonOutPacket {

    public DeleteSessionsOfflineOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }
}
