/*
 * Base for reassembling packets by command: it holds the command code and declares the step that
 * merges incoming packets.
 */
package com.elretor.dataengine;

import com.elretor.network.packages.CommonInPacket;

/**
 * 执行组包操作
 * 
 */
public abstract class CombinationPack
{
	protected short m_nCommand;

	public CombinationPack(short nCmd)
	{
		m_nCommand = nCmd;
	}

	public short getCommand()
	{
		return m_nCommand;
	}

	// 组包操作
	public abstract CommonInPacket ExecCombinationPack(CommonInPacket inPack);
}
