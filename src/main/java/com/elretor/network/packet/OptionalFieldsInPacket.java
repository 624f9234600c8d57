package com.elretor.network.packet;

import java.nio.ByteBuffer;

public class OptionalFieldsInPacket extends CommonInPacket {
    private int result;// The default value of 0
    private int groupId;// The default value of 0
    private short statusCode;// The default value of 0
    private int totalNum;
    private int num;

    public int getRet() {
        return this.result;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public short getStatusCode() {
        return this.statusCode;
    }

    public int getNum() {
        return this.num;
    }

    public OptionalFieldsInPacket(ByteBuffer b, int packetLength) {
        super(b, packetLength);
        result = 0;// The default value of 0
        groupId = 0;// The default value of 0
        statusCode = 0;// The default value of 0
        totalNum = 0;
        num = 0;

        if (bodyBuffer.limit() > bodyBuffer.position()) {
            result = bodyBuffer.getInt();
        }

        if (bodyBuffer.limit() > bodyBuffer.position()) {
            groupId = bodyBuffer.getInt();
        }

        if (bodyBuffer.limit() > bodyBuffer.position()) {
            statusCode = bodyBuffer.getShort();
        }

        if (bodyBuffer.limit() > bodyBuffer.position()) {
            totalNum = bodyBuffer.getInt();
        }

        if (bodyBuffer.limit() > bodyBuffer.position()) {
            num = bodyBuffer.getInt();
        }
    }

    // 3901 (a user's status changed): int cid, int uid, short status, int total, int server
    // message id.

    public int getCid() {
        return this.result;
    }

    public int getUid() {
        return this.groupId;
    }

    @Override
    public int getStatus() {
        return this.statusCode;
    }

    public short getStatus3() {
        return this.statusCode;
    }
}
