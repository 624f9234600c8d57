/*
 * Sends each incoming packet to a reassembler chosen by its command, and caches one reassembler
 * per command. Packets whose command has no reassembler are returned unchanged. For the others,
 * the reassembler's result is returned, which can be null while parts are still arriving.
 */
package com.elretor.dataengine;

import com.elretor.network.packages.CommonInPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行组包操作工厂类
 * 
 */
public class CombinationPackFactory
{
	protected Map<Short, CombinationPack>	m_mapCombinationPack	= new HashMap<Short, CombinationPack>();


	public void ClearCache()
	{
		m_mapCombinationPack.clear();
	}

	/**
	 * 组包入口
	 * 
	 * @param inPack
	 * @return 组包完成返回对应包，否则返回 null
	 */
	public CommonInPacket CombinationPack(CommonInPacket inPack)
	{
		CommonInPacket outPack = inPack;
		// The int command is narrowed to short, which is the map's key type.
		CombinationPack combPack = GetCombinationPack((short) inPack.getCommand());
		if (combPack != null)
		{
			outPack = combPack.ExecCombinationPack(inPack);
		}
		return outPack;
	}

	protected CombinationPack GetCombinationPack(short nCommand)
	{
		CombinationPack combPack = m_mapCombinationPack.get(nCommand);
		// Only command 4020 gets a reassembler. For any other command nothing is cached, so each
		// lookup runs the switch again and returns null.
		if (combPack == null)
		{
			// 工厂方法产生
			switch (nCommand)
			{
				case 4020:
					combPack = new CombinationPack_4020(nCommand);
					break;
			}
			if (null != combPack)
			{
				m_mapCombinationPack.put(nCommand, combPack);
			}
		}
		return combPack;
	}
}
