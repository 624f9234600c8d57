/*
 * Decodes the reply to sending a chat message to one's own device as four fixed fields:
 * transaction id, error code, an 8-byte client message id and a 4-byte server message id.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

//发送自己消息接收
public class SendChatMsgToMyselfDevInPacket extends CommonInPacket {
    private long clientMsgId;
    private int serverMsgId;

    public SendChatMsgToMyselfDevInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(this.body.getInt());
        setErrCode(this.body.getInt());
        // getLong consumes eight bytes, so the server message id starts at body offset 16.
        this.clientMsgId = this.body.getLong();
        this.serverMsgId = this.body.getInt();
    }

    public long getClientMsgId() {
        return this.clientMsgId;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public int getServerMsgId() {
        return this.serverMsgId;
    }

    public void setServerMsgId(int serverMsgId) {
        this.serverMsgId = serverMsgId;
    }
}
