/*
 * Parses a new-message notice for a session with the group notice layout; the session id is the
 * parsed group id.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class NewMsgNoticeSessionInPacket extends NewMsgNoticeGroupInPacket{

    public NewMsgNoticeSessionInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }

    public int getSessionId(){
        return getGroupId();
    }

    @Override
    public String toString() {
        return "NewMsgNoticeSessionInPacket " + super.toString();
    }
}
