/*
 * Builds a file-download request for the HTTP proxy. generateBody writes the request fields into a
 * buffer left at its end position. The constructor flips that buffer, copies its bytes into its
 * own body and sets dataLen to the body length plus the 12-byte header. MakeHeader then writes the
 * length, the command and a fresh sequence number.
 */
package com.elretor.network.packages.httpproxypacket;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.OutPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

public class HttpproxyFileDownloadOutPacket extends OutPacket {
	
	private static final String TAG ="HttpproxyFileDwnldOutPack";

	public static ByteBuffer generateBody(int transId, int cid, int uid, int gid,
			String bussinessType, String fileId, int start, int end) {
		LogFactory.e(TAG, "31001 [transId:" + transId + ", cid:" + cid +
				", uid:" + uid +
				", gid:" + gid +
				", bussinessType:" + bussinessType +
				", fileId:" + fileId +
				", start:" + start +
				", end:" + end + "]");
		byte[] bt = StringUtils.toUtf8(bussinessType);
		byte[] fi = StringUtils.toUtf8(fileId);

		// The 32 fixed bytes are the eight ints below: transId, cid, uid, gid, the two string
		// lengths, start and end. With a 3-byte type and a 10-byte file id the buffer is 45 bytes.
		ByteBuffer result = ByteBuffer.allocate(bt.length + fi.length + 32);

		result.putInt(transId);
		result.putInt(cid);
		result.putInt(uid);
		result.putInt(gid);
		result.putInt(bt.length);
		result.put(bt);
		result.putInt(fi.length);
		result.put(fi);
		result.putInt(start);
		result.putInt(end);
		
		return result;
	}

	public HttpproxyFileDownloadOutPacket(ByteBuffer aBody, int aCommand) {
		super(aBody, aCommand, (short) 12);
		aBody.flip();
		// An empty body keeps dataLen as the super constructor set it.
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

		// Only three ints are written, so after flip the limit is 12 and the copied header is
		// exactly 12 bytes.
		headerBuffer = ByteBuffer.allocate(32);

		headerBuffer.putInt(dataLen);
		headerBuffer.putInt(command);

		// Each call draws a new sequence number, so calling MakeHeader again changes header_seq.
		this.header_seq = getGlobalUniqueHttpproxySeq();
		headerBuffer.putInt(this.header_seq);

		headerBuffer.flip();

		byte[] loginBinaryData = new byte[headerBuffer.limit()
				- headerBuffer.position()];
		headerBuffer.get(loginBinaryData);

		this.header = ByteBuffer.wrap(loginBinaryData);
	}
}
