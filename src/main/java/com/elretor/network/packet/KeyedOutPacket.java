/*
 * Builds the outgoing header as serviceType and command as shorts, a sequence number from
 * nextSendSeq, the fixed extra bytes, then ownerId and targetId, copied into an exact-size array.
 */
package com.elretor.network.packet;

import com.elretor.network.conn.NetworkConstants;

import java.nio.ByteBuffer;

/**
 * 使用密钥的输出包基类
 * 
 */
public class KeyedOutPacket extends BaseOutPacket {

	protected int ownerId;
	protected int targetId;

	/**
	 * Static, so a single key is shared by every instance and is also what EncryptedInPacket2
	 * decrypts with.
	 */
	public static byte[] key;

	@Override
	public void buildHeader() {
		ByteBuffer buf = ByteBuffer.allocate(32);
		buf.putShort((short) serviceType);
		buf.putShort((short) command);

		length = nextSendSeq();
		buf.putInt(length);

		buf.put(NetworkConstants.HEADER_EXTRA_BYTES);

		buf.putInt(ownerId);
		buf.putInt(targetId);
		// 设置字节的大小，即当前的position
		buf.flip();
		// After flip, limit minus position is the count written: 16 bytes plus the extra bytes,
		// which must not exceed 16 to fit the 32-byte buffer.
		int size = buf.limit() - buf.position();
		byte[] header = new byte[size];
		buf.get(header);
		this.encodedBuffer = ByteBuffer.wrap(header);
	}

}
