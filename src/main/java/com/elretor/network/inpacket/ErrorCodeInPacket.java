/*
 * Builds a packet with no body and sets its command to -101 instead of parsing input.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

public class ErrorCodeInPacket extends CommonInPacket {

    public ErrorCodeInPacket() {
        super.setCommand((short) -101);
    }

}
