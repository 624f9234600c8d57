/*
 * Builds the request body for fetching an outer contact's info and wraps it in a CommonOutPacket
 * with command, cid and uid. The body holds a transaction id, then the user account and the
 * corporate account, each as a length-prefixed byte string from StringUtils.ToUnicode, then a
 * trailing flag int.
 */
package com.elretor.module.outercontact.packet;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class GetOuterContactInfoOutPacket extends CommonOutPacket {

	/**
	 * constructor
	 * @param aBody
	 * @param aCommand
	 * @param aCid
	 * @param aUid
	 */
	public GetOuterContactInfoOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	

	/**
	 * 生成请求包体
	 * @param aTransid  请求序列号
	 * @param useraccount    员工工号
	 * @param corpaccount    员工所在企业帐号
	 * @param flag    多企业状态标志
	 */
	public static ByteBuffer generateOuterContactBody(int aTransid, String useraccount, String corpaccount, int flag) {
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + StringUtils.ToUnicode(useraccount).length
										+ 4 + StringUtils.ToUnicode(corpaccount).length
										+ 4 + 80);
		
		dataBuffer.putInt(aTransid);
		// The length prefix counts bytes of the converted string, not characters; for example, 6
		// converted bytes give a prefix of 6 followed by those 6 bytes.
		dataBuffer.putInt(StringUtils.ToUnicode(useraccount).length);
		dataBuffer.put(StringUtils.ToUnicode(useraccount));
		dataBuffer.putInt(StringUtils.ToUnicode(corpaccount).length);
		dataBuffer.put(StringUtils.ToUnicode(corpaccount));
		dataBuffer.putInt(flag);
		
		return dataBuffer;
	}
}
