/*
 * Pulls one group's member list from the server page by page and stores it locally. DoWork, called
 * repeatedly by the base task, sends one request in state 1 and then returns at once while
 * requesting is true. onDiffGetQGroupUserList gathers the users and members of each reply with a
 * matching seqId. On the packet with end flag 1 it saves them in one transaction, updates the
 * stored counters and reports them through qGroupUserListCallback. A page with fewer than 100
 * users moves state to 2 and reports result 24. A full page lets the next DoWork send another
 * request. Send timeouts, task timeout, cancellation and error codes 98, 135 and 163 report a
 * result code and end the task.
 */
package com.elretor.task2;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.module.group.GroupMemberInfo;
import com.elretor.network.inpacket.DiffGetQGroupUserListInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 更新群成员任务
 */
public class GroupUserUpdateTask extends BaseTask
{
	// 每次需要更新的群对象的id
	private int groupId;

	/**
	 * Sequence number of the latest request; replies and send timeouts carrying any other number
	 * are ignored.
	 */
	private int seqId = 0;
	private final String taskTag = "CTaskUpdateQGroupUserInfo";

	/**
	 * 任务内部状态量
	 */
	private int state = 1;
	
	/**
	 * True from sending a request until its end packet is handled, so only one request is
	 * outstanding. Being volatile, a write made in the reply handler is visible to DoWork.
	 */
	private volatile boolean requesting = false;
	
	/**
	 * Both lists grow across every packet of the task and are not cleared here, so each end packet
	 * saves and reports everything gathered so far.
	 */
	private List userList = new ArrayList();
	private List memberList = new ArrayList();
	
	/**
	 * Set when both stored counters are 0; the request then starts from uid 0 and the end packet
	 * clears the stored members before saving.
	 */
	private boolean emptyGroup = false;
	
	/**
	 * True once a packet with error code 136 arrives. The end packet then deletes the stored
	 * members inside its transaction.
	 */
	private boolean resetMembers = false;
	
	/**
	 * @brief 设置更新的群对象的id号
	 */
	public void setGroupId(int nGroupId)
	{
		// Must be set before the task runs, since DoWork and every handler read groupId.
		groupId = nGroupId;
	}
	
	@Override
	public boolean BindEvents()
	{
		// Handlers are registered by method name, so these strings must match the public methods
		// below.
		DelegateRegistry.getInstance().diffGetQGroupUserListEvent.addListener(this, "onDiffGetQGroupUserList");
		DelegateRegistry.getInstance().sendPackTimeOutEvent.addListener(this, "onSendPackTimeOut");
		return super.BindEvents();
	}

	/**
	 * @brief 解绑底层网络返回通知
	 */
	@Override
	public void UnbindEvents()
	{
		DelegateRegistry.getInstance().diffGetQGroupUserListEvent.removeListener(this);
		DelegateRegistry.getInstance().sendPackTimeOutEvent.removeListener(this);
		super.UnbindEvents();
	}

	@Override
	public int DoWork() {
		if( requesting )
			return 0;
		
		switch( state )
		{
		case 1: //步骤一，发送拉取群成员的请求
			// Each request sets the begin time one second ahead and a 30 second limit in the base
			// task.
			super.setTaskBeginTime(System.currentTimeMillis() + 1000L);
			super.setTimeOutInSeconds(30);

			try {
				QGroupInfoDto dto = ChatDataManager.getInstance().getQGroupInfo( groupId );
				
				// 使用当前指定群的最新Uid作为服务器更新的Uid
				int nCurrentGroupMaxUid = ChatDataManager.getInstance().getQGroupUpdateUid(groupId);
				AppLog.logError(taskTag, "GetQGroupUser,curMaxUid=" + nCurrentGroupMaxUid + " groupId=" + groupId + " client uc=" + dto.getClientUserListUc() +" srv uc=" + dto.getSerUserListUc());
				if( dto.getClientUserListUc() == 0 && dto.getSerUserListUc() == 0 )
				{
					emptyGroup = true;
					nCurrentGroupMaxUid = 0;
				}
				
				// Asks for pages of 100 users; the same 100 is the threshold the end packet uses
				// to decide whether another page follows.
				seqId = NetFacade.getInstance().requestQGroupUserList(groupId, dto.getClientUserListUc(), dto.getSerUserListUc(), nCurrentGroupMaxUid, 100);
				requesting = true;
				
				state = 1;
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.logDebug(taskTag, "更新失败  groupId=" + groupId);
				setFinishFlag(true);

				sendErrorResult( 23, -1 );
				break;
			}

			break;

		// Reached after a short final page or an error code has set state 2.
		case 2:
			setFinishFlag(true);
			AppLog.logDebug(taskTag, "更新完成 groupId=" + groupId);
			break;
		}
		
		return 0;
	}
	
	public void onSendPackTimeOut(CommonOutPacket outPkt)
	{
		// Only the timeout of this task's own request counts.
		if (outPkt.getSeqId() != seqId)
			return;

		AppLog.logDebug(taskTag, "更新失败 groupId=" + groupId);

		setFinishFlag(true);
		sendErrorResult( 23, -1 );
	}
	
	/**
	 * Reports only a code and a uid value, with no lists; it also carries the completion code 24.
	 * Callback exceptions are printed and swallowed.
	 */
	private void sendErrorResult(int nErrType, int nGroupUc)
	{
		AppLog.logError("getQGroupUser", "sendErrType,errType=" + nErrType );
		try {
			CallbackRegistry.getInstance().qGroupUserListCallback.invoke(nErrType, null, null, groupId, nGroupUc );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onDiffGetQGroupUserList(DiffGetQGroupUserListInPacket pack)
	{
		if (pack.getSeqId() != seqId)
			return;

		AppLog.logError("getQGroupUser", "onDiffGetQGroupUserList,pack.getErrCode()=" + pack.getErrCode() );
		
		// Codes 98, 135 and 163 save nothing and end the task: 98 reports 23, the other two report
		// 22.
		if( pack.getErrCode() == 98 )
		{
			state = 2;
			sendErrorResult( 23, -1 );
			setFinishFlag(true);
		}
		else if( pack.getErrCode() == 135 )
		{
			state = 2;
			sendErrorResult( 22, -1 );
			setFinishFlag(true);
		}
		else if( pack.getErrCode() == 163 )
		{
			state = 2;
			sendErrorResult( 22, -1 );
			setFinishFlag(true);
		}
		else 
		{
			// Remembered across packets, so a 136 on any page still makes the end packet clear the
			// stored members.
			if( pack.getErrCode() != 162 && pack.getErrCode() == 136 )
			{
				resetMembers = true;
			}
			
			userList.addAll( pack.getUserList() );
			memberList.addAll( pack.getMemberList() );
			
			// 如果收到的是结束标识
			if( pack.getEndFlag() == 1 )
			{
				try
				{
					// Delete, save and counter updates share one transaction, so a failure at any
					// step rolls all of them back.
					ChatDataManager.getInstance().beginTransaction();
					if( pack.getErrCode() == 136 || emptyGroup || resetMembers )
					{
						// 清除上一次所有的成员信息
						ChatDataManager.getInstance().deleteQGroupUsers(pack.getGroupId());
						
						ChatDataManager.getInstance().setQGroupUserListUc( 0, 0, groupId);
					}
					
					ChatDataManager.getInstance().saveQGroupUserList(userList);
					ChatDataManager.getInstance().saveQGroupMemberList(memberList);
					int nCurrentMaxUid = ChatDataManager.getInstance().getQGroupMaxUid(groupId);
					// If the packet's max uid does not exceed the stored max uid after saving,
					// both counters take the packet's value. Otherwise only the server counter
					// does. For example, packet max 500 against stored 480 updates only the server
					// counter.
					if( pack.getMaxUid() <= nCurrentMaxUid )
					{
						ChatDataManager.getInstance().setQGroupUserListUc(pack.getUserListUc(),
								              pack.getUserListUc(),
								              groupId );
					}
					else
					{
						ChatDataManager.getInstance().setQGroupSerUserListUc(pack.getUserListUc(), groupId);
					}

					ChatDataManager.getInstance().commitTransaction();
					// Result 21 carries all gathered users and members and the packet's max uid.
					// It is sent before the completion result 24.
					CallbackRegistry.getInstance().qGroupUserListCallback.invoke(  21, 
								 userList.toArray(new GroupMemberInfo[userList.size()]),
								 memberList.toArray(new GroupMemberInfo[memberList.size()]),
								 groupId,
								 pack.getMaxUid() );

					// 小于100个元素，说明已经发送完
					if( pack.getUserCount() < 100 )
					{
						// A page of exactly 100 users leaves state at 1, so DoWork requests again.
						// With 37 users, state becomes 2 and the next DoWork finishes the task.
						state = 2;
						sendErrorResult( 24, pack.getMaxUid() );
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					setFinishFlag(true);
					AppLog.logDebug(taskTag, "更新失败 groupId=" + groupId);
					// On failure nothing from this page is kept; the finish flag is set and result
					// 23 is reported.
					ChatDataManager.getInstance().rollbackTransaction();
					sendErrorResult( 23, -1 );
				}
				
				// Cleared after every end packet, saved or failed, so DoWork can act again.
				requesting = false;
			}
		}
	}

	@Override
	public void onTaskTimeout() {
		try {
			UnbindEvents();
			sendErrorResult( -4, -1 );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTaskCanceled() {
		// Unbinds first so late replies are not handled, then reports -3.
		try {
			UnbindEvents();
			sendErrorResult( -3, -1 );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
