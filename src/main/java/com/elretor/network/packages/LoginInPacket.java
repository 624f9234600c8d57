package com.elretor.network.packages;

import com.elretor.network.packet.EncryptedLoginInPacket;

import java.nio.ByteBuffer;

/**
 * 1002: login reply (older copy). Header and decrypted body are read by the newer EncryptedLoginInPacket.
 */
public class LoginInPacket extends InPacket {

    public LoginInPacket(ByteBuffer aData, int aBodyLen) {
        EncryptedLoginInPacket p = new EncryptedLoginInPacket(aData, aBodyLen);
        this.dataLen = aBodyLen;
        this.command = p.getCommand();
        this.header_seq = p.getLength();
        this.body = p.getBodyBuffer();
    }

    public ByteBuffer getBodyBuffer() {
        return body;
    }
}
