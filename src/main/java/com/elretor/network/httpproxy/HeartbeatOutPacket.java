/*
 * Builds a heartbeat packet whose encoded form is only the 12-byte header made by buildHeader.
 * Unlike the other out packets here, the constructor neither flips nor copies the body, so
 * serviceType keeps whatever the parent constructor set.
 */
package com.elretor.network.httpproxy;

import com.elretor.network.packet.BaseOutPacket;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class HeartbeatOutPacket extends BaseOutPacket {

    public HeartbeatOutPacket(ByteBuffer body, int bodyLen) {
        super(body, bodyLen, (short) 12);

        buildHeader();
    }

    @Override
    public void buildHeader() {
        ByteBuffer tmp = ByteBuffer.allocate(32);
        tmp.putInt(serviceType);
        tmp.putInt(command);
        // The third header int comes from nextRecvSeq, not from a size.
        this.length = nextRecvSeq();
        tmp.putInt(this.length);
        ((Buffer) tmp).flip();

        byte[] temp = new byte[tmp.limit()-tmp.position()];
        tmp.get(temp);
        encodedBuffer = ByteBuffer.wrap(temp);
    }
}
