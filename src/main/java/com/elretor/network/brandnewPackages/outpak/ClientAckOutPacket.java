/*
 * Builds the client acknowledgement body: a count followed by that many (sequence id, command) int
 * pairs, read from two parallel arrays.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class ClientAckOutPacket extends CommonOutPacket {
	
	public ClientAckOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
			super(aBody, aCommand, aCid, aUid);
	}

	/**
	 * @param unNum
	 * @param unRecvSeqID
	 * @param unRecvCmd
	 * @return
	 * 构造客户端确认包包体
	 */
	public static ByteBuffer  generateClientAckBody(int unNum,int[] unRecvSeqID,int[] unRecvCmd) {
				// unNum drives both the size and the loop, so both arrays need at least unNum
				// elements. With unNum 2 the body is 4+2*8 = 20 bytes.
				ByteBuffer dataBuffer = ByteBuffer.allocate(4+unNum*(4+4));
				dataBuffer.putInt(unNum);
				for (int i=0;i<unNum;i++){
					dataBuffer.putInt(unRecvSeqID[i]);
					dataBuffer.putInt(unRecvCmd[i]);
				}
				return dataBuffer;
	}
}
