/*
 * Parses a new-message notice for a QGroup with the group notice parsing, and returns the parsed
 * group id as the QGroup id.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class NewMsgNoticeQGroupInPacket extends NewMsgNoticeGroupInPacket{

    public NewMsgNoticeQGroupInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }

    public int getQGroupId(){
       return getGroupId();
    }

    @Override
    public String toString() {
        return "NewMsgNoticeQGroupInPacket " + super.toString();
    }
}
