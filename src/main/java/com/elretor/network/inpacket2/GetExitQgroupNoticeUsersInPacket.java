/*
 * Formats four int fields (ngroupId, unCid, unUid and msgid) into a bracketed one-line string for
 * logging.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.packet.CommonInPacket;

public class GetExitQgroupNoticeUsersInPacket extends CommonInPacket {
	private int ngroupId;
	private int unCid;
	private int unUid;
	private int msgid;

	@Override
	public String toString() {
		return "GetExitQgroupNoticeUsersInPacket [ngroup_id=" + ngroupId + ", unCid=" + unCid + ", unUid=" + unUid
				+ ", msgid=" + msgid + "]";
	}
	
}
