/*
 * Parses the proxy's reply to an uploaded slice. After the base class copies the body, three ints
 * are read in order: the transaction id, a result code and the next start offset, and all three
 * are logged. No length check is done here, so a body shorter than 12 bytes throws
 * BufferUnderflowException from ByteBuffer.getInt.
 */
package com.elretor.network.packages.httpproxypacket;

import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class HttpproxyFileUpLoadInPacket extends HttpproxyInPacket {
	
	private static final String TAG = "HttpproxyFileUpLoadInPacket";

	private int result;
	private int nextStart;
	
	public HttpproxyFileUpLoadInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);      
		int transId = body.getInt();
		result = body.getInt();
		nextStart = body.getInt();    
		
		setTransId(transId);
		LogFactory.d(TAG, "result:[transId:"+ getTransId() + " , ret:" +  result +" , nextStart:" + nextStart + "]");
	}


	public int getResult() {
		return result;
	}


	public void setResult(int result) {
		this.result = result;
	}


	public int getNextStart() {
		return nextStart;
	}


	public void setNextStart(int nextStart) {
		this.nextStart = nextStart;
	}

}
