/*
 * Holds a result field and prints it with the base transaction id in toString.
 */
package com.elretor.network.packet;

/**
 * 加入Q群返回数据
 *
 */
public class LoginGroupInPacket extends CommonInPacket {
	
	private int result;
	
	// ---------------------- Public methods ----------------------
	@Override
	public String toString(){
		return "LoginGroupInPacket [transid=" + getTransid() + ", " + "ret=" + result + "]";
	}
}
