/*
 * Parses a list of ngroup ids: transaction id, result code and a count, followed by that many ints
 * boxed into ngroupIds, then logs the result.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetUserNgroupListInPacket extends CommonInPacket {
	private int ret;
	private int num;
	private List ngroupIds;

	public GetUserNgroupListInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(this.buffer.getInt());
		this.ret = this.buffer.getInt();
		this.num = this.buffer.getInt();
		
		// Zero leaves ngroupIds null while a negative count gives an empty list; num 4 reads 16
		// bytes after the three header ints.
		if(this.num!=0){
			this.ngroupIds = new ArrayList();
			for(int i=0;i<this.num;i++){
				int ngroupId = this.buffer.getInt();
				this.ngroupIds.add(ngroupId);
			}
		}
		
		AppLog.logDebug("GetUserNgroupListInPacket...", this.toString());
	}

	@Override
	public String toString() {
		return "GetUserNgroupListInPacket [transid=" + this.getTransid() + ", ret=" + ret + ", num=" + num 
				+ ", ngroup_id=" + ngroupIds + "]";
	}

	

}
