/*
 * Wraps a contact-sync request with an 8-byte body of transaction id and client counter, logging
 * the ids on construction and the body values when the body is built.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

/**
 * 同步通讯录
 *
 */
public class SynContactOutPacket extends CommonOutPacket{
    private static final String TAG = "SynContactOutPacket";

    public SynContactOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
        LogFactory.d(TAG, "cid = " + aCid + ", uid = " + aUid);
    }
    
    public static ByteBuffer generateBody(int transId,int clientUc){
        ByteBuffer bb=ByteBuffer.allocate(4*2);
        bb.putInt(transId);
        bb.putInt(clientUc);
        // This debug line lets a built body be matched by its transaction id and counter against
        // the constructor's cid and uid log.
        LogFactory.d(TAG, "transId = " + transId + ", clientUc=" + clientUc);
        return bb;
    }
}
