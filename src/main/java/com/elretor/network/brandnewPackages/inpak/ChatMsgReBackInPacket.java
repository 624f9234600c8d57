/*
 * Parses a reply with the same layout as the chat acknowledgement, read in this order: transaction
 * ID, 8-byte client message ID and 4-byte server message ID.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

public class ChatMsgReBackInPacket extends CommonInPacket {
    private long clientMsgId;
    private int serverMsgId;

    public long getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(long clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public int getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(int serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public ChatMsgReBackInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        // There is no error code field; the three values are read unconditionally.
        setTransId(body.getInt());
        clientMsgId = body.getLong();
        serverMsgId = body.getInt();
    }
}
