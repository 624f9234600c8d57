/*
 * Decodes the reply to deleting offline sessions. It reads a transaction id, then a result code,
 * and logs them at debug level.
 */
package com.elretor.network.packages;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class DeleteSessionsOfflineInPacket  extends CommonInPacket{
	private int ret ;

	public DeleteSessionsOfflineInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		ret = body.getInt();			
		LogFactory.d("", toString()) ;
	}

	@Override
	public String toString() {
		return "DeleteQGroupOfflineInPacket [transid=" +this.getTransId()+ ", ret=" + ret + "]";
	}

	public int getRet() {
		return ret;
	}	

}
