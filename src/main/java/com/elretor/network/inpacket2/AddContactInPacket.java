/*
 * Parses an add-contact reply made of a transaction id, a status code, a count, and then that many
 * int pairs stored as key-to-value entries in a map.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class AddContactInPacket extends CommonInPacket {
	private Map mappings;
	private int count;
	
	public AddContactInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(this.buffer.getInt());
		this.setStatus(this.buffer.getInt());
		AppLog.logDebug("AddContactInPacket", "transId = " + this.getTransid() + ", errCode=" + this.getStatus());
		this.count = this.buffer.getInt();
				
		if(this.count>0){
			// Each pair takes 8 bytes, so a count above remaining/8 is rejected before the map is
			// allocated; for example, 20 bytes left allows at most 2 pairs.
			if(this.count > this.buffer.remaining() / 8){
				throw new BufferUnderflowException();
			}
			this.mappings = new HashMap(this.count);
			for(int i=0;i<this.count;i++){
				this.mappings.put(this.buffer.getInt(), this.buffer.getInt());
			}
		}
	}

	/**
	 * Null when the count was zero or negative.
	 */
	public Map getMappings() {
		return mappings;
	}

	
}
