/*
 * Holds the command, service type, length and two buffers, body and encoded header, that packet
 * subclasses fill and read through these accessors.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;

/**
 * 数据包基础类
 * 
 */
public abstract class PacketBase {

	/**
	 * 命令字
	 */
	protected int command;
	/**
	 * 服务类型
	 */
	protected int serviceType;
	protected int length;
	/**
	 * body部分的二进制数据
	 */
	protected ByteBuffer bodyBuffer;
	/**
	 * Header部分
	 */
	protected ByteBuffer encodedBuffer;

	public int getLength() {
		return length;
	}

	/**
	 * 获取命令字
	 */
	public int getCommand() {
		return command;
	}

	/**
	 * 设置命令字
	 * 
	 * @param command
	 *            命令字
	 */
	public void setCommand(int command) {
		this.command = command;
	}

	/**
	 * 设置命令字
	 */
	public void setCommand(short command) {
		// The short is sign-extended, so setCommand((short) 0xFFFF) stores -1, not 65535.
		this.command = command;
	}

	/**
	 * 获取包头部分数据
	 * 
	 * @return 字节数组对象
	 */
	public byte[] getEncodedBytes() {
		// array() returns the whole backing array regardless of position or limit, so it equals
		// the header only when the buffer wraps an exact-size array, as KeyedOutPacket builds it.
		return encodedBuffer.array();
	}

	/**
	 * 获取包体数据
	 * 
	 * @return 字节数组对象
	 */
	public byte[] getBodyBytes() {
		return bodyBuffer.array();
	}

	public ByteBuffer getBodyBuffer() {
		return bodyBuffer;
	}

}
