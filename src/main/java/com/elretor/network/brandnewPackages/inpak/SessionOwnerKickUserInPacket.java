/*
 * Decodes the reply to a group owner removing a user. The constructor reads, in order, the
 * transaction id, error code, group id, and then two ints. unCid and unUid are filled only through
 * their setters.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

/**
 * Service回包类 profile and setting Command类 : 群成员设置
 */

public class SessionOwnerKickUserInPacket extends CommonInPacket{
	private int unCid;							//踢掉用户所属顶级单位
	private int unUid;	                        //被踢用户id

	private int ngroup_id;	                    //要踢出群的ID

	public SessionOwnerKickUserInPacket(ByteBuffer aData, int aBodyLen){
		super(aData,aBodyLen);

		setTransId(body.getInt());
		setErrCode(body.getInt());
		ngroup_id = body.getInt();

		// The last two ints are stored in the cid and uid fields inherited from CommonInPacket,
		// not in unCid and unUid.
		cid = body.getInt();
		uid = body.getInt();
	}

	public int getNgroup_id() {
		return ngroup_id;
	}

	public void setNgroup_id(int ngroup_id) {
		this.ngroup_id = ngroup_id;
	}
	public int getUnCid() {
		return unCid;
	}

	public void setUnCid(int unCid) {
		this.unCid = unCid;
	}
	public int getUnUid() {
		return unUid;
	}

	public void setUnUid(int unUid) {
		this.unUid = unUid;
	}
}
