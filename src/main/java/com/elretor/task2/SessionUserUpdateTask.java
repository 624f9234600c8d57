/*
 * Pulls one session's user list from the server page by page and stores it locally, following the
 * same steps as the group member task. DoWork sends a request in state 1 and waits while
 * requesting is true. onDiffGetSessionUserList gathers each matching reply and, on the packet with
 * end flag 1, saves everything in one transaction, updates the counters and reports result 21
 * through sessionUserListCallback. A page with fewer than 100 users sets state 2, and the next
 * DoWork then reports 24 and finishes. Only this packet's code 136 or an empty session clears the
 * stored users before saving. Error codes 98, 135 and 183, send timeouts, task timeout and
 * cancellation report a code through notifySessionError.
 */
package com.elretor.task2;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserInfoDto;
import com.elretor.network.inpacket.DiffGetSessionUserListInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 更新会话任务
 */
public class SessionUserUpdateTask extends BaseTask
{
    // 每次需要更新的会话对象
	private int sessionId;

	/**
	 * Sequence number of the latest request; replies and timeouts with other numbers are ignored.
	 */
	private int seqId;

	/**
	 * 任务内部状态量
	 */
	private int state = 1;
	
	/**
	 * True while a request is outstanding; DoWork returns at once until the end packet clears it.
	 * Being volatile, the handler's write is visible to DoWork.
	 */
	private volatile boolean requesting = false;
	
	/**
	 * Gathered across all packets of the task and never cleared, so each end packet saves and
	 * reports everything so far.
	 */
	private List userList = new ArrayList();
	private List memberList = new ArrayList();
    private List pendingUsers = new ArrayList(); 
    /**
     * Set when both stored counters are 0; it makes the end packet clear stored users first.
     */
    private boolean emptySession = false;
	
	/**
	 * Must be set before the task runs; every request and save uses sessionId.
	 */
	public void setSessionId( int nSessionId )
	{
		sessionId = nSessionId;
	}
	
	@Override
	public boolean BindEvents()
	{
		// Handlers are registered by method name, so these strings must match the methods below.
		DelegateRegistry.getInstance().diffGetSessionUserListEvent.addListener(
				this, "onDiffGetSessionUserList");
		DelegateRegistry.getInstance().sendPackTimeOutEvent.addListener(
				this, "onSendPackTimeOut");
		return super.BindEvents();
	}

	/**
	 * @brief 解绑底层网络返回通知
	 */
	@Override
	public void UnbindEvents() {
		DelegateRegistry.getInstance().diffGetSessionUserListEvent.removeListener(this);
		DelegateRegistry.getInstance().sendPackTimeOutEvent.removeListener(this);
		super.UnbindEvents();
	}

	@Override
	public int DoWork() {
		if( requesting )
			return 0;
		
		switch( state )
		{
		case 1: //步骤一，发送拉取会话成员的请求
			// Each request sets the begin time one second ahead and a 30 second limit in the base
			// task.
			super.setTaskBeginTime(System.currentTimeMillis() + 1000);
			super.setTimeOutInSeconds(30);

			try {
				AppLog.logDebug("CTaskUpdateSessionUserInfo", "更新成员列表sessionId = " + sessionId);
				SessionInfoDto dto = ChatDataManager.getInstance().getSessionInfo(sessionId);

				// 使用当前指定会话的最新Uid作为服务器更新的Uid
				int nCurrentSessionMaxUid = ChatDataManager.getInstance().getSessionUpdateUid(sessionId);
				
				// 如果客户端和服务器端都为0则认为是空会话
				if( dto.getClientUserListUc() == 0 && dto.getSerUserListUc() == 0 )
				{
					emptySession = true;
					// Request from uid 0; emptySession makes the end packet clear stored users
					// before saving.
					nCurrentSessionMaxUid = 0;
				}
				
				// Pages of 100 users, the same size the end packet compares against.
				seqId = NetFacade.getInstance().requestSessionUserList(sessionId, dto.getClientUserListUc(), dto.getSerUserListUc(), nCurrentSessionMaxUid, 100 );
				AppLog.logDebug("CTaskUpdateSessionUserInfo", "curMaxUid=" + nCurrentSessionMaxUid + " dto.getClientUserListUc() = "+dto.getClientUserListUc()+" dto.getSerUserListUc()"+dto.getSerUserListUc());
				requesting = true;
				state = 1;
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.logDebug("CTaskUpdateSessionUserInfo", "更新失败 sessionId = " + sessionId);
				notifySessionError( 23 );
				setFinishFlag(true);
				break;
			}
			break;
		// Reached after a short final page; the completion code 24 is reported here rather than in
		// the reply handler.
		case 2:
			AppLog.logDebug("CTaskUpdateSessionUserInfo", "更新完成 sessionId = "+sessionId);

			notifySessionError( 24 );
			
			setFinishFlag(true);
			break;
		}
		return 0;
	}
	
	public void onSendPackTimeOut(CommonOutPacket outPkt)
	{
		if (outPkt.getSeqId() != seqId)
			return;
		AppLog.logDebug("CTaskUpdateSessionUserInfo", "更新失败 sessionId = " + sessionId);
		notifySessionError( 23 );
		setFinishFlag(true);
	}
	
	private void notifySessionError(int nErrType)
	{
		try {
			CallbackRegistry.getInstance().sessionUserListCallback.invoke(nErrType, null, null, sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onDiffGetSessionUserList(DiffGetSessionUserListInPacket pack)
	{
		if (pack.getSeqId() != seqId)
			return;
		
		// Codes 98, 135 and 183 save nothing and end the task: 98 reports 23, the other two report
		// 22.
		if( pack.getErrCode() == 98 )
		{
			state = 2;
			notifySessionError( 23 );
			setFinishFlag(true);
		}
		else if( pack.getErrCode() == 135 )
		{
			state = 2;
			notifySessionError( 22 );
			setFinishFlag(true);
		}
		else if( pack.getErrCode() == 183 )
		{
			state = 2;
			notifySessionError( 22 );
			setFinishFlag(true);
		}
		else 
		{
			if( pack.getErrCode() == 182 || pack.getErrCode() != 136 )
			{
			}
			
			userList.addAll( pack.getUserList() );
			memberList.addAll( pack.getMemberList() );
			
			AppLog.logDebug("CTaskUpdateSessionUserInfo", "updatedtos=" + userList.size());

			if( pack.getEndFlag() == 1 )
			{
				try
				{
					ChatDataManager.getInstance().beginTransaction();
					// Unlike the group task, only the end packet's own code is checked, so a 136
					// on an earlier page does not clear stored users.
					if( pack.getErrCode() == 136 || emptySession )
					{
						// 清除上一次所有的成员信息
						ChatDataManager.getInstance().deleteSessionUsers(pack.getSessionId());
						ChatDataManager.getInstance().setSessionUserListUc(0, 0, sessionId);
					}
					
					ChatDataManager.getInstance().saveSessionUserList(userList);
					ChatDataManager.getInstance().saveSessionMemberList(memberList);

					int nCurrentMaxUid = ChatDataManager.getInstance().getSessionMaxUid(sessionId);
					// If the packet's max uid does not exceed the stored max uid, both counters
					// take the packet's value. Otherwise only the server counter does. For
					// example, packet max 300 against stored 300 sets both.
					if( pack.getMaxUid() <= nCurrentMaxUid )
					{
						ChatDataManager.getInstance().setSessionUserListUc( pack.getUserListUc(),
									           pack.getUserListUc(),
									           sessionId );
					}
					else
					{
						ChatDataManager.getInstance().setSessionSerUserListUc(pack.getUserListUc(), sessionId);
					}

					// 小于100个元素，说明已经发送完
					if( pack.getUserCount() < 100 )
					{
						// A short page makes the next DoWork report 24 and finish; a full page of
						// 100 leaves state 1 and another request follows.
						state = 2;
					}

					ChatDataManager.getInstance().commitTransaction();

					// Result 21 is sent only after the commit succeeds, with every user and member
					// gathered so far.
					CallbackRegistry.getInstance().sessionUserListCallback.invoke(
							21,
							 userList.toArray(new UserInfoDto[userList.size()]),
							 memberList.toArray(new UserInfoDto[memberList.size()]), sessionId);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					setFinishFlag(true);
					// Rolls back the deletes, saves and counter changes of this end packet, then
					// reports 23.
					ChatDataManager.getInstance().rollbackTransaction();
					AppLog.logDebug("CTaskUpdateSessionUserInfo", "更新失败 sessionId = " + sessionId);
					notifySessionError( 23 );
				}
				// Cleared after every end packet, so DoWork can send the next request or finish.
				requesting = false;
			}
		}
		
	}
	@Override
	public void onTaskTimeout() {
		try {
			// Unbinds before reporting -4 so late replies are not handled.
			UnbindEvents();
			notifySessionError(-4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTaskCanceled() {
		try {
			UnbindEvents();
			// Unbinds before reporting -3 so late replies are not handled.
			notifySessionError(-3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
