/*
 * Encodes a transid, an end flag, two length-prefixed UTF-16 strings (account, then password) and
 * an account type int into an exactly sized body for CommonOutPacket.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class TwoStringOutPacket extends CommonOutPacket {
    public TwoStringOutPacket(ByteBuffer b, short command, int cid, int uid) {
        super(b, command, cid, uid);
    }

    public static ByteBuffer encode(int transid, int endflag,
            String account, String password, int accountType) {
        byte[] bytes1 = StringCodec.toUtf16Bytes(account);
        byte[] bytes2 = StringCodec.toUtf16Bytes(password);
        // The capacity is five ints (20 bytes) plus both strings, so 10-byte and 8-byte strings
        // give 38 bytes, and every byte is written.
        ByteBuffer b = ByteBuffer.allocate(4 + 4 + 4 + bytes1.length + 4
                + bytes2.length + 4);
        b.putInt(transid);

        b.putInt(endflag);

        b.putInt(bytes1.length);
        b.put(bytes1);

        b.putInt(bytes2.length);
        b.put(bytes2);

        b.putInt(accountType);

        return b;
    }
}
