/*
 * Builds the request body for a user-info query: the transaction id, the two field masks, a count,
 * and then one cid and uid pair for each requested user.
 */
package com.elretor.network.packages;

import com.elretor.base.CUserId;

import java.nio.ByteBuffer;
import java.util.List;

public class GetUserInfoOutPacket extends CommonOutPacket {

    public GetUserInfoOutPacket(ByteBuffer aBody, short aCommand, int aCid,
            int aUid) {
        super(aBody, aCommand, aCid, aUid);

    }

    public static ByteBuffer GenerateGetUserInfoBody(int aTransid,int userMask,int corpMask,int num,List<CUserId> cUserId){


        // 16 bytes for the four header ints plus 8 per user, for example 3 users give 40 bytes.
        // The buffer is returned with its position at the end, not flipped.
        ByteBuffer dataBuffer = ByteBuffer.allocate(16 + (cUserId.size()*8));
        dataBuffer.putInt(aTransid);
        dataBuffer.putInt(userMask);
        dataBuffer.putInt(corpMask);
        // num is written as given, while the loop writes one pair for every list entry, so the
        // caller must keep the two consistent.
        dataBuffer.putInt(num);
        for(int i=0;i<cUserId.size();i++){
            dataBuffer.putInt(cUserId.get(i).getCid());
            dataBuffer.putInt(cUserId.get(i).getUid());
        }
        return dataBuffer;
    }
}
