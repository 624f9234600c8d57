/*
 * Wraps a request to change a contact's remark name; the body is a transaction id, the contact
 * uid, then the remark's byte length and its bytes from StringUtils.ToUnicode.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 修改备注名
 * 
 *
 */
public class AlterContactRemarkNameOutPacket extends CommonOutPacket{

	public AlterContactRemarkNameOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}

	public static ByteBuffer generateBody(int transId,int contactUid,String remarkName){
		byte[] rn=StringUtils.ToUnicode(remarkName);
		int rnLen=rn.length;
		// This is three ints plus the remark bytes, so an 8-byte remark gives a 20-byte buffer.
		ByteBuffer bb=ByteBuffer.allocate(rnLen+4*3);
		bb.putInt(transId);
		bb.putInt(contactUid);
		bb.putInt(rnLen);
		bb.put(rn);
		return bb;
	}
}
