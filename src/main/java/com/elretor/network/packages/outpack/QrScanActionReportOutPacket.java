/*
 * Wraps a report of a QR scan and logs each construction; the body holds a transaction id, then
 * three length-prefixed strings from StringUtils.toUtf8.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class QrScanActionReportOutPacket extends CommonOutPacket {

	private static final String TAG = "QrScanActionReportOutPacket";
	
	public QrScanActionReportOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
		
		LogFactory.d(TAG, "new a packet!!!");
	}
	
	public static ByteBuffer generateBody(int transId,String name,String qrKey,String headerUrl){
		byte[] n=StringUtils.toUtf8(name);
		byte[] q=StringUtils.toUtf8(qrKey);
		byte[] h=StringUtils.toUtf8(headerUrl);
		
		// The write order is key, name, then header URL, which differs from the parameter order;
		// the size is four ints plus the three payloads.
		ByteBuffer byteBuffer=ByteBuffer.allocate(4+4+q.length+4+n.length+4+h.length);
		byteBuffer.putInt(transId);
		byteBuffer.putInt(q.length);
		byteBuffer.put(q);
		byteBuffer.putInt(n.length);
		byteBuffer.put(n);
		byteBuffer.putInt(h.length);
		byteBuffer.put(h);
		
		return byteBuffer;
	}
}
