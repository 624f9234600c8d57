package com.elretor.network.packages;

import com.elretor.network.packet.EncryptedInPacket2;

import java.nio.ByteBuffer;

/**
 * 1015: relogin reply (older copy). Header and decrypted body are read by the newer EncryptedInPacket2.
 */
public class ReloginInPacket extends InPacket {

    public ReloginInPacket(ByteBuffer aData, int aBodyLen) {
        EncryptedInPacket2 p = new EncryptedInPacket2(aData, aBodyLen);
        this.dataLen = aBodyLen;
        this.command = p.getCommand();
        this.header_seq = p.getLength();
        this.body = p.getBodyBuffer();
    }

    public ByteBuffer getBodyBuffer() {
        return body;
    }
}
