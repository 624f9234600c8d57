/*
 * Builds the request body for that account lookup: a 1-byte flag, then each account as a 4-byte
 * length followed by its ToUnicode bytes, corporate account first. The buffer comes back
 * unflipped, with its position after the user-account bytes.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class GetCidUidFromAccountOutPacket extends CommonOutPacket {
    public GetCidUidFromAccountOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GetCidUidFromAccountBody(byte flag, String corp_account, String user_account){
        byte[] byteCorpAccount  = StringUtils.ToUnicode(corp_account);
        byte[] byteUserAccount = StringUtils.ToUnicode(user_account);
        // Capacity is both encoded lengths plus 12; for example, 4 and 6 encoded bytes give 22.
        ByteBuffer dataBuffer = ByteBuffer.allocate(byteCorpAccount.length+byteUserAccount.length+12);
        dataBuffer.put(flag);
        dataBuffer.putInt(byteCorpAccount.length);
        dataBuffer.put(byteCorpAccount);
        dataBuffer.putInt(byteUserAccount.length);
        dataBuffer.put(byteUserAccount);
        return dataBuffer;
    }
}
