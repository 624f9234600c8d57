/*
 * Outgoing packet whose body holds sender, qgroupId, a length-prefixed name and isTemp.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;
import java.nio.ByteBuffer;

public class NamedRequestPacket
extends CommonOutPacket {
    public NamedRequestPacket(ByteBuffer bodyBuffer, short command_type, int cid, int uid) {
        super(bodyBuffer, command_type, cid, uid);
    }

    public static ByteBuffer encodeRequest(int sender, int qgroupId, String name, int isTemp) {
        byte[] dst = StringCodec.toUtf16Bytes(name);
        // 16 covers the four ints (sender, qgroupId, name length, isTemp); a name that encodes to
        // 10 bytes gives 26. The prefix is a byte count, not characters.
        ByteBuffer buf = ByteBuffer.allocate(16 + dst.length);
        buf.putInt(sender);
        buf.putInt(qgroupId);
        buf.putInt(dst.length);
        buf.put(dst);
        buf.putInt(isTemp);
        return buf;
    }
}
