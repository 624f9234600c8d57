/*
 * Parses a voice slice reply of transaction id, a result code and the next start offset, then logs
 * all three at error level. The result code and offset are kept in this class's own fields, and
 * the public setters let callers overwrite them after parsing.
 */
package com.elretor.network.inpacket;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

public class VoiceChatSliceInPacket extends CommonInPacket{

	/**
	 * This field hides the inherited ret that other packets assign; getRet and setRet use this
	 * one.
	 */
	private int ret;
	private int nextStart;

	public VoiceChatSliceInPacket(ByteBuffer in, int len) {
		super(in, len);

		setTransid(bodyBuffer.getInt());
		setRet(bodyBuffer.getInt());
		setNextStart(bodyBuffer.getInt());

		AppLog.logError("VoiceChatSliceInPacket","result:[transId:"+getTransid()+" , ret:"+getRet()+" , nextStart:"+getNextStart()+"]");
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getNextStart() {
		return nextStart;
	}

	public void setNextStart(int nextStart) {
		this.nextStart = nextStart;
	}
	
	
}
