/*
 * Builds the request body for the groups' maximum read ids: transaction id, group count, then each
 * group id as 4 bytes. For example, 3 ids give an unflipped 20-byte buffer.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;
import java.util.List;

public class GetGroupMaxReadIdOutPacket extends CommonOutPacket {
    public GetGroupMaxReadIdOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateGroupMaxReadIdBody(int nTransid, List<Integer> groupIds){
        ByteBuffer dataBuffer = ByteBuffer.allocate((groupIds.size())*4+8);
        dataBuffer.putInt(nTransid);
        dataBuffer.putInt(groupIds.size());
        for (int id : groupIds){
            dataBuffer.putInt(id);
        }
        return dataBuffer;
    }
}
