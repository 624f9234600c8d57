/*
 * Central packet hub for the network layer. It is a singleton that holds four collections: the
 * outgoing send queue, the incoming queue, a map of sent packets awaiting replies keyed by header
 * sequence, and a queue of packets whose timeouts must be reported. Static command sets decide
 * which outgoing commands skip timeout tracking, which are listed for transId matching, and which
 * replies come in parts with an end flag. parseIn decodes each received buffer, then extends or
 * clears the matching pending entry and queues an ACK. Producers wake the worker through
 * AppService.triggerWorker after queueing, and status changes are published through
 * evt_OnLoginStatusChange.
 */
package com.elretor.dataengine;

import com.elretor.base.CCommonDelegate;
import com.elretor.global.AppService;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.InPacket;
import com.elretor.network.packages.OutPacket;
import com.elretor.network.packages.PacketParseException;
import com.elretor.util.HeadSequenceUtil;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataEngine
{
	private static Set<Integer>	m_stTimeOutCheckNotNeed	= new HashSet<Integer>();											// 不进行超时检测的
	private static Set<Integer>	m_stTimeOutCheckWithTransId	= new HashSet<Integer>();										// 用 transId 进行超时检测的
	private static Set<Integer>	m_stHasEndFlag			= new HashSet<Integer>();											// 后台返回带结束标志的
	private static Set<Integer>	m_stTestNoResponse		= new HashSet<Integer>();											// 用于测客户端引擎，不必客户端回复

	/**
	 * These sets are filled once at class load. The lookup methods at the end of the class test a
	 * packet's command against them.
	 */
	static
	{
		// 无需考虑超时的
		m_stTimeOutCheckNotNeed.add(1001);
		m_stTimeOutCheckNotNeed.add(1007);
		m_stTimeOutCheckNotNeed.add(5008);
		m_stTimeOutCheckNotNeed.add(8041);

		//getCustomerInformation不必进行超时检测
		m_stTimeOutCheckNotNeed.add(1100);
		//module->control  LoginVerifyCodeRequestInPacket不必进行超时检测
		m_stTimeOutCheckNotNeed.add(3903);
		
		//客户端强制下载群云盘列表不进行超时检测
		m_stTimeOutCheckNotNeed.add(9041);
		//查询绑定网络文件夹不需要进行超时判断
		m_stTimeOutCheckNotNeed.add(11001);
		//获取连接信息不用超时检测
		m_stTimeOutCheckNotNeed.add(3901);
		// 判断账号是否存在，不用超时检测
		m_stTimeOutCheckNotNeed.add(4014);
		// 发往coordinator查询oss_url_get
		m_stTimeOutCheckNotNeed.add(11000);
		// 最近会话的歌词链接查询不用超时检测
		m_stTimeOutCheckNotNeed.add(5011);
		// 获取系统头像设置不用做超时检测
		m_stTimeOutCheckNotNeed.add(5028);

		// 用 transid 进行超时包的检测
		m_stTimeOutCheckWithTransId.add(20310);
		//下载文件
		m_stTimeOutCheckWithTransId.add(2020);
		// 创建讨论组
		m_stTimeOutCheckWithTransId.add(3011);
		// 修改讨论组名称
		m_stTimeOutCheckWithTransId.add(3112);
		// 打开语音设置
		m_stTimeOutCheckWithTransId.add(3905);
		// 接收表情历史记录请求开始
		m_stTimeOutCheckWithTransId.add(4019);
		// 获取收藏表情咨询
		m_stTimeOutCheckWithTransId.add(4010);
		// 获取巴枪数据请求
		m_stTimeOutCheckWithTransId.add(8200);
		// 获取最近联系人 请求
		m_stTimeOutCheckWithTransId.add(8029);
		// 获取部门简要列表命令
		m_stTimeOutCheckWithTransId.add(8032);
		// 扩展属性设置
		m_stTimeOutCheckWithTransId.add(8080);
		// 获取组织架构版本请求
		m_stTimeOutCheckWithTransId.add(8017);
		// 获取组织架构人员成员列表
		m_stTimeOutCheckWithTransId.add(8019);
		// 获取组织部门及变更请求
		m_stTimeOutCheckWithTransId.add(8021);
		// 网络文件夹历史记录请求
		m_stTimeOutCheckWithTransId.add(9046);
		// 云盘属性查询
		m_stTimeOutCheckWithTransId.add(9002);
		// 申请share url
		m_stTimeOutCheckWithTransId.add(9003);
		// 查询用户云盘属性
		m_stTimeOutCheckWithTransId.add(9015);
		// 网络文件列表查询 Request
		m_stTimeOutCheckWithTransId.add(9017);
		// 群云盘列表查询
		m_stTimeOutCheckWithTransId.add(9021);
		// 获取文件网呈上传token
		m_stTimeOutCheckWithTransId.add(9029);
		// 获取文件网下载token
		m_stTimeOutCheckWithTransId.add(9032);
		// 扩展信息获取
		m_stTimeOutCheckWithTransId.add(9080);
		// 获取头像经纬度信息命令
		m_stTimeOutCheckWithTransId.add(20004);

		// 获取投票结果TRANSID
		m_stTimeOutCheckWithTransId.add(20002);
		m_stTimeOutCheckWithTransId.add(20121);
		m_stTimeOutCheckWithTransId.add(20102);
		m_stTimeOutCheckWithTransId.add(20103);
		m_stTimeOutCheckWithTransId.add(20231);
		m_stTimeOutCheckWithTransId.add(20202);
		m_stTimeOutCheckWithTransId.add(20203);
		m_stTimeOutCheckWithTransId.add(20305);
		m_stTimeOutCheckWithTransId.add(20105);
		m_stTimeOutCheckWithTransId.add(20205);
		m_stTimeOutCheckWithTransId.add(20391);
		m_stTimeOutCheckWithTransId.add(20320);
		// 修改投票限制类型
		m_stTimeOutCheckWithTransId.add(20110);
		m_stTimeOutCheckWithTransId.add(20112);
		m_stTimeOutCheckWithTransId.add(20210);
		m_stTimeOutCheckWithTransId.add(20212);
		// 查看收藏夹内容
		m_stTimeOutCheckWithTransId.add(8302);

		m_stTimeOutCheckWithTransId.add(8021);
		// 获取群员网络文件
		m_stTimeOutCheckWithTransId.add(8015);
		m_stTimeOutCheckWithTransId.add(9002);
		m_stTimeOutCheckWithTransId.add(9021);
		// 获取首次进入分享文件夹的初始url
		m_stTimeOutCheckWithTransId.add(9005);

		// SINGLE或者有END FLAG标志的
		m_stHasEndFlag.add(2002);
		m_stHasEndFlag.add(2009);
		m_stHasEndFlag.add(2021);
		// 创建讨论组
		m_stHasEndFlag.add(3011);
		// 重设讨论组
		m_stHasEndFlag.add(3012);
		// 修改讨论组名称
		m_stHasEndFlag.add(3112);
		// 接收表情历史记录请求开始
		m_stHasEndFlag.add(4019);
		// 发送表情请求(Coordinator to Client)
		m_stHasEndFlag.add(4015);
		// 获取最近联系人 请求
		m_stHasEndFlag.add(8029);
		// 上传网络文件发起请求包
		m_stHasEndFlag.add(9029);
		m_stHasEndFlag.add(20004);
		// 获取投票结果
		m_stHasEndFlag.add(20121);
		m_stHasEndFlag.add(20231);
		m_stHasEndFlag.add(20102);
		m_stHasEndFlag.add(20202);
		m_stHasEndFlag.add(20305);
		m_stHasEndFlag.add(20205);
		m_stHasEndFlag.add(20105);
		m_stHasEndFlag.add(20391);
		m_stHasEndFlag.add(20112);
		m_stHasEndFlag.add(20212);
	}

	public static enum LOGICSTATUS
	{
		DISCONNECTED, CHECKING, CONNECTING, CONNECTED;
		@Override
		public String toString()
		{
			String result = "Unknow";
			switch (this)
			{
				case DISCONNECTED:
					result = "DISCONNECTED";
					break;
				case CHECKING:
					result = "CHECKING";
					break;
				case CONNECTING:
					result = "CONNECTING";
					break;
				case CONNECTED:
					result = "CONNECTED";
					break;
			}

			return result;
		}
	}

	/**
	 * Reads under the same lock that setLogicStatus writes under.
	 */
	public LOGICSTATUS getLogicStatus()
	{
		synchronized (lock_current_logic_status)
		{
			return this.current_logic_status;
		}
	}
	/**
	 * Empties all four collections at once; pending packets are dropped without being passed to
	 * timeout handling.
	 */
	public void ClearQueues()
	{
		inQueue.clear();
		sendQueue.clear();
		timeoutCheckQueue.clear();
		TimeoutNotifyQueue.clear();
	}
	public void setLogicStatus(LOGICSTATUS aLogicStatus)
	{

		LogFactory.e("DataEngine", "setLogicStatus:" + aLogicStatus.toString());
		// The comparison runs before the lock is taken. For example, going from CONNECTED to
		// DISCONNECTED fires the listener with false, while setting the same status again fires
		// nothing.
		if (this.current_logic_status != aLogicStatus)
		{
			// A listener exception is printed and does not stop the status update.
			try
			{
				evt_OnLoginStatusChange.invoke(aLogicStatus == LOGICSTATUS.CONNECTED);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		synchronized (lock_current_logic_status)
		{
			this.current_logic_status = aLogicStatus;
			if (LOGICSTATUS.DISCONNECTED == aLogicStatus)
				oUnPacker.ClearCombinationCache();
		}
	}

	private static DataEngine			mDataEngine;
	/**
	 * Invoked with one Boolean, which is true only when the new status is CONNECTED.
	 */
	public CCommonDelegate				evt_OnLoginStatusChange					= new CCommonDelegate(new Class[] { Boolean.class });
	private CProtocolUnPacker			oUnPacker								= new CProtocolUnPacker();
	int isSix = 2;
	private Object						lock_current_logic_status				= new Object();
	private Object						lock_getInPacketByCommand				= new Object();

	/**
	 * Volatile, so the unlocked read in setLogicStatus sees the latest write.
	 */
	protected volatile LOGICSTATUS	current_logic_status					= LOGICSTATUS.DISCONNECTED;						// 数据引擎当前逻辑状态

	// 执行发送的包队列
	protected Queue<OutPacket>			sendQueue								= new ConcurrentLinkedQueue<OutPacket>();
	// 从coordinator接收的包队列
	protected Queue<InPacket>			inQueue									= new ConcurrentLinkedQueue<InPacket>();
	// 需要进行超时检测的包队列
	protected Map<Integer, OutPacket>	timeoutCheckQueue						= new ConcurrentHashMap<Integer, OutPacket>();
	// 如果超时，需要通知界面的包队列
	protected Queue<OutPacket>			TimeoutNotifyQueue						= new ConcurrentLinkedQueue<OutPacket>();

	/**
	 * Creates the shared instance lazily; because the method is synchronized, concurrent first
	 * calls get the same object.
	 */
	public static synchronized DataEngine getInstance()
	{
		if (mDataEngine == null)
			mDataEngine = new DataEngine();
		return mDataEngine;
	}

	public Queue<OutPacket> getOutQueue()
	{
		return this.sendQueue;
	}

	/**
	 * If AppService has no instance, the wake-up is skipped and the packet stays queued.
	 */
	public boolean RecvInPackAndNotify(InPacket pack)
	{
		boolean bRet = this.inQueue.add(pack);
		if (bRet)
			if (AppService.getInstance() != null) AppService.getInstance().triggerWorker();
		return bRet;
	}

	/**
	 * Queues only packets whose command needs timeout checks, and does not wake the worker.
	 */
	public void AddTimeoutPack(OutPacket pack)
	{
		if (isTimeoutCheckNeeded(pack))
		{
			TimeoutNotifyQueue.add(pack);
		}
	}

	/**
	 * Queues the packet without the isTimeoutCheckNeeded filter, then wakes the worker.
	 */
	public boolean AddTimeoutOutPackAndNotify(OutPacket pack)
	{
		boolean bRet = TimeoutNotifyQueue.add(pack);
		if (bRet)
			if (AppService.getInstance() != null) AppService.getInstance().triggerWorker();
		return bRet;
	}

	/**
	 * On disconnect, every packet still awaiting a reply is handed to timeout handling.
	 */
	public void handleNetworkDisconn()
	{
		// 将所有等待超时检测的包加入通知队列，以便执行超时处理
		TimeoutNotifyQueue.addAll(timeoutCheckQueue.values());
		timeoutCheckQueue.clear();

		// 将所有需要进行超时处理的待发送包加入通知队列，以便执行超时处理
		OutPacket pack;
		// Drains the whole send queue. Commands listed in m_stTimeOutCheckNotNeed, such as 1001,
		// are discarded rather than reported.
		while ((pack = sendQueue.poll()) != null)
		{
			if (isTimeoutCheckNeeded(pack))
			{
				TimeoutNotifyQueue.add(pack);
			}
		}
		if (AppService.getInstance() != null) AppService.getInstance().triggerWorker();
	}

	public Queue<InPacket> getInQueue()
	{
		return this.inQueue;
	}

	public Map<Integer, OutPacket> getTimeoutCheckQueue()
	{
		return this.timeoutCheckQueue;
	}

	public Queue<OutPacket> getTimeoutNotifyQueue()
	{
		return this.TimeoutNotifyQueue;
	}

	/**
	 * Keys are the header sequence numbers of sent packets.
	 */
	public OutPacket getPacketFromTimeoutCheckQueue(int aSeq)
	{
		return timeoutCheckQueue.get(aSeq);
	}

	public void removePacketFromTimeoutCheckQueue(int aSeq)
	{
		timeoutCheckQueue.remove(aSeq);
	}

	/**
	 * Returns the first queued outgoing packet with this command without removing it, or null if
	 * there is none.
	 */
	public OutPacket getPacketByCommand(int aCommand)
	{
		OutPacket pack = null;
		Iterator<OutPacket> itrSendQueue = sendQueue.iterator();
		while (itrSendQueue.hasNext())
		{
			pack = itrSendQueue.next();
			if (pack.getCommand() == aCommand) return pack;
		}

		return null;
	}

	public void add(OutPacket packet)
	{
		// Command 1001 bumps EngineConst.HEARTBEAT_SEND_COUNT before it is queued.
		if (packet.getCommand() == 1001)
		{
			EngineConst.HEARTBEAT_SEND_COUNT++;
		}
		this.sendQueue.offer(packet);
	}

	public boolean isEmpty()
	{
		return this.sendQueue.isEmpty();
	}

	public OutPacket remove()
	{
		return this.sendQueue.poll();
	}

	public OutPacket retrieves()
	{
		return this.sendQueue.peek();
	}

	/**
	 * Removes and returns the first received packet with this command. The lock serializes this
	 * only with getInPacketByCommandNotRemove, not with code that adds to inQueue.
	 */
	public InPacket getInPacketByCommand(int command)
	{
		synchronized (lock_getInPacketByCommand)
		{
			Iterator<InPacket> itr = this.inQueue.iterator();
			while (itr.hasNext())
			{
				InPacket packet = itr.next();
				if (command == packet.getCommand())
				{
					this.inQueue.remove(packet);
					return packet;
				}
			}
			return null;
		}
	}

	/**
	 * Same search as getInPacketByCommand, but the packet stays in the queue.
	 */
	public InPacket getInPacketByCommandNotRemove(int command)
	{
		synchronized (lock_getInPacketByCommand)
		{
			Iterator<InPacket> itr = this.inQueue.iterator();
			while (itr.hasNext())
			{
				InPacket packet = itr.next();
				if (command == packet.getCommand())
				{
					return packet;
				}
			}
			return null;
		}
	}

	/**
	 * length is passed unchanged to the unpacker; a null result is returned as null with no
	 * timeout or ACK work.
	 */
	public InPacket parseIn(ByteBuffer buf, int length) throws PacketParseException
	{
		// 跳过包头的两字节
		int offset = buf.position()+2;
		
		InPacket ret = oUnPacker.parseIncoming(buf, offset, length);
		if (ret == null)
		{
			ret = null;
		}
		else
		{
			// These three replies only clear the pending entry by their own header sequence; they
			// get no end-flag handling and no ACK.
			if (ret.getCommand() == 1002 || ret.getCommand() == 1016 || ret.getCommand() == 1015)
			{
				removePacketFromTimeoutCheckQueue(ret.get_header_seq());
			}
			else
			{
				// The assert only runs when assertions are enabled, so a packet of another type
				// would fail at the cast.
				assert ret instanceof CommonInPacket;
				CommonInPacket retp = (CommonInPacket) ret;
				// An unfinished multi-part reply keeps its request alive. For example, command
				// 2002 with end flag 0, transId 0 and header sequence 57 adds 1000 to the timeout
				// of entry 57.
				if (this.hasEndFlag(retp) && retp.getEndFlag() != 1)
				{
					// 延长超时时间
					OutPacket pack = null;
					if (retp.getTransId() != 0)
					{
						// A nonzero transId is first mapped to the request's header sequence; a
						// result of 0 or less falls back to the reply's own header sequence.
						Integer headSeq = HeadSequenceUtil.getSequenceFromMap(retp.getTransId());
						if (headSeq > 0)
						{
							// 使用transid匹配的包
							pack = getPacketFromTimeoutCheckQueue(headSeq);
						}
						else
						{
							pack = getPacketFromTimeoutCheckQueue(ret.get_header_seq());
						}
					}
					else
					{
						pack = getPacketFromTimeoutCheckQueue(ret.get_header_seq());
					}
					if (pack != null)
					{
						pack.setTimeout(pack.getTimeout() + 1000L);
					}
				}
				else
				{
					{
						// 清除timeout
						if (retp.getTransId() != 0)
						{
							Integer headSeq = HeadSequenceUtil.getSequenceFromMap(retp.getTransId());
							if (headSeq > 0)
							{
								// 使用transid匹配的包
								if (!this.isTestCommandToIgonre(retp))
								{
									removePacketFromTimeoutCheckQueue(headSeq);
								}
								HeadSequenceUtil.removeSequenceFromMap(retp.getTransId());
							}
							else if (!this.isTestCommandToIgonre(retp))
							{
								removePacketFromTimeoutCheckQueue(ret.get_header_seq());
							}
						}
						else if (!this.isTestCommandToIgonre(retp))
						{
							removePacketFromTimeoutCheckQueue(ret.get_header_seq());
						}
						// 发送ACK申请
						CommonOutPacket outPack = oUnPacker.GenerateAckPack(retp);
						if (outPack != null)
						{
							add(outPack);
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Tracking is the default: any command not in m_stTimeOutCheckNotNeed needs a timeout check.
	 */
	public boolean isTimeoutCheckNeeded(OutPacket aOut)
	{
		return !m_stTimeOutCheckNotNeed.contains(aOut.getCommand());
	}

	public boolean canCheckTimeoutWithTransId(OutPacket aOut)
	{
		return m_stTimeOutCheckWithTransId.contains(aOut.getCommand());
	}

	/**
	 * True when the reply's command is listed as arriving in parts with an end flag.
	 */
	public boolean hasEndFlag(InPacket aOut)
	{
		return m_stHasEndFlag.contains(aOut.getCommand());
	}

	/**
	 * Commands in m_stTestNoResponse leave their pending timeout entry in place when parseIn runs.
	 */
	public boolean isTestCommandToIgonre(InPacket aOut)
	{
		return m_stTestNoResponse.contains(aOut.getCommand());
	}

}
