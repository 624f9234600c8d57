/*
 * Parses a group member list: transaction id, result code, ngroup id and a count, followed by that
 * many cid/uid int pairs, each wrapped in a GroupUser and collected in users.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.network.offline.GroupUser;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetNgroupUserListInPacket extends CommonInPacket {
	private int ret;
	private int ngroupId;
	private int num;
	private List users;

	public GetNgroupUserListInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(this.buffer.getInt());
		this.ret = this.buffer.getInt();
		this.ngroupId = this.buffer.getInt();
		this.num = this.buffer.getInt();
		
		// A count of zero leaves users null, while a negative count creates an empty list because
		// the loop never runs; each entry is 8 bytes, so num 3 consumes 24 bytes.
		if(this.num!=0){
			this.users = new ArrayList();
			for(int i=0;i<this.num;i++){
				int cid = this.buffer.getInt();
				int uid = this.buffer.getInt();
				GroupUser user = new GroupUser(cid, uid);
				this.users.add(user);
			}
		}
		
		AppLog.logDebug("GetNgroupUserListInPacket...", this.toString());
		
	}

	@Override
	public String toString() {
		return "GetNgroupUserListInPacket [transid=" + this.getTransid() + ", ret=" + ret + ", ngroup_id=" + ngroupId
				+ ", num=" + num + ", users=" + users + "]";
	}

	
	
}
