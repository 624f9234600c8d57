package com.elretor.network.packages;

import com.elretor.network.Encrypt.DigestUtils;

import java.nio.ByteBuffer;

/**
 * 1002: login (older copy). Body and encryption are those of the newer
 * network.packet.LoginOutPacket (same bytes); the password goes as its MD5.
 */
public class LoginOutPacket extends OutPacket {

    public LoginOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, (short) 29);
        com.elretor.network.packet.LoginOutPacket p =
                new com.elretor.network.packet.LoginOutPacket(aBody, aCommand, aCid, aUid);
        this.header = ByteBuffer.wrap(p.getEncodedBytes());
        this.body = ByteBuffer.wrap(p.getBodyBytes());
        this.header_seq = p.getLength();
    }

    public static ByteBuffer GenerateLoginBody(byte flag, String domain, String account, String info,
            int mode, byte[] token, String pwd) {
        return com.elretor.network.packet.LoginOutPacket.buildLoginPacket(flag, domain, account, info,
                mode, token, DigestUtils.md5(pwd == null ? "" : pwd));
    }

    /** The header is made in the constructor. */
    @Override
    public void MakeHeader() {
    }
}
