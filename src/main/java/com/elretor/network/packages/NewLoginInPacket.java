package com.elretor.network.packages;

import com.elretor.network.packet.EncryptedInPacket;

import java.nio.ByteBuffer;

/**
 * 1016: token login reply (older copy). Header and decrypted body are read by the newer EncryptedInPacket.
 */
public class NewLoginInPacket extends InPacket {

    public NewLoginInPacket(ByteBuffer aData, int aBodyLen) {
        EncryptedInPacket p = new EncryptedInPacket(aData, aBodyLen);
        this.dataLen = aBodyLen;
        this.command = p.getCommand();
        this.header_seq = p.getLength();
        this.body = p.getBodyBuffer();
    }

    public ByteBuffer getBodyBuffer() {
        return body;
    }
}
