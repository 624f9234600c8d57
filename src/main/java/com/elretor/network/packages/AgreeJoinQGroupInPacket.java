package com.elretor.network.packages;

import com.elretor.network.packet.QGroupAcceptInPacket;

import java.nio.ByteBuffer;

/**
 * 8003: reply to agreeing to join a group (the newer QGroupAcceptInPacket reads the same body).
 */
public class AgreeJoinQGroupInPacket extends CommonInPacket {

    private int result;
    private int groupId;

    public AgreeJoinQGroupInPacket(ByteBuffer aData, int aBodyLen) {
        QGroupAcceptInPacket p = new QGroupAcceptInPacket(aData, aBodyLen);
        takeHeader(p, aBodyLen);
        setTransId(p.getTransid());
        result = p.getResult();
        groupId = p.getGroupId();
        setErrCode(result);
    }

    public int getRet() {
        return result;
    }

    public int getQGroupId() {
        return groupId;
    }
}
