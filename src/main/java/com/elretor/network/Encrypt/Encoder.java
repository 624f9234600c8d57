package com.elretor.network.Encrypt;

/**
 * 编码器
 */
public interface Encoder {
	/**
	 * 将原数据编码
	 * 
	 * @param source
	 *            编码之前的原数据
	 * @return 编码后的数据
	 * @throws EncoderException
	 *             编码失败抛出异常
	 */
	public Object encode(Object source) throws EncoderException;
}
