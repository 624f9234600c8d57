/*
 * Decodes a session chat message using GroupChatInPacket's parsing unchanged, logs the result when
 * it is built, and prefixes toString with its own name.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class SessionChatInPacket extends GroupChatInPacket {
    public SessionChatInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        LogFactory.d("", this.toString());
    }
    @Override
    public String toString() {
        return "SessionChatInPacket "+super.toString();
    }
}
