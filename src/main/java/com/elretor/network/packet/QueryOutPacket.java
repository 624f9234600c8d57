package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QueryOutPacket extends CommonOutPacket {

    public QueryOutPacket(ByteBuffer b, short command, int cid, int uid) {
        super(b, command, cid, uid);
    }

    public static ByteBuffer encode(int hostUin, int cipherType,
            String cipherText) {
        ByteBuffer b = ByteBuffer.allocate(StringCodec
                .toUtf16Bytes(cipherText).length + 4 + 8 + 8);
        b.putInt(hostUin);
        b.putInt(cipherType);
        b.putInt(StringCodec.toUtf16Bytes(cipherText).length);
        b.put(StringCodec.toUtf16Bytes(cipherText));
        return b;
    }
}
