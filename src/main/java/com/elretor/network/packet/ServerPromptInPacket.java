/*
 * Reads three ints from the body, begin time, end time and type, in that order, and reports them
 * through toString.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;

/**
 * 服务器维护提示
 * 
 */
public class ServerPromptInPacket extends CommonInPacket {
	/**
	 * 维护开始时间
	 */
	private int timeBegin;
	/**
	 * 维护结束时间
	 */
	private int timeEnd;
	/**
	 * 类型
	 */
	private int unType;

	/**
	 * 构造函数
	 * 
	 * @param buf
	 *            ByteBuffer 包缓冲区
	 * @param length
	 *            int 包长度
	 */
	public ServerPromptInPacket(ByteBuffer buf, int length) {
		super(buf, length);
		// The log comes before the reads, so it appears even when a short body makes getInt throw.
		AppLog.logDebug("ServerPromptInPacket", "网络层接收到服务器维护信息");
		timeBegin = bodyBuffer.getInt();
		timeEnd = bodyBuffer.getInt();
		unType = bodyBuffer.getInt();
	}

	@Override
	public String toString() {
		return "ServerPromptInPacket [timeBegin=" + timeBegin + ", timeEnd="
				+ timeEnd + ", unType=" + unType + "]";
	}
}
