/*
 * Builds the body of an outgoing text message and keeps the target cid and uid on the packet
 * object. GenerateMsgTextBody writes cid, uid, encoded message length, message bytes and then the
 * trans id. setDetailInfo stores cid, uid and trans id on the packet apart from the body.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

// Body格式 int cid ; int uid ; int msg_len ; String msg; int trans_id;
public class SendMsgOutPacket extends CommonOutPacket {

    private int cid;
    private int uid;

    public int getUid() {
        return uid;
    }

    public int getCid() {
        return cid;
    }

    public void setDetailInfo(int cid,int uid,int transid) {
        this.cid = cid;
        this.uid = uid;
        super.setTransId(transid);
    }

    public SendMsgOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);

    }

    public static ByteBuffer GenerateMsgTextBody(int aTocid, int aTouid,String aMsg,int transid)
    {
        // Size is three 4-byte ints, the encoded message and a trailing 4-byte trans id; 10
        // encoded bytes give 26. The buffer comes back with its position at the end.
        ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 + StringUtils.ToUnicode(aMsg).length +4);
        dataBuffer.putInt(aTocid);
        dataBuffer.putInt(aTouid);
        dataBuffer.putInt(StringUtils.ToUnicode(aMsg).length);
        dataBuffer.put(StringUtils.ToUnicode(aMsg));
        dataBuffer.putInt(transid);
        return dataBuffer;
    }
}
