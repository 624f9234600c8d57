package com.elretor.network.Encrypt;

/**
 * 二进制解码器
 */
public interface BinaryDecoder extends Decoder {
	/**
	 * 解码
	 * 
	 * @param source
	 *            编码后的原字节数组
	 * @return 解码后的字节数组
	 * @throws DecoderException
	 *             解码失败抛出异常
	 */
	public byte[] decode(byte[] source) throws DecoderException;
}
