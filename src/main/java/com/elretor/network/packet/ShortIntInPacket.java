/*
 * Reads a transid, a short status code and an int value from the decrypted body, in that order,
 * into private fields.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class ShortIntInPacket extends CommonInPacket {

    private short statusCode;
    private int value;

    public ShortIntInPacket(ByteBuffer b, int packetLength) {
        super(b, packetLength);
        this.setTransid(bodyBuffer.getInt());
        statusCode = bodyBuffer.getShort();
        value = bodyBuffer.getInt();
    }

}
