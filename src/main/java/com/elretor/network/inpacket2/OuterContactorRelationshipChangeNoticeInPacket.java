/*
 * Parses a relationship-change notice for a contact: contactorCid, contactorUid and reflag are
 * read as three ints with no transaction id, then logged under the WebMsgInPacket tag with all
 * three in the text.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class OuterContactorRelationshipChangeNoticeInPacket extends CommonInPacket {
	
	private int contactorCid;
	private int contactorUid;
	private int reflag;

	public OuterContactorRelationshipChangeNoticeInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.contactorCid = this.buffer.getInt();
		this.contactorUid = this.buffer.getInt();
		this.reflag = this.buffer.getInt();
		
		AppLog.logDebug("WebMsgInPacket...", this.toString());
	}

	@Override
	public String toString() {
		return "OuterContactorRelationshipChangeNoticeInPacket [contactor_cid=" + contactorCid + ", contactor_uid=" + contactorUid
				+ ", reflag=" + reflag + "]";
	}

	
	
}
