/*
 * Reads a server push reporting that a contact relationship was added or removed. It holds three
 * ints in order, the contact's cid, uid and reflag, with no transaction id.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

/** C方收到S的推送的S的结果包，联系人关系被删除或加入 */
public class OuterContactorRelationshipChangeNoticeInPacket extends CommonInPacket{
	private int contactor_cid;
	private int contactor_uid;
	private int reflag;
	public OuterContactorRelationshipChangeNoticeInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		this.contactor_cid = body.getInt();
		this.contactor_uid = body.getInt();
		// reflag is stored exactly as received; the meaning of its values is left to callers.
		this.reflag = body.getInt();
		LogFactory.d("WebMsgInPacket...", this.toString());
	}
	@Override
	public String toString() {
		return "OuterContactorRelationshipChangeNoticeInPacket [contactor_cid="+contactor_cid +", contactor_uid="
				+contactor_uid+", reflag="+reflag + "]";
	}
	public int getContactor_cid() {
		return contactor_cid;
	}
	public int getContactor_uid() {
		return contactor_uid;
	}
	public int getReflag() {
		return reflag;
	}
	
}
