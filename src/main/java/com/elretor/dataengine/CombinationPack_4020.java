/*
 * Reassembles command 4020 replies that arrive split across several packets sharing one header
 * sequence number. Each fragment goes by sequence number to a PackCache, which collects the data
 * buffers until the fragment with end flag 1 arrives. That fragment triggers building one byte
 * buffer holding a fresh header, body and all collected data, which is then parsed into a new
 * packet. Until then null is returned, which tells the factory's caller to wait. Once a result
 * exists, the sequence's cache is discarded.
 */
package com.elretor.dataengine;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.network.packages.GetEmployeeProfileLargeInPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行 4020 组包操作
 * 
 */
public class CombinationPack_4020 extends CombinationPack
{
	protected Map<Integer, PackCache>	m_mapCombinationPack	= new HashMap<Integer, PackCache>();


	public CombinationPack_4020(short nCmd)
	{
		super(nCmd);
	}

	@Override
	public CommonInPacket ExecCombinationPack(CommonInPacket inPack)
	{
		CommonInPacket outPack = null;
		// Any other command yields null, and nothing is cached.
		if (inPack.getCommand() == 4020)
		{
			PackCache packCache = GetPackCache((GetEmployeeProfileLargeInPacket) inPack);
			if (packCache != null)
			{
				outPack = packCache.CombinationPack((GetEmployeeProfileLargeInPacket) inPack);
				if (outPack != null)
				{
					// A non-null result is either the rebuilt packet or an error-102 packet passed
					// through. Either way the cache for this sequence is dropped, so a reused
					// sequence number starts empty.
					RemovePackCache(packCache.getSeqid());
				}
			}
		}
		return outPack;
	}

	protected PackCache GetPackCache(GetEmployeeProfileLargeInPacket inPack)
	{
		// The first fragment seen for a sequence number creates the cache from its own fields;
		// later fragments reuse that cache unchanged.
		int nPacketid = inPack.get_header_seq();
		PackCache packCache = m_mapCombinationPack.get(nPacketid);
		if (packCache == null)
		{
			packCache = new PackCache(nPacketid, inPack.getTransId(), (short) inPack.getErrCode(), inPack
				.getEmployeeItem().getCid(), inPack.getEmployeeItem().getUid(), inPack.getMask());
			m_mapCombinationPack.put(nPacketid, packCache);
		}
		return packCache;
	}

	protected void RemovePackCache(int nSeqid)
	{
		m_mapCombinationPack.remove(nSeqid);
	}

	protected class PackCache
	{
		protected int				m_nSeqid;			// 包序列号
		protected int				m_nTransid;			// 交流序列
		protected int				m_nRet;				// 错误码
		protected int				m_nCid;				// 该组数据指向部门
		protected int				m_nUid;				// 该组数据指向人员(0 表明是部门相关人员数据，否则为详细个人数据)
		protected int				m_nMask;

		protected int				m_nTotalBufSize;
		protected List<ByteBuffer>	m_lstBufferCache;


		public PackCache(int nSeqid, int nTransid, int nRet, int nCid, int nUid, int nMask)
		{
			m_nSeqid = nSeqid;
			m_nTransid = nTransid;
			m_nRet = nRet;
			m_nCid = nCid;
			m_nUid = nUid;
			m_nMask = nMask;

			m_nTotalBufSize = 0;
			m_lstBufferCache = new ArrayList<ByteBuffer>();
		}

		public int getSeqid()
		{
			return m_nSeqid;
		}

		public GetEmployeeProfileLargeInPacket CombinationPack(GetEmployeeProfileLargeInPacket inPack)
		{
			GetEmployeeProfileLargeInPacket outPack = null;
			// A packet with error code 102 is not cached and comes back as is.
			if (inPack.getErrCode() != 102)
			{// 非不存在错误码
				// 存放信息
				{
					m_lstBufferCache.add(inPack.getDataBuf());
					m_nTotalBufSize += inPack.getDataSize();
				}
				// 最后组包
				if (inPack.getEndFlg() == 1)
				{// 最后一组数据包
					// 43 is the sum of the fixed fields written below: 2+2+4+1 for the header and
					// 4+4+4+2+4+4+4+4+4 for the body. For example, fragments of 100 and 60 bytes
					// give 43+160 = 203.
					int nTotalPacketSize = 43 + m_nTotalBufSize;

					// 包头
					ByteBuffer buf = ByteBuffer.allocate(nTotalPacketSize);
					// The size is written as a short, so it reflects the full length only up to
					// 32767.
					buf.putShort((short) nTotalPacketSize);
					buf.putShort((short) 4020);
					// The header and body values come from the final fragment, not from the cached
					// fields.
					buf.putInt(inPack.get_header_seq());
					buf.put((byte) 1);
					// 包内容
					buf.putInt(inPack.getEmployeeItem().getCid());
					buf.putInt(inPack.getEmployeeItem().getUid());
					buf.putInt(inPack.getTransId());
					buf.putShort((short) inPack.getErrCode());
					buf.putInt(inPack.getEmployeeItem().getCid());
					buf.putInt(inPack.getEmployeeItem().getUid());
					buf.putInt(inPack.getMask());
					// This is the final fragment, so the value written here is 1.
					buf.putInt(inPack.getEndFlg());
					// The data length written here is the sum of the getDataSize() values added so
					// far.
					buf.putInt(m_nTotalBufSize);
					// 包数据
					for (int nLoop = 0; nLoop < m_lstBufferCache.size(); nLoop++)
					{
						ByteBuffer dataBuf = m_lstBufferCache.get(nLoop);
						if (dataBuf != null)
						{
							// Each cached buffer is copied from position 0 to its limit, whatever
							// its current position is.
							int nBufSize = dataBuf.limit();
							byte[] pBuf = new byte[nBufSize];
							dataBuf.position(0);
							dataBuf.get(pBuf, 0, nBufSize);
							buf.put(pBuf, 0, nBufSize);
						}
					}

					// Rewinds so that parsing starts at the length field.
					buf.position(0);
					{
						// 解包
						outPack = new GetEmployeeProfileLargeInPacket();
						if (outPack != null)
						{
							outPack.LoadUserProfileItem(buf, nTotalPacketSize);
							// If the parsed packet does not carry end flag 1, the result is null.
							if (outPack.getEndFlg() != 1)
							{
								outPack = null;
							}
						}
					}
				}
				// For a fragment that is not the last, outPack is still null, so null is returned.
				inPack = outPack;
			}
			return inPack;
		}

	}

}
