/*
 * Parses a QGroup chat packet with the group chat parsing, then logs its text form at debug level
 * once parsing finishes.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class QGroupChatInPacket extends GroupChatInPacket {


    public QGroupChatInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);


        LogFactory.d("",this.toString());
    }

    @Override
    public String toString() {
        return "QGroupChatInPacket " + super.toString();
    }
}
