/*
 * After the superclass constructor runs, decrypts the next length - 17 bytes of buf with the
 * static KeyedOutPacket.key, keeps only as many output bytes as the codec reports, wraps them as
 * the body and reads the first short as flags.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.XteaCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 加密数据包的输入数据包
 * 
 */
public class EncryptedInPacket2 extends BaseInPacket {

	/**
	 * 解密后body开头的标志字段
	 */
	private short flags;
	
	/**
	 * 构造方法
	 * @param buf 存储包的缓冲区
	 * @param length 包长度
	 */
	public EncryptedInPacket2(ByteBuffer buf, int length) {
		super(buf, length);

		//加密部分的长度为 length - 17
		if (length < 17 || length - 17 > buf.remaining()) {
			// A length below 17, or more ciphertext than buf still holds, is rejected before any
			// array is allocated.
			throw new BufferUnderflowException();
		}
		byte[] src = new byte[length-17];
		
		//获取加密包的二进制数据
		buf.get(src);
		//解密数据
		byte[] plainText = new byte[src.length + 16];
		int slen = XteaCodec.decryptWithPadding(KeyedOutPacket.key, src,
				src.length, plainText, plainText.length);
		byte[] realPass = new byte[slen];
		System.arraycopy(plainText, 0, realPass, 0, slen);

		//设置解密后的body
		bodyBuffer = ByteBuffer.wrap(realPass);
		//取出flags
		flags = bodyBuffer.getShort();
		System.gc();
	}

}
