/*
 * Process-wide id counters: GetNextId returns the next int under a lock, starting at 2. Client
 * message ids put a time value in the high 32 bits and the counter in the low 32.
 */
package com.elretor.base;

import com.elretor.network.net.EngineConst;

import java.util.UUID;

/**
 * 协议命令字的id生成器
 */
public class CIdGenerator
{
	private static int s_Id = 1;

	private static Object oLock = new Object();

	public static int GetNextId()
	{
		synchronized (oLock)
		{
			return ++s_Id;
		}
	}

	public static long getNextTaskClientId(int uid)
	{
		int id = getNextClinetId();
		return ((long) uid << 32) | id;
	}

	/**
	 * 获取合法的ClientId
	 * 
	 * @return
	 */
	public static int getNextClinetId()
	{
		long lClientId = GetNextClientMsgId();
		// Keeps the top 16 bits of ser_time and the low 16 bits of the counter. Example: ser_time
		// 0x00050000 and counter 7 give 0x00050007.
		int nHigh16 = (int) ((lClientId >> 32) & (~(0xffffL)));
		return (int) (0xffffL & lClientId) | nHigh16;
	}

	public synchronized static long GetNextClientMsgId()
	{
		long serTime = (long) EngineConst.ser_time;
		return serTime << 32 | CIdGenerator.GetNextId();

	}

	/**
	 * 生成离线的客户端id
	 * 
	 * @param nSrvMsgTime
	 *            消息的发送时间
	 * @return
	 */
	public static long getOfflineNextClientMsgId(int nSrvMsgTime)
	{
		// Same layout as GetNextClientMsgId, but it uses the given message time instead of the
		// engine's server time.
		return ((long) nSrvMsgTime << 32) | CIdGenerator.GetNextId();
	}

	public static String generateAGuid()
	{
		return UUID.randomUUID().toString();
	}
}
