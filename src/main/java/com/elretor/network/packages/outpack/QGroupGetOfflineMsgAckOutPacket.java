/*
 * Wraps an acknowledgement for qgroup offline messages with a fixed 8-byte body: the qgroup id,
 * then the flag, in the same layout GetNgroupOfflineMsgAckOutPacket uses.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class QGroupGetOfflineMsgAckOutPacket extends CommonOutPacket {

    public QGroupGetOfflineMsgAckOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateQGroupGetOfflineMsgAckBody(int qgroup_id, int unReverseFlag) {
        ByteBuffer dataBuffer = ByteBuffer.allocate(8);
        dataBuffer.putInt(qgroup_id);
        dataBuffer.putInt(unReverseFlag);
        return dataBuffer;
    }
}
