/*
 * Keeps one lazily created, shared set of packet queues for the HTTP proxy channel. Outgoing
 * packets go into the send queue through add and come out through remove. timeoutCheckQueue maps
 * header sequence numbers to sent packets that await a reply; callers fill it through
 * getTimeoutCheckQueue, and httpproxyParseIn removes an entry once a reply with that sequence is
 * parsed. On disconnect, waiting and unsent packets move to the timeout-notify queue. AppService's
 * HTTP worker is triggered after received or timed-out packets are queued. The getters return the
 * live queues, so callers change this shared state directly.
 */
package com.elretor.dataengine;

import com.elretor.global.AppService;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.InPacket;
import com.elretor.network.packages.OutPacket;
import com.elretor.network.packages.PacketParseException;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HttpproxyDataEngine {

	private CProtocolUnPacker oUnPacker = null;
	private static HttpproxyDataEngine mDataEngine = null;

	protected Queue<OutPacket> httpproxySendQueue = new ConcurrentLinkedQueue<OutPacket>();
	protected Queue<InPacket> httpproxyInQueue = new ConcurrentLinkedQueue<InPacket>();
	protected Map<Integer, OutPacket> timeoutCheckQueue = new ConcurrentHashMap<Integer, OutPacket>();
	protected Queue<OutPacket> TimeoutNotifyQueue = new ConcurrentLinkedQueue<OutPacket>();

	/**
	 * Commands for which canCheckTimeoutWithTransId returns true.
	 */
	private static Set<Integer> m_stTimeOutCheckWithTransId = new HashSet<Integer>();


	/**
	 * Commands for which isTimeoutCheckNeeded returns false; these packets get no timeout
	 * notification on disconnect.
	 */
	private static Set<Integer> m_stTimeOutCheckNotNeed = new HashSet<Integer>();

	static {
		m_stTimeOutCheckNotNeed
				.add(0);
	}


	static {
		m_stTimeOutCheckWithTransId
				.add(31000);
		m_stTimeOutCheckWithTransId
				.add(31001);
		m_stTimeOutCheckWithTransId.add(40000);
	}


	private HttpproxyDataEngine() {
		oUnPacker = new CProtocolUnPacker();
	}


	/**
	 * Synchronized so that concurrent first calls cannot each build a separate instance and
	 * unpacker.
	 */
	public synchronized static HttpproxyDataEngine getInstance() {

		if (null == mDataEngine)
			mDataEngine = new HttpproxyDataEngine();

		return mDataEngine;
	}

	public void ClearQueues() {
		httpproxySendQueue.clear();
		httpproxyInQueue.clear();
		timeoutCheckQueue.clear();
		TimeoutNotifyQueue.clear();
	}

	public Queue<OutPacket> getHttproxyOutQueue() {
		return httpproxySendQueue;
	}

	public Queue<InPacket> getHttpproxyInQueue() {
		return httpproxyInQueue;
	}

	public Map<Integer, OutPacket> getTimeoutCheckQueue() {
		return timeoutCheckQueue;
	}

	/**
	 * Returns the queue's add result, and triggers the worker only when the add succeeded.
	 * AppService may not exist yet, in which case the packet just waits in the queue.
	 */
	public boolean RecvInPackAndNotify(InPacket pack) {

		boolean bRet = httpproxyInQueue.add(pack);
		if (bRet) {
			if (AppService.getInstance() != null) AppService.getInstance().triggerHttpWorker();
			LogFactory.d("http"," 收到的包加入 httpproxyInQueue调用 AppService.getService().NotifyHttpTask() 唤醒CHttpRunnable");
		}
		return bRet;
	}

	public Queue<OutPacket> getTimeoutNotifyQueue() {
		return TimeoutNotifyQueue;
	}

	public void AddTimeoutPack(OutPacket pack) {
		TimeoutNotifyQueue.add(pack);
	}

	public boolean isTimeoutCheckNeeded(OutPacket aOut) {
		return !m_stTimeOutCheckNotNeed.contains(aOut.getCommand());
	}

	public boolean AddTimeoutOutPackAndNotify(OutPacket pack) {
		boolean bRet = TimeoutNotifyQueue.add(pack);
		if (bRet) {
			if (AppService.getInstance() != null) AppService.getInstance().triggerHttpWorker();
		}
		return bRet;
	}

	/**
	 * The waiting packets are copied into the notify queue before the map is cleared, so none are
	 * lost between the two steps. Unsent packets are drained by poll; a command-0 packet is
	 * dropped rather than reported.
	 */
	public void handleNetworkDisconn() {
		TimeoutNotifyQueue.addAll(timeoutCheckQueue.values());
		timeoutCheckQueue.clear();

		OutPacket pack;
		while ((pack = httpproxySendQueue.poll()) != null) {
			if (isTimeoutCheckNeeded(pack))
				TimeoutNotifyQueue.add(pack);
		}

		if (AppService.getInstance() != null) AppService.getInstance().triggerHttpWorker();
	}

	public void removePacketFromTimeoutCheckQueue(int aSeq) {
		timeoutCheckQueue.remove(aSeq);
	}

	/**
	 * Returns the first match in send order without removing it, or null if none matches.
	 */
	public OutPacket getPacketByCommand(int aCommand) {
		OutPacket packet;
		for (Iterator<OutPacket> itrSendQueue = httpproxySendQueue.iterator(); itrSendQueue
				.hasNext();) {
			packet = itrSendQueue.next();
			if (packet.getCommand() == aCommand)
				return packet;
		}
		return null;
	}

	public void add(OutPacket packet) {
		// Only command-0 packets increase this shared counter.
		if (packet.getCommand() == 0)
			EngineConst.HTTPPROXY_HEARTBEAT_SEND_COUNT++;
		httpproxySendQueue.offer(packet);
	}

	public boolean isEmpty() {
		return httpproxySendQueue.isEmpty();
	}

	public OutPacket remove() {
		return httpproxySendQueue.poll();
	}

	public boolean canCheckTimeoutWithTransId(OutPacket aOut) {
		return m_stTimeOutCheckWithTransId.contains(aOut.getCommand());
	}




	public InPacket httpproxyParseIn(ByteBuffer buf, int length)
			throws PacketParseException {
		LogFactory.d("http","httpproxyParseIn 解包开始");
		int offset = buf.position() + 4; // skip the leading 4 bytes
		// A parsed reply clears its sequence from timeoutCheckQueue, so a later disconnect does
		// not report it as timed out. A null result leaves the map untouched.
		InPacket ret = oUnPacker.parseHttproxyIncoming(buf, offset, length);
		if (ret == null)
			ret = null;
		else
			this.removePacketFromTimeoutCheckQueue(ret.get_header_seq());
		return ret;
	}

}
