/*
 * Decodes the reply to accepting an external contact invitation into a result code and, on
 * success, the contact's cid, uid, group id and flag.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class AcceptInviteMeExternalContactInPacket extends CommonInPacket{
	int ret;
	int contactor_cid;
	int contactor_uid;
	int group_id;
	int flag;
	
	public int getRet() {
		return ret;
	}

	public int getContactorCid() {
		return contactor_cid;
	}

	public int getContactorUid() {
		return contactor_uid;
	}


	public int getGroupId() {
		return group_id;
	}

	public int getFlag() {
		return flag;
	}
	
	public AcceptInviteMeExternalContactInPacket(ByteBuffer aData,
			int aBodyLen) {
		super(aData, aBodyLen);
		ret = body.getInt();
		// Only a zero ret is followed by the four contact ints; for any other ret they are not
		// read and stay 0.
		if (ret == 0) {
			contactor_cid = body.getInt();
			contactor_uid = body.getInt();
			group_id = body.getInt();
			flag = body.getInt();
		}
	}
}
