/*
 * Wraps the response to a QR-code login authorization; the body is a transaction id, then the QR
 * key and the user info string, each as an int length followed by the bytes from
 * StringUtils.toUtf8.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

public class QrLoginAuthorizeResponseOutPacket extends CommonOutPacket {
	private static final String TAG = "QrLoginAuthorizeResponseOutPacket";

	public QrLoginAuthorizeResponseOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer generateBody(int transId,String qrKey,String userBaseInfoStr){
		byte[] q=StringUtils.toUtf8(qrKey);
		byte[] u=StringUtils.toUtf8(userBaseInfoStr);
		// This is three 4-byte ints plus both payloads, so a 10-byte key and 50-byte info need 72
		// bytes.
		ByteBuffer byteBuffer=ByteBuffer.allocate(4+4+q.length+4+u.length);
		byteBuffer.putInt(transId);
		byteBuffer.putInt(q.length);
		byteBuffer.put(q);
		byteBuffer.putInt(u.length);
		byteBuffer.put(u);
		return byteBuffer;
	}
}
