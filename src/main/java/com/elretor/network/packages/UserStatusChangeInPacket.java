package com.elretor.network.packages;

import com.elretor.network.packet.OptionalFieldsInPacket;

import java.nio.ByteBuffer;

/**
 * 3901: a user's status changed: cid, uid, status, total, server message id (each read only if
 * bytes remain; the newer OptionalFieldsInPacket reads the same body).
 */
public class UserStatusChangeInPacket extends CommonInPacket {

    private int cid;
    private int uid;
    private short status;
    private int serverMsgId;

    public UserStatusChangeInPacket(ByteBuffer aData, int aBodyLen) {
        OptionalFieldsInPacket p = new OptionalFieldsInPacket(aData, aBodyLen);
        takeHeader(p, aBodyLen);
        cid = p.getRet();
        uid = p.getGroupId();
        status = p.getStatusCode();
        serverMsgId = p.getNum();
    }

    public int getCid() {
        return cid;
    }

    public int getUid() {
        return uid;
    }

    public short getStatus() {
        return status;
    }

    public int getServer_msg_id() {
        return serverMsgId;
    }
}
