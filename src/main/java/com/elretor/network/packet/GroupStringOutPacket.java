package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class GroupStringOutPacket extends CommonOutPacket {

    public GroupStringOutPacket(ByteBuffer b, short command, int uin, int version) {
        super(b, command, uin, version);
    }

    public static ByteBuffer encode(int hostUin, int readInHost, String text) {
        byte[] bytes = StringCodec.toUtf16Bytes(text);
        ByteBuffer b = ByteBuffer.allocate(4 + 4 + 4 + bytes.length);
        b.putInt(hostUin);
        b.putInt(readInHost);
        b.putInt(bytes.length);
        b.put(bytes);
        return b;
    }
}
