/*
 * Hashes the old and new passwords and packs both digests into the body of a password change
 * packet.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 修改用户密码outpacket
 */
public class UserSetPwdOutPacket extends CommonOutPacket {

	public UserSetPwdOutPacket(ByteBuffer aBody,short aCommand,int aCid,int aUid){
		super(aBody,aCommand,aCid,aUid);
	}
	public static ByteBuffer generateBody(String oldPwd,String newPwd){
		// MD5 digests are sixteen bytes each, so thirty-two bytes holds the old password's digest
		// first and the new one's right after.
		ByteBuffer dataBuffer = ByteBuffer.allocate(32);
		dataBuffer.put(DigestUtils.md5(oldPwd));
		dataBuffer.put(DigestUtils.md5(newPwd));
		return dataBuffer;
	}
}
