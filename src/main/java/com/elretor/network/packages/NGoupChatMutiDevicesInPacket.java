/*
 * Parses a multi-device group chat notice: four ints read by field initializers, then a
 * length-prefixed message decoded into msg by the constructor.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NGoupChatMutiDevicesInPacket extends CommonInPacket {

	/**
	 * Declaration order is wire order, since each initializer consumes 4 bytes from body after the
	 * superclass constructor returns.
	 */
	private int type = body.getInt();
	private int nGroupid= body.getInt();
	private int status_type= body.getInt();
	private int time = body.getInt();
	private String msg;
	public int getType(){
		  return type;
	}
	
	public int getNGroupid(){
		  return nGroupid;
	}
	
	public int getStatusType(){
		  return status_type;
	}
	
	public int getTime(){
		  return time;
	}
	
	public String getMsg(){
		  return msg;
	}
	
	public NGoupChatMutiDevicesInPacket(ByteBuffer aData, int aBodyLen){
		super(aData, aBodyLen);
		
		int msgLen = body.getInt();
		// Negative or oversized message lengths throw BufferUnderflowException before allocation.
		if (msgLen < 0 || msgLen > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] msgBuffer = new byte[msgLen];
		body.get(msgBuffer);
		msg = StringUtils.UNICODE_TO_UTF8(msgBuffer);
	}

}
