/*
 * Builds one upload-slice request for the HTTP proxy. generateSliceBody lays out the ids, the
 * strings (each prefixed by its UTF-8 byte length), the slice range, the checksums, the end flag,
 * the total size and the padded payload. The constructor flips that buffer, copies it as the body
 * and sets dataLen to the body plus 12 header bytes. MakeHeader then writes the length, the
 * command and a new sequence number. The download reply parser in this package likewise strips two
 * trailing bytes from the data it receives.
 */
package com.elretor.network.packages.httpproxypacket;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.OutPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class HttpproxyFileUpLoadOutPacket extends OutPacket {
	
	private static final String TAG ="HttpproxyFileOutPacket";

	public static ByteBuffer generateSliceBody(int transId, int cid, int uid, int gid,
			String bussinessType, String fileId, int rangeStart, int rangeEnd,
			String currCheckSum, int isEnd, int totalSize, String totalCheckSum,
			byte[] binaryData) {

		LogFactory.d(TAG, "transId:" + transId + " ," +
				" cid:" + cid + " ," +
				" uid:" + uid + " ," +
				" gid:" + gid + " ," +
				" bussinessType:" + bussinessType + " ," +
				" fileId:" + fileId + " ," +
				" rangeStart:" + rangeStart + " ," +
				" rangeEnd:" + rangeEnd + " ," +
				" currCheckSum:" + currCheckSum + " ," +
				" isEnd:" + isEnd + " ," +
				" totalSize:" + totalSize + " ," +
				" totalCheckSum:" + totalCheckSum );

		// payload is followed by two zero bytes
		byte[] tmp = new byte[binaryData.length + 2];
		// A null binaryData throws NullPointerException at the length read, before any copy.
		System.arraycopy(binaryData, 0, tmp, 0, binaryData.length);
		tmp[binaryData.length] = 0x00;
		tmp[binaryData.length + 1] = 0x00;
		
		// Byte lengths of the UTF-8 forms, not character counts, are what the length prefixes
		// below carry.
		byte[] bt = StringUtils.toUtf8(bussinessType);
		byte[] fi = StringUtils.toUtf8(fileId);
		byte[] ccs = StringUtils.toUtf8(currCheckSum);
		byte[] tcs = StringUtils.toUtf8(totalCheckSum);
		// 4 * 13 covers the thirteen ints written below: four ids, five length prefixes,
		// rangeStart, rangeEnd, isEnd and totalSize. With a 3-byte type, a 10-byte file id, two
		// 32-byte checksums and 100 payload bytes the buffer is 3+10+32+32+102+52 = 231 bytes.
		ByteBuffer ret = ByteBuffer.allocate(bt.length + fi.length
				+ ccs.length + tcs.length + tmp.length 
				+ 4 * 13);

		ret.putInt(transId);
		ret.putInt(cid);
		ret.putInt(uid);
		ret.putInt(gid);

		ret.putInt(bt.length);
		ret.put(bt);
		ret.putInt(fi.length);
		ret.put(fi);
		ret.putInt(rangeStart);
		ret.putInt(rangeEnd);
		ret.putInt(ccs.length);
		ret.put(ccs);
		ret.putInt(isEnd);
		ret.putInt(totalSize);
		ret.putInt(tcs.length);
		ret.put(tcs);

		// The length prefix counts the two padding bytes, so 100 payload bytes are sent as 102.
		ret.putInt(tmp.length);
		ret.put(tmp);

		return ret;
	}

	public HttpproxyFileUpLoadOutPacket(ByteBuffer aBody, int aCommand) {
		super(aBody, aCommand, (short) 12);
		aBody.flip();
		if (aBody.limit() != 0) {
			byte[] loginBinaryData = new byte[aBody.limit() - aBody.position()];
			aBody.get(loginBinaryData);
			this.body = ByteBuffer.wrap(loginBinaryData);
			this.body.flip();
			dataLen = loginBinaryData.length + 12;
		}
		MakeHeader();
	}

	@Override
	public void MakeHeader() {
		ByteBuffer headerBuffer;

		headerBuffer = ByteBuffer.allocate(32);

		headerBuffer.putInt(dataLen);
		headerBuffer.putInt(command);

		this.header_seq = getGlobalUniqueHttpproxySeq();
		headerBuffer.putInt(this.header_seq);

		headerBuffer.flip();

		byte[] loginBinaryData = new byte[headerBuffer.limit()
				- headerBuffer.position()];
		headerBuffer.get(loginBinaryData);

		this.header = ByteBuffer.wrap(loginBinaryData);
	}
}
