/*
 * Fetches the session list from the server once, starting from the stored session list counter,
 * and stores the result. DoWork sends the single request in eInit and switches to eUpdating, so
 * later calls do nothing. OnDiffGetSessionList gathers sessions and changed sessions from every
 * reply with a matching seqId. With code 0 or 136, the packet with end flag 1 saves them, stores
 * the new counter, reports through sessionListCallback and finishes. Code 135, other codes, send
 * timeouts, task timeout and cancellation report a result code and end the task.
 */
package com.elretor.task2;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.SessionInfoDto;
import com.elretor.network.inpacket.GetSessionListInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 更新SessionList任务
 */
public class SessionListUpdateTask extends BaseTask
{
	private static String TAG = "CTaskUpdateSessionList";
	
	/**
	 * eInit lasts until the request is sent; in eUpdating DoWork only returns 0.
	 */
	private enum TaskState
	{
		eInit,
		eUpdating
	};

	/**
	 * Both lists gather data across packets and are emptied each time the task reports, so a
	 * second report never repeats old entries.
	 */
	private List sessionList = new ArrayList();
	private List changedSessionList = new ArrayList();
	
	// 任务内部状态量
	private volatile TaskState state = TaskState.eInit;
	/**
	 * Sequence number of the single request; replies and timeouts for other numbers are dropped.
	 */
	private int seqId = 0;

	public SessionListUpdateTask()
	{
		AppLog.logError(TAG, " constructor" );
	}

	public void OnDiffGetSessionList(GetSessionListInPacket pack)
	{
		if (pack.getSeqId() != seqId)
		{
			return;
		}
		try
		{
			int ret = pack.getErrCode();
			AppLog.logError(TAG, "task,OnDiffGetSessionList,ret=" + ret + " endflag=" + pack.getEndFlag());
			// Codes 0 and 136 both carry data; 136 also wipes all stored sessions before the final
			// save.
			if (ret == 0 || ret == 136 )
			{
				if( !pack.getSessionList().isEmpty() )
					sessionList.addAll(pack.getSessionList());
				if( !pack.getChangedSessionList().isEmpty() )
					changedSessionList.addAll(pack.getChangedSessionList());

				if( pack.getEndFlag() == 1 )
				{
					// The wipe runs before persistSessions, so the received list replaces
					// everything stored.
					if( ret == 136 )
					{
						// 返回码为136时先清空本地会话缓存
						resetSessionCache();
					}
					
					// The counter is saved and the callback fires only when saveSessions reports
					// success. The lists are cleared and the task finishes either way.
					if( persistSessions() )
					{
						saveSessionListUc( pack.getSessionListUc() );
						CallbackRegistry.getInstance().
							sessionListCallback.invoke(ret, pack.getSessionListUc(), 
									   sessionList.toArray(new SessionInfoDto[sessionList.size()]), 
									   changedSessionList.toArray(new SessionInfoDto[changedSessionList.size()]));
					}

					sessionList.clear();
					changedSessionList.clear();
					
					setFinishFlag(true);
					Wakeup();
				}
			}
			else if(ret == 135)
			{
				// Code 135 reports what has been gathered, with the packet's counter, and saves
				// nothing.
				try
				{
					CallbackRegistry.getInstance().sessionListCallback.invoke(ret, pack.getSessionListUc(), 
							                           sessionList.toArray(new SessionInfoDto[sessionList.size()]), 
							                           changedSessionList.toArray(new SessionInfoDto[changedSessionList.size()]) );
				}
				catch (Exception e)
				{
					e.printStackTrace();
					assert (false);
				}
				sessionList.clear();
				changedSessionList.clear();
				
				setFinishFlag(true);
				Wakeup();
			}
			else
			{
				// Any other code unbinds, reports counter 0 with the gathered lists, and finishes.
				UnbindEvents();
				CallbackRegistry.getInstance().
						 sessionListCallback.invoke( ret, 0, 
							 sessionList.toArray(new SessionInfoDto[sessionList.size()]),
							 changedSessionList.toArray(new SessionInfoDto[changedSessionList.size()]));
				sessionList.clear();
				changedSessionList.clear();
				setFinishFlag(true);
				Wakeup();
			}
		}
		catch (Exception e)
		{
			// Exceptions are printed; the assert only fires when assertions are enabled.
			e.printStackTrace();
			assert (false);
		}
	}
	
	private void resetSessionCache()
	{
		ChatDataManager.getInstance().deleteAllSessions();
	}
	
	/**
	 * Marks every received session with user list update flag 1 and clears its omit flag before
	 * saving. It then deletes the changed sessions by id after the save, so an id present in both
	 * lists ends up removed. Only the saveSessions result is returned.
	 */
	private boolean persistSessions()
	{
		// 重置省略标记
		for(Object obj : sessionList )
		{
			SessionInfoDto sessionInfoDto = (SessionInfoDto)obj;
			sessionInfoDto.setUserListUpdateFlag(1);
			sessionInfoDto.clearOmitFlag();
		}
		
		// 将会话信息加入到数据库
		boolean bRet = ChatDataManager.getInstance().saveSessions( sessionList );
		
		// 将需要更新的会话删除，成员列表需要重新更新
		List delSessionInfo = new ArrayList();
		for( Object obj : changedSessionList )
		{
			SessionInfoDto sessionInfoDto = (SessionInfoDto)obj;
			delSessionInfo.add( sessionInfoDto.getSessionId() );
		}
		
		ChatDataManager.getInstance().deleteSessions(delSessionInfo);
		return bRet;
	}
	
	private void saveSessionListUc(int nUc)
	{
		ChatDataManager.getInstance().saveSessionListUc(nUc);
	}

	@Override
	public int DoWork()
	{
		AppLog.logError(TAG, "DoWork,nSessionListUc=");

		if (state == TaskState.eInit)
		{
			// The begin time is set one second ahead with a 30 second limit in the base task.
			super.setTaskBeginTime(System.currentTimeMillis() + 1000);
			super.setTimeOutInSeconds(30);

			int nSessionListUc = ChatDataManager.getInstance().getSessionListUc();
			
			// The stored counter tells the server which list version the client already holds.
			seqId = NetFacade.getInstance().requestSessionList(nSessionListUc);
			
			AppLog.logError(TAG, "DoWork,nSessionListUc=" + nSessionListUc );

			// Set right after sending so repeated DoWork calls never resend.
			state = TaskState.eUpdating;

			Yield();
		}
		return 0;
	}

	@Override
	public boolean BindEvents()
	{
		DelegateRegistry.getInstance().diffGetSessionListEvent.addListener(this, "OnDiffGetSessionList");
		DelegateRegistry.getInstance().sendPackTimeOutEvent.addListener(this, "OnSendPackTimeOut");
		return true;
	}

	@Override
	public void UnbindEvents()
	{
		DelegateRegistry.getInstance().diffGetSessionListEvent.removeListener(this);
		DelegateRegistry.getInstance().sendPackTimeOutEvent.removeListener(this);
	}

	public void OnSendPackTimeOut(CommonOutPacket outPkt)
	{
		// Only this task's own request timeout is handled.
		if (outPkt.getSeqId() != seqId)
		{
			return;
		}
		AppLog.logError(TAG, " OnSendPackTimeOut");
		try
		{
			// Reports -1 with whatever was gathered. The finally block finishes and wakes the task
			// even if the callback throws.
			CallbackRegistry.getInstance().
				 sessionListCallback.invoke( -1, 
					  0,
					  sessionList.toArray(new SessionInfoDto[sessionList.size()]),
					  changedSessionList.toArray(new SessionInfoDto[changedSessionList.size()]));
			
			sessionList.clear();
			changedSessionList.clear();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			setFinishFlag(true);
			Wakeup();
		}

	}

	@Override
	public void onTaskCanceled()
	{
		AppLog.logError(TAG, " onTaskCanceled");
		try
		{
			// Unbinds so no reply arrives after cancellation, then reports -3 with no lists.
			UnbindEvents();
			CallbackRegistry.getInstance().
			     sessionListCallback.invoke(-3,
			    	 0,
			    	 null, 
			    	 null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskTimeout()
	{
		// Reports -4 with no lists and counter 0.
		AppLog.logError(TAG, " onTaskTimeout");
		try
		{
			CallbackRegistry.getInstance().
			 sessionListCallback.invoke( -4, 
				  0, 
				  null,
				  null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
