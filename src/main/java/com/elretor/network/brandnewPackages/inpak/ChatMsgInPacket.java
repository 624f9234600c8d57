/*
 * Reads the server's acknowledgement of a sent chat message, in this order: transaction ID, the
 * client's 8-byte message ID and the server's 4-byte message ID.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

public class ChatMsgInPacket extends CommonInPacket {
    private long clientMsgId;
    /**
     * Held as an int because the wire carries 4 bytes here, unlike the 8-byte client ID.
     */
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

    public ChatMsgInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        clientMsgId = body.getLong();
        // No error code is present, so all three values are read unconditionally.
        serverMsgId = body.getInt();
    }
}
