/*
 * Parses the reply to an owner's kick request: transaction id, result code, QGroup id, then a cid
 * and uid.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class QGroupOwnerKickUserInPacket extends CommonInPacket{

	public int getRet() {
		return ret;
	}
	
	public int getQGroupId() {
		return qgroup_id;
	}
	
    public int getCid() {
		return cid;
	}

	public int getUid() {
		return uid;
	}
	
	public int ret;
	public int qgroup_id;
	public int cid;
    public int uid;
	
	public QGroupOwnerKickUserInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		ret = body.getInt();
		// The result code is also stored as the packet's error code before the remaining fields
		// are read.
		this.setErrCode(ret);
		qgroup_id = body.getInt();
		cid = body.getInt();
		uid = body.getInt();
	}
	
	public String toString(){
		return "transid: "+getTransId()+" ret: "+ret+" qgroup_id: "+qgroup_id+" cid: "+cid+" uid: "+uid;
	}

}
