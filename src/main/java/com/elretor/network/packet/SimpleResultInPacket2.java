/*
 * Reads the transid and an int result from the decrypted body; getRet returns the result, and the
 * inherited getters return the transid.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class SimpleResultInPacket2 extends CommonInPacket {

    private int result;
    
    public int getRet(){
        return this.result;
    }

    public SimpleResultInPacket2(ByteBuffer b, int packetLength) {
        super(b, packetLength);
        this.setTransid(bodyBuffer.getInt());
        result = bodyBuffer.getInt();
    }
}
