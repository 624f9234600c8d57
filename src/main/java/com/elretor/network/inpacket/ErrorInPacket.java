/*
 * Builds a reply with command -100 and no data to parse.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;

public class ErrorInPacket extends CommonInPacket
{
    public ErrorInPacket()
    {
        super.setCommand((short)-100);
    }
}
