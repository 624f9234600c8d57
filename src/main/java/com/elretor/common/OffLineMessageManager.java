/*
 * Tracks the fetching of offline messages in three categories: single-person, external contact and
 * group chat. For each category it counts request packets sent through CNetFacade, replies
 * received and timeouts. The get... senders send a packet, mark the category ACTIONING, notify the
 * listener on the first packet and then count the send. Code on the receiving side calls the
 * accumulationReceiver... methods once per reply or timeout. When replies plus timeouts reach the
 * sends, the category becomes ACTION_OVER, and controlNotiflyListenerType decides whether to
 * report TYPE_OVER, set the finished flag and reset the counters. All state lives in one lazily
 * created singleton.
 */
package com.elretor.common;

import com.elretor.base.CNetFacade;
import com.elretor.util.LogFactory;

/**
 * 获取所有的脱机消息管理类
 */
public class OffLineMessageManager {
	
	private final static String TAG = "OffLineMessageManager";
	
	/**
	 * Only getInstance sets this, and the constructor is private, so it is non-null whenever an
	 * instance method runs; the synchronized blocks lock on it, which means they lock on the
	 * current object.
	 */
	private static OffLineMessageManager offLineMessageManager;
	
	/**
	 * Send counts, one per category. Each is incremented after the packet goes out and is the
	 * target that replies plus timeouts must reach.
	 */
	private int sendPacktForOfflineSignleMsgCount = 0; 					//发获取单人脱机消息的包数量
	private int sendPacktForOfflineExternalInvitionCount = 0;			//发获取外部联系人脱机消息的包数量
	private int sendPacktForOfflineQgroupCharMsgCount = 0;				//发获取群脱机消息的包数量
	
	/**
	 * Reply counts. A category is complete when its reply count plus its timeout count is at least
	 * its send count.
	 */
	private int receiverPackForOfflineSignleMsgCount = 0;				//单人获取完毕数量
	private int receiverPackForOfflineExternalInvitionCount = 0;		//外部联系人获取完毕数量 
	private int receiverPackForOfflineQgroupCharMsgCount = 0;			//获取群消息获取完毕数量
	
	/**
	 * Timeout counts. A timed-out packet counts toward completion exactly as a reply does, so a
	 * category still ends when some replies never arrive.
	 */
	private int receiverPackForOfflineSignleMsgTimeOutCount = 0;				//单人获取完毕超时数量
	private int receiverPackForOfflineExternalInvitionTimeOutCount = 0;			//外部联系人获取完毕超时数量 
	private int receiverPackForOfflineQgroupCharMsgTimeOutCount = 0;			//获取群消息获取完毕超时数量
	
	//每个profile 里面的数量
	private int offLineSignleMessageCount = 0;			//每一个单人消息摘要里的 offLineCount
	/**
	 * These profile counters are only incremented by the accumulationOffLine... methods and reset
	 * by clear; no completion check reads them.
	 */
	private int offLineExternalInvitionMessageCount = 0;	//每一个外部联系人消息摘要里的 offLineCount
	private int offLineQgroupCharMessageCount = 0;	//每一个群消息摘要里的 offLineCount
	
	
	/**
	 * State per category: 0 before any send in this round, ACTIONING after a send, ACTION_OVER
	 * once replies and timeouts cover all sends.
	 */
	private int actiontypeBySignle = 0;					//是否正在获取单消息  是否被执行用0未开始执行 1正在执行 2完成
	private int actiontypeByExternalInvition = 0; 		//是否正在获取外部联系人消息是否被执行 0未开始执行  1正在执行 2完成
	private int actiontypeByQgroup = 0; 				//是否正在获取群消息是否被执行 0未开始执行  1正在执行 2完成
	/**
	 * May be null, in which case notifications are dropped; clear does not reset it.
	 */
	private OnGetOffLineMessageListener getOffLineMessageListener;  	//获取消息包完成后处理监听
	//发包成功后 改为1,接收是否正在执行，接收收到所有回包后 改为2 代表获取结束
	public static final int ACTIONING = 1,ACTION_OVER = 2;
	
	/**
	 * Set true only when all categories end, and set back to false when a notification finds a
	 * category still ACTIONING or clearAll runs; clear leaves it as is.
	 */
	private boolean isGetOffLineMessageOver = false; //是否获取脱机消息结束
	
	/**
	 * 通知监听的消息类型；三类都获取完毕时为 TYPE_OVER
	 */
	public static final int TYPE_GET_OFFLINE_SIGNLE_MSG = 10,TYPE_GET_OFFLINE_EXTERNAL_INVITION = 11, 				//获取外部联系人脱机消息
		TYPE_GET_OFFLINE_QGROUP_CHAT_MSG = 12, 			//获取组聊天脱机消息
		TYPE_OVER = 13;
	
	/**
     * 获取消息包完成后处理监听
     */
	public interface OnGetOffLineMessageListener{
		//type 为消息类型，actiontype 为执行状态
		public void over(int type,int actiontype);
	}

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private OffLineMessageManager(){
	}

	/**
	 * The class-level lock stops two threads from both seeing null and creating two instances.
	 */
	public static synchronized OffLineMessageManager getInstance(){
		if(offLineMessageManager == null){
			offLineMessageManager = new OffLineMessageManager();
		}
		return offLineMessageManager;
	}
	
	/**
	 * 所有脱机消息是否接收完毕
	 * @return 是否接收完毕
	 */
	public boolean getIsOfflineMsgOver(){
		// Read under the instance lock that controlNotiflyListenerType holds while it writes the
		// flag.
		synchronized(offLineMessageManager){
			return isGetOffLineMessageOver;
		}
	}
	
	/*********************开始 发包*/
	
	/**
	 * 清空所有数据
	 */
	public void clear(){
		// Resets counters and states but keeps the listener and the finished flag, so after an
		// automatic reset on TYPE_OVER, getIsOfflineMsgOver still returns true.
		sendPacktForOfflineSignleMsgCount = 0; 					//发获取单人脱机消息的包数量
		sendPacktForOfflineExternalInvitionCount = 0;			//发获取外部联系人脱机消息的包数量
		sendPacktForOfflineQgroupCharMsgCount = 0;				//发获取群脱机消息的包数量
		
		receiverPackForOfflineSignleMsgCount = 0;				//单人获取完毕数量
		receiverPackForOfflineExternalInvitionCount = 0;		//外部联系人获取完毕数量 
		receiverPackForOfflineQgroupCharMsgCount = 0;			//获取群消息获取完毕数量
		
		receiverPackForOfflineSignleMsgTimeOutCount = 0;				//单人获取完毕超时数量
		receiverPackForOfflineExternalInvitionTimeOutCount = 0;			//外部联系人获取完毕超时数量 
		receiverPackForOfflineQgroupCharMsgTimeOutCount = 0;			//获取群消息获取完毕超时数量
		
		offLineSignleMessageCount = 0;			//每一个单人消息摘要里的 offLineCount
		offLineExternalInvitionMessageCount = 0;	//每一个外部联系人消息摘要里的 offLineCount
		offLineQgroupCharMessageCount = 0;	//每一个群消息摘要里的 offLineCount
		
		actiontypeBySignle = 0;					//是否正在获取单消息  是否被执行用0未开始执行 1正在执行 2完成
		actiontypeByExternalInvition = 0; 		//是否正在获取外部联系人消息是否被执行 0未开始执行  1正在执行 2完成
		actiontypeByQgroup = 0; 				//是否正在获取群消息是否被执行 0未开始执行  1正在执行 2完成
		
		LogFactory.d(TAG, "脱机消息获取-数据已清除");
	}
	
	public void clearAll(){
		clear();
		// The only method besides controlNotiflyListenerType that clears the finished flag, ready
		// for a new fetch round.
		isGetOffLineMessageOver = false;
	}
	
	/**
	 * 进行监听返回
	 * @param type
	 * @param actiontype
	 */
	private void controlNotiflyListenerType(int type,int actiontype){
		// Called by every receive or timeout counter when its category reaches completion; it
		// turns that category's result into the notification the listener sees.
		synchronized(offLineMessageManager){
			// The single category also counts as finished when no single packet was sent this
			// round, but external and group must both have reached ACTION_OVER, so the round
			// cannot end unless both were requested.
			if(getActiontypeByExternalInvition() == OffLineMessageManager.ACTION_OVER 
					&& getActiontypeByQgroup() == OffLineMessageManager.ACTION_OVER
					&& (getActiontypeBySignle() == OffLineMessageManager.ACTION_OVER || sendPacktForOfflineSignleMsgCount == 0)){
				type = OffLineMessageManager.TYPE_OVER;
				isGetOffLineMessageOver = true;
			}
			
			// While any category is still ACTIONING, the listener gets ACTIONING whatever
			// actiontype was passed. Example: group finishes while single still waits, so the
			// listener receives (12, 1).
			if(getActiontypeByExternalInvition() == OffLineMessageManager.ACTIONING 
					|| getActiontypeByQgroup() == OffLineMessageManager.ACTIONING
					|| getActiontypeBySignle() == OffLineMessageManager.ACTIONING){
				notiflyListener(type, OffLineMessageManager.ACTIONING);
				isGetOffLineMessageOver = false;
			}else{
				notiflyListener(type , actiontype);
			}
			
			LogFactory.d(TAG, "getActiontypeByExternalInvition()=" + getActiontypeByExternalInvition()
					+ "\n getActiontypeByQgroup()=" + getActiontypeByQgroup()
					+ "\n getActiontypeBySignle()=" + getActiontypeBySignle()
					+ "\n type= " + type);
			
			LogFactory.d(TAG, toString());
			
			// The reset comes after the notification and the logging, so the logged toString still
			// shows the final counts of the round.
			if(type == TYPE_OVER){
				clear();
			}
		}
	}
	
	public void setOnGetOffLineMessageListener(OnGetOffLineMessageListener getOffLineMessageListener) {
		this.getOffLineMessageListener = getOffLineMessageListener;
	}


	/**
	 * The listener's over runs while this object's lock is held.
	 */
	private void notiflyListener(int type,int actiontype){
		synchronized(offLineMessageManager){
			if(getOffLineMessageListener != null){
				getOffLineMessageListener.over(type,actiontype);
			}
		}
	}
	
	/*****
	 * 获取单人脱机消息
	 *********/
	public void getSignleOfflineMSG(int aFromcid, int aFromuid) {
		// Order matters: the first-packet check reads the send count before it is incremented, so
		// the first call sees 0 and notifies; swapping the steps would skip that notification.
		CNetFacade.GetInst().getSignleOfflineMSG(aFromcid, aFromuid);
		setActiontypeBySignle(OffLineMessageManager.ACTIONING);
		//发出第一个包时通知监听
		if(getSendPacktForOfflineSignleMsgCount() == 0){
			notiflyListener(OffLineMessageManager.TYPE_GET_OFFLINE_SIGNLE_MSG, getActiontypeBySignle());
		}
		accumulationSendPacktForOfflineSignleMsgCount();
		// Logs the profile counter, not the send count.
		LogFactory.d(TAG, "获取单人脱机消息=" +  getOffLineSignleMessageCount());
	}
	
	/** 
	 * 获取外部联系人脱机消息
	 *  
	 */
	public void getOfflineExternalInvition(){
		CNetFacade.GetInst().getOfflineExternalInvition();
		setActiontypeByExternalInvition(OffLineMessageManager.ACTIONING);
		//发出第一个包时通知监听
		if(getSendPacktForOfflineExternalInvitionCount() == 0){
			notiflyListener(OffLineMessageManager.TYPE_GET_OFFLINE_EXTERNAL_INVITION, getActiontypeByExternalInvition());
		}
		accumulationSendPacktForOfflineExternalInvitionCount();
		LogFactory.d(TAG, "获取外部联系人脱机消息=" +  getSendPacktForOfflineExternalInvitionCount());
	}
	
	/** 
	 * 获取Q群脱机消息
	 */
	public void getQGroupOfflineOutPacket(){
		// Sends only; this category has no counters or state here and never affects completion.
		CNetFacade.GetInst().getQGroupOfflineOutPacket();
	}
	
	/**
	 * 获取群组聊天消息
	 */
	public void getOfflineQGroupChatMsgOutPacket(int nGroupId){
		// Unlike the single and external senders, the whole send-and-count sequence here runs
		// under the instance lock.
		synchronized(offLineMessageManager){
			CNetFacade.GetInst().getOfflineQGroupChatMsgOutPacket(nGroupId);
			setActiontypeByQgroup(OffLineMessageManager.ACTIONING);
			//发出第一个包时通知监听
			if(getSendPacktForOfflineQgroupCharMsgCount() == 0){
				notiflyListener(OffLineMessageManager.TYPE_GET_OFFLINE_QGROUP_CHAT_MSG, getActiontypeByQgroup());
			}
			accumulationSendPacktForOfflineQgroupCharMsgCount();
			LogFactory.d(TAG, "获取群脱机消息发包= " +  getSendPacktForOfflineQgroupCharMsgCount());
		}
	}
	

	/**
	 * 获取脱机消息摘要
	 */
	public void getOfflineMSGProfile() {
		LogFactory.d(TAG, "获取脱机摘要");
		// Sends only; counters and states are unchanged.
		CNetFacade.GetInst().getOfflineMSGProfile();
	}
	/*********************结束 发包*/
	
	
	/*
	 * 开始累加运算 发包
	 */
	
	public int getSendPacktForOfflineSignleMsgCount() {
		return sendPacktForOfflineSignleMsgCount;
	}
	
	public void accumulationSendPacktForOfflineSignleMsgCount() {
		this.sendPacktForOfflineSignleMsgCount ++; 
	}

	public int getSendPacktForOfflineExternalInvitionCount() {
		return sendPacktForOfflineExternalInvitionCount;
	}

	public void accumulationSendPacktForOfflineExternalInvitionCount() {
		this.sendPacktForOfflineExternalInvitionCount ++;
	}

	public int getSendPacktForOfflineQgroupCharMsgCount() {
		return sendPacktForOfflineQgroupCharMsgCount;
	}

	public void accumulationSendPacktForOfflineQgroupCharMsgCount() {
		this.sendPacktForOfflineQgroupCharMsgCount ++;
	}

	
	
	/*******开始累加完毕 收包*/
	public int getReceiverPackForOfflineSignleMsgCount() {
		return receiverPackForOfflineSignleMsgCount;
	}

	
	public void accumulationReceiverPackForOfflineSignleMsgCount() {
		this.receiverPackForOfflineSignleMsgCount++;
		//如果信息和回执数量=播出去的信息包数量则代表已拉取完信息
		if((receiverPackForOfflineSignleMsgCount + receiverPackForOfflineSignleMsgTimeOutCount ) >= sendPacktForOfflineSignleMsgCount){
			setActiontypeBySignle(OffLineMessageManager.ACTION_OVER);
			controlNotiflyListenerType(TYPE_GET_OFFLINE_SIGNLE_MSG,OffLineMessageManager.ACTION_OVER);
		}
		LogFactory.d(TAG, "单人收包数量 = "+  receiverPackForOfflineSignleMsgCount);
	}

	public int getReceiverPackForOfflineExternalInvitionCount() {
		return receiverPackForOfflineExternalInvitionCount;
	}

	public void accumulationReceiverPackForOfflineExternalInvitionCount() {
		this.receiverPackForOfflineExternalInvitionCount++;
		//如果信息和回执数量=播出去的信息包数量则代表已拉取完信息
		if((receiverPackForOfflineExternalInvitionCount + receiverPackForOfflineExternalInvitionTimeOutCount ) >= sendPacktForOfflineExternalInvitionCount){
			setActiontypeByExternalInvition(OffLineMessageManager.ACTION_OVER);
			controlNotiflyListenerType(TYPE_GET_OFFLINE_EXTERNAL_INVITION,OffLineMessageManager.ACTION_OVER);
		}
		LogFactory.d(TAG, "外部联系人收包数量 = "+  receiverPackForOfflineExternalInvitionCount);
	}

	public int getReceiverPackForOfflineQgroupCharMsgCount() {
		return receiverPackForOfflineQgroupCharMsgCount;
	}

	public void accumulationReceiverPackForOfflineQgroupCharMsgCount() {
		this.receiverPackForOfflineQgroupCharMsgCount++;
		LogFactory.d(TAG, "群收包数量 = "+  receiverPackForOfflineQgroupCharMsgCount);
		//如果信息和回执数量=播出去的信息包数量则代表已拉取完信息
		if((receiverPackForOfflineQgroupCharMsgCount + receiverPackForOfflineQgroupCharMsgTimeOutCount ) >= sendPacktForOfflineQgroupCharMsgCount){
			setActiontypeByQgroup(OffLineMessageManager.ACTION_OVER);
			controlNotiflyListenerType(TYPE_GET_OFFLINE_QGROUP_CHAT_MSG,OffLineMessageManager.ACTION_OVER);
		}
	}
	//超时
	public int getReceiverPackForOfflineSignleMsgTimeOutCount() {
		return receiverPackForOfflineSignleMsgTimeOutCount;
	}

	public void accumulationReceiverPackForOfflineSignleMsgTimeOutCount() {
		// A timeout runs the same completion check as a reply, so either kind of result can be the
		// last one.
		this.receiverPackForOfflineSignleMsgTimeOutCount++;
		LogFactory.d(TAG, "单人收包超时数量 = "+  receiverPackForOfflineSignleMsgTimeOutCount);
		//如果信息和回执数量=播出去的信息包数量则代表已拉取完信息
		if((receiverPackForOfflineSignleMsgTimeOutCount + receiverPackForOfflineSignleMsgCount ) >= sendPacktForOfflineSignleMsgCount){
			setActiontypeBySignle(OffLineMessageManager.ACTION_OVER);
			controlNotiflyListenerType(TYPE_GET_OFFLINE_SIGNLE_MSG,OffLineMessageManager.ACTION_OVER);
		}
	}

	public int getReceiverPackForOfflineExternalInvitionTimeOutCount() {
		return receiverPackForOfflineExternalInvitionTimeOutCount;
	}


	public void accumulationReceiverPackForOfflineExternalInvitionTimeOutCount() {
		this.receiverPackForOfflineExternalInvitionTimeOutCount++;
		LogFactory.d(TAG, "外部联系人收包超时数量 = "+  receiverPackForOfflineExternalInvitionTimeOutCount);
		//如果信息和回执数量=播出去的信息包数量则代表已拉取完信息
		if((receiverPackForOfflineExternalInvitionTimeOutCount + receiverPackForOfflineExternalInvitionCount ) >= sendPacktForOfflineExternalInvitionCount){
			setActiontypeByExternalInvition(OffLineMessageManager.ACTION_OVER);
			controlNotiflyListenerType(TYPE_GET_OFFLINE_EXTERNAL_INVITION,OffLineMessageManager.ACTION_OVER);
		}
	}


	public int getReceiverPackForOfflineQgroupCharMsgTimeOutCount() {
		return receiverPackForOfflineQgroupCharMsgTimeOutCount;
	}


	public void accumulationReceiverPackForOfflineQgroupCharMsgTimeOutCount() {
		this.receiverPackForOfflineQgroupCharMsgTimeOutCount++;
		LogFactory.d(TAG, "群收包超时数量 = "+  receiverPackForOfflineQgroupCharMsgTimeOutCount);
		//如果信息和回执数量=播出去的信息包数量则代表已拉取完信息
		if((receiverPackForOfflineQgroupCharMsgCount + receiverPackForOfflineQgroupCharMsgTimeOutCount ) >= sendPacktForOfflineQgroupCharMsgCount){
			setActiontypeByQgroup(OffLineMessageManager.ACTION_OVER);
			controlNotiflyListenerType(TYPE_GET_OFFLINE_QGROUP_CHAT_MSG,OffLineMessageManager.ACTION_OVER);
		}
	}
	
	
	
	
	public int getOffLineSignleMessageCount() {
		return offLineSignleMessageCount;
	}

	/**
	 * Only touches the profile counter; it triggers no notification.
	 */
	public void accumulationOffLineSignleMessageCount() {
		this.offLineSignleMessageCount ++;
	}

	public int getOffLineExternalInvitionMessageCount() {
		return offLineExternalInvitionMessageCount;
	}

	public void accumulationOffLineExternalInvitionMessageCount() {
		this.offLineExternalInvitionMessageCount ++;
	}

	public int getOffLineQgroupCharMessageCount() {
		return offLineQgroupCharMessageCount;
	}

	/**
	 * Same as the other profile counters, for group chat.
	 */
	public void accumulationOffLineQgroupCharMessageCount1() {
		this.offLineQgroupCharMessageCount ++;
	}

	public int getActiontypeBySignle() {
		return actiontypeBySignle;
	}


	/**
	 * Setters change the state without notifying the listener; notifications come only from the
	 * senders and controlNotiflyListenerType.
	 */
	public void setActiontypeBySignle(int actiontypeBySignle) {
		this.actiontypeBySignle = actiontypeBySignle;
	}


	public int getActiontypeByExternalInvition() {
		return actiontypeByExternalInvition;
	}


	public void setActiontypeByExternalInvition(int actiontypeByExternalInvition) {
		this.actiontypeByExternalInvition = actiontypeByExternalInvition;
	}


	public int getActiontypeByQgroup() {
		return actiontypeByQgroup;
	}


	public void setActiontypeByQgroup(int actiontypeByQgroup) {
		this.actiontypeByQgroup = actiontypeByQgroup;
	}

	@Override
	public String toString() {
		// Logged by controlNotiflyListenerType after each completion, before any reset.
		return "OffLineMessageManager [sendPacktForOfflineSignleMsgCount="
				+ sendPacktForOfflineSignleMsgCount
				+ ", sendPacktForOfflineExternalInvitionCount="
				+ sendPacktForOfflineExternalInvitionCount
				+ ", sendPacktForOfflineQgroupCharMsgCount="
				+ sendPacktForOfflineQgroupCharMsgCount
				+ ", receiverPackForOfflineSignleMsgCount="
				+ receiverPackForOfflineSignleMsgCount
				+ ", receiverPackForOfflineExternalInvitionCount="
				+ receiverPackForOfflineExternalInvitionCount
				+ ", receiverPackForOfflineQgroupCharMsgCount="
				+ receiverPackForOfflineQgroupCharMsgCount
				+ ", receiverPackForOfflineSignleMsgTimeOutCount="
				+ receiverPackForOfflineSignleMsgTimeOutCount
				+ ", receiverPackForOfflineExternalInvitionTimeOutCount="
				+ receiverPackForOfflineExternalInvitionTimeOutCount
				+ ", receiverPackForOfflineQgroupCharMsgTimeOutCount="
				+ receiverPackForOfflineQgroupCharMsgTimeOutCount
				+ ", offLineSignleMessageCount=" + offLineSignleMessageCount
				+ ", offLineExternalInvitionMessageCount="
				+ offLineExternalInvitionMessageCount
				+ ", offLineQgroupCharMessageCount="
				+ offLineQgroupCharMessageCount + ", actiontypeBySignle="
				+ actiontypeBySignle + ", actiontypeByExternalInvition="
				+ actiontypeByExternalInvition + ", actiontypeByQgroup="
				+ actiontypeByQgroup + ", getOffLineMessageListener="
				+ getOffLineMessageListener + "]";
	}
	
}
