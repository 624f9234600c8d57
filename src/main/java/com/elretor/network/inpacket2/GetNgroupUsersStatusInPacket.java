/*
 * Parses a group member status list: transaction id, result code, ngroup id and a count, followed
 * by that many cid/uid/status int triples, each built into a GroupUser and collected in users.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.network.offline.GroupUser;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetNgroupUsersStatusInPacket extends CommonInPacket {
	private int ret;
	private int ngroupId;
	private int num;
	private List users;
	
	public GetNgroupUsersStatusInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		
		this.setTransid(this.buffer.getInt());
		this.ret = this.buffer.getInt();
		this.ngroupId = this.buffer.getInt();
		this.num = this.buffer.getInt();
		
		// Zero leaves users null and a negative count yields an empty list; each entry takes 12
		// bytes, so num 2 reads 24 bytes, and a short buffer throws BufferUnderflowException
		// mid-loop.
		if(this.num!=0){
			this.users = new ArrayList();
			for(int i=0;i<this.num;i++){
				int cid = this.buffer.getInt();
				int uid = this.buffer.getInt();
				int status = this.buffer.getInt();
				GroupUser user = new GroupUser(cid, uid, status);
				this.users.add(user);
			}
		}
		
		AppLog.logDebug("GetNgroupUsersStatusInPacket...", this.toString());
	}

	@Override
	public String toString() {
		return "GetNgroupUsersStatusInPacket [transid=" + this.getTransid() + ", ret=" + ret + ", ngroup_id=" + ngroupId
				+ ", num=" + num + ", users=" + users + "]";
	}

	
	
}
