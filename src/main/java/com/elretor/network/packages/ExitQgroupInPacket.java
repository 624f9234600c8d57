/*
 * Decodes the reply to leaving a group. It reads transaction id, result and group id in order,
 * then logs them at debug level.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class ExitQgroupInPacket  extends CommonInPacket	{
	private int ret ;
	private int qgroup_id ;
	
	public ExitQgroupInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);		
		setTransId(body.getInt());
		ret = body.getInt();			
		// Logging follows the reads because toString prints these fields.
		qgroup_id = body.getInt();	
		LogFactory.d("", toString()) ;
	}

	@Override
	public String toString() {
		return "ExitQgroupInPacket [transid=" +this.getTransId()+ ", ret=" + ret + ", qgroup_id=" + qgroup_id +"]" ;				
	}

	public int getRet() {
		return ret;
	}

	public int getQgroup_id() {
		return qgroup_id;
	}	
}
