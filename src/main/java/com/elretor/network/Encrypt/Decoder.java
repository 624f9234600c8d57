package com.elretor.network.Encrypt;

/**
 * 解码器
 */
public interface Decoder {

	/**
	 * 将编码后的数据按照一定规则解码
	 * 
	 * @param source
	 *            解码之前的原数据
	 * @return 解码后的数据
	 * @throws DecoderException
	 *             解码失败抛出异常
	 */
	public Object decode(Object source) throws DecoderException;
}
