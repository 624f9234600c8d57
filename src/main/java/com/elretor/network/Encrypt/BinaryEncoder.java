package com.elretor.network.Encrypt;

/**
 * 二进制编码器
 */
public interface BinaryEncoder extends Encoder {

	/**
	 * 编码
	 * 
	 * @param source
	 *            原字节数组
	 * @return 编码后的字节数组
	 * @throws EncoderException
	 *             编码失败抛出异常
	 */
	public byte[] encode(byte[] source) throws EncoderException;
}
