package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

public class SrvConnFailPacket extends CommonInPacket
{
    /**
     * This constructor takes no buffer, so nothing is parsed and only the command is set.
     */
    public SrvConnFailPacket()
    {
        super();
        // local packet signalling that the server connection failed
        super.setCommand((short) -101);
    }
}
