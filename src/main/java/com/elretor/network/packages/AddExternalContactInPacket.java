/*
 * Decodes the reply to adding an external contact into five ints: result, contact cid, contact
 * uid, group id and flag.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class AddExternalContactInPacket extends CommonInPacket{
	/**
	 * Field initializers run after super() has set body, and they run in declaration order, so
	 * these fields must stay in wire order; all five are read whatever ret is.
	 */
	int	ret = body.getInt();
	int	contactor_cid =  body.getInt();
	int	contactor_uid = body.getInt();
	int	group_id = body.getInt();
	int	flag = body.getInt();
	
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

	public AddExternalContactInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
	}
	
	public String toString(){
		return "ret:"+ ret 
			+" contactor_cid: "+ contactor_cid
			+" contactor_uid: "+ contactor_uid
			+" group_id: "+ group_id
			+" flag: "+ flag;
	}

}
