/*
 * Builds a body-less in-packet whose command is -100, created locally instead of parsed from a
 * buffer.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

public class NetWorkDisconnNotifyPacket extends CommonInPacket {
	
	public NetWorkDisconnNotifyPacket(){
		super.setCommand((short) -100);
	}
}
