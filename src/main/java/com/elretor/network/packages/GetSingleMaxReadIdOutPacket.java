/*
 * Builds the request body for per-contact maximum read ids: transaction id, entry count, then each
 * entry's fcid and fuid as 4-byte ints.
 */
package com.elretor.network.packages;

import com.elretor.base.CUserIsReadMsg;

import java.nio.ByteBuffer;
import java.util.List;

public class GetSingleMaxReadIdOutPacket extends CommonOutPacket {
    public GetSingleMaxReadIdOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateGetSingleMaxReadIdBody(int transid, List<CUserIsReadMsg> cUserIsReadMsgs) {
        // Capacity is 8 plus 8 per entry; for example, 2 entries give 24 bytes. The buffer is
        // returned unflipped.
        ByteBuffer dataBuffer = ByteBuffer.allocate((cUserIsReadMsgs.size()) * 8 + 8);
        dataBuffer.putInt(transid);
        dataBuffer.putInt(cUserIsReadMsgs.size());
        for (CUserIsReadMsg msg : cUserIsReadMsgs) {
            dataBuffer.putInt(msg.getFcid());
            dataBuffer.putInt(msg.getFuid());
        }
        return dataBuffer;
    }
}
