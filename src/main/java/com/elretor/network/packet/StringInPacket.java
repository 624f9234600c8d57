/*
 * Reads a result, a group id and length-prefixed UTF-16 text from the decrypted body. No transid
 * is read first, so the body starts with the result, and getText returns the decoded text.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class StringInPacket extends CommonInPacket {
    private int result;
    private int groupId;
    private int textLength;
    private String text;
    
    public String getText(){
        return this.text;
    }

    public StringInPacket(ByteBuffer b, int packetLength) {
        super(b, packetLength);
        result = bodyBuffer.getInt();
        groupId = bodyBuffer.getInt();
        this.textLength = bodyBuffer.getInt();
        // textLength counts bytes; it must not exceed the bytes that remain, or get throws
        // BufferUnderflowException.
        byte[] temptext = new byte[textLength];
        bodyBuffer.get(temptext);
        this.text = StringCodec.decodeUtf16Bytes(temptext);
    }
}
