package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * Older copy's IM out-packet: header and XTEA body are built by the newer
 * network.packet.CommonOutPacket (same bytes); header_seq is the header sequence.
 */
public class CommonOutPacket extends OutPacket {

    protected int cid;
    protected int uid;

    public CommonOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, (short) 29);
        this.cid = aCid;
        this.uid = aUid;
        com.elretor.network.packet.CommonOutPacket p =
                new com.elretor.network.packet.CommonOutPacket(aBody, aCommand, aCid, aUid);
        this.header = ByteBuffer.wrap(p.getEncodedBytes());
        this.body = ByteBuffer.wrap(p.getBodyBytes());
        this.header_seq = p.getLength();
        this.dataLen = this.header.limit() + this.body.limit();
    }

    /** The header is made in the constructor. */
    @Override
    public void MakeHeader() {
    }

    public int getCid() {
        return cid;
    }
}
