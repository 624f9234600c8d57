/*
 * Decodes the reply to creating a group. The constructor reads four ints in order: transaction id,
 * result code, group id and group session id.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class CreateQGroupInPacket extends CommonInPacket {

	private int ret;
	private int qgroup_id;
	private int qgroup_session_id;
	private String qgroup_name;
	private int length;
	private String qgroup_announcement;
	private int lengthOfAnouncement;
	
	
	public int getRet() {
		return ret;
	}
	public int getQGroupId() {
		return qgroup_id;
	}
	public int getQGroupSessionId() {
		return qgroup_session_id;
	}
	public int getLength() {
		return length;
	}
	public String getQGroupName() {
		return qgroup_name;
	}
	public int getLengthOfAnouncement() {
		return lengthOfAnouncement;
	}
	public String getQGroupAnnouncement() {
		return qgroup_announcement;
	}
	
	public CreateQGroupInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		ret = body.getInt();
		qgroup_id = body.getInt();
		qgroup_session_id = body.getInt();	
	}
}
