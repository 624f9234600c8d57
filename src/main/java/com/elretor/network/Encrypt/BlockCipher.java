package com.elretor.network.Encrypt;

/**
 * 分组加解密器
 * 
 */
public interface BlockCipher {
	/**
	 * 加解密的数据对齐长度
	 */
	public final static int ALIGN = 16;

	/**
	 * 设置密钥
	 * 
	 * @param key
	 *            密钥
	 */
	public void setKey(byte[] key);

	/**
	 * 获得密钥所占位数
	 * 
	 * @return key位数
	 */
	public int getKeyLength();

	/**
	 * 加密
	 * 
	 * @param source
	 *            原文
	 * @param offset
	 *            原文位置
	 * @param length
	 *            原文长度
	 */
	public void encrypt(byte[] source, int offset, int length);

	/**
	 * 解密
	 * 
	 * @param source
	 *            密文
	 * @param offset
	 *            密文位置
	 * @param length
	 *            密文长度
	 */
	public void decrypt(byte[] source, int offset, int length);
}
