/*
 * Builds an HTTP request to be carried by the proxy. generateBody first sums the exact size, then
 * writes the transaction id, and the description, method and URL each with a UTF-8 length prefix.
 * It follows these with the item count, one key-value pair per map entry and the timeout. The
 * constructor copies that buffer into the body and sets dataLen to the body plus 12, and
 * MakeHeader adds the length, the command and a new sequence number.
 */
package com.elretor.network.packages.httpproxypacket;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.OutPacket;

import java.nio.ByteBuffer;
import java.util.Map;

public class HttpproxyUrlRequestOutPacket extends OutPacket {

	public static ByteBuffer generateBody(int transId, String desc,
			String method, String url, int itemCount, 
			Map<String, Object> keyValueMap,int timeout) {
		byte[] mDesc = null;
		byte[] mMethod = null;
		byte[] mUrl = null;
		mDesc = StringUtils.toUtf8(desc);
		mMethod = StringUtils.toUtf8(method);
		mUrl = StringUtils.toUtf8(url);
		// The sizing must mirror the writes below exactly, or ByteBuffer throws
		// BufferOverflowException. The 8 covers the description length prefix and itemCount; with
		// transId, the method and URL prefixes and the timeout that gives 24 fixed bytes.
		int keyVlaueLength = 0;
		keyVlaueLength += 4;
		keyVlaueLength += 8;
		keyVlaueLength += mDesc.length;
		keyVlaueLength += 4;
		keyVlaueLength += mMethod.length;
		keyVlaueLength += 4;
		keyVlaueLength += mUrl.length;
		if (keyValueMap != null){
			for (Map.Entry<String, Object> entry : keyValueMap.entrySet()) {
				// Each entry costs two 4-byte length prefixes plus its key and value bytes; a null
				// map value throws NullPointerException at toString.
				keyVlaueLength += 8;
				keyVlaueLength += StringUtils.toUtf8(entry.getKey()).length;
				keyVlaueLength += StringUtils.toUtf8(entry.getValue().toString()).length;
			}
		}
		keyVlaueLength += 4;
		ByteBuffer ret = ByteBuffer.allocate(keyVlaueLength);
		ret.putInt(transId);
		ret.putInt(mDesc.length);
		ret.put(mDesc);
		ret.putInt(mMethod.length);
		ret.put(mMethod);
		ret.putInt(mUrl.length);
		ret.put(mUrl);
		// itemCount is written as passed and is not derived from the map; with a null map no pairs
		// follow it.
		ret.putInt(itemCount);
		if (keyValueMap != null){
			for (Map.Entry<String, Object> entry : keyValueMap.entrySet()) {
				byte[] key = StringUtils.toUtf8(entry.getKey());
				byte[] value = StringUtils.toUtf8(entry.getValue().toString());
				ret.putInt(key.length);
				ret.put(key);
				ret.putInt(value.length);
				ret.put(value);
			}
		}
		// timeout is given in seconds, sent in milliseconds
		ret.putInt(timeout * 1000);
		// A 30-second timeout goes out as 30000, and the product overflows int above 2147483
		// seconds. The buffer is returned at its end position, which the constructor's flip relies
		// on.
		return ret;
	}

	public HttpproxyUrlRequestOutPacket(ByteBuffer aBody, int aCommand) {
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
