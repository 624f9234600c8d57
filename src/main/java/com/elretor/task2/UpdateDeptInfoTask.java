/*
 * Fetches one department's details from the server and stores them locally. DoWork sends the
 * department id and type and records the transaction id. onGetDeptInfo collects the lists from
 * each matching reply until a packet with end flag 1 arrives. It then writes the department, its
 * sub-lists, contacts and user info in one database transaction and reports a CorpInfoBundle with
 * code 4 through evtOnUpdateDeptInfo. A request timeout reports code 5, cancellation -3 and task
 * timeout -4, and every outcome unbinds both delegates.
 */
package com.elretor.task2;

import com.elretor.common.TransferStatus;
import com.elretor.common.corp.CorpInfoBundle;
import com.elretor.common.corp.PendingTaskHolder;
import com.elretor.database.ChatDataManager;
import com.elretor.db.entity.Dept;
import com.elretor.message.model.MsgRoute;
import com.elretor.dto.UserBaseInfo;
import com.elretor.network.inpacket.DeptInfoInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UpdateDeptInfoTask extends BaseTask
{
	private int transId;
	
	/**
	 * Both notify helpers do nothing while this is null or holds no task.
	 */
	private PendingTaskHolder taskHolder;
	
	// 部门
	private List deptList = new ArrayList();
	
	private List memberList = new ArrayList();
	
	private List contacts = new ArrayList();
	
	private List deptIds = new ArrayList();
	// userInfo
	private List userInfos = new ArrayList();
	
	/**
	 * extraList and removedList are filled only when ServerConfig.isOverseasEnv() is false;
	 * otherwise they stay empty through the whole save.
	 */
	private List extraList = new ArrayList();
	
	private List removedList  = new ArrayList();
	
	private int sourceId;
	
	private int deptId;
	
	private int deptType;
	
	public UpdateDeptInfoTask(int deptId,int deptType)
	{
		this.deptId = deptId;
		this.deptType = deptType;
	}
	
	
	public int DoWork()
	{
		transId = NetFacade.getInstance().sendPairRequest20004(deptId, deptType);
		this.setFinishFlag(true);
		
		return 0;
	}
	
	public void UnbindEvents()
	{
		DelegateRegistry.getInstance().delegate28.unbind(this);
		DelegateRegistry.getInstance().delegate27.unbind(this);
	}
	
	public boolean BindEvents()
	{
		DelegateRegistry.getInstance().delegate28.bind(this, "onGetDeptInfo");
		DelegateRegistry.getInstance().delegate27.bind(this, "onSendPackTimeOut");
		
		return false;
	}
	
	public void onGetDeptInfo(DeptInfoInPacket packet)
	{
		// Replies to other requests on the shared delegate are ignored; matching ones accumulate
		// until the end flag.
		if(packet.getTransId() == transId)
		{
			deptList.addAll(packet.getSecondaryDepts());
			memberList.addAll(packet.getPrimaryDepts());
			contacts.addAll(packet.getSecondaryUsers());
			deptIds.addAll(packet.getPrimaryUsers());
			userInfos.addAll(packet.getAllInfos());
			if(!ServerConfig.isOverseasEnv())
			{
				extraList.addAll(packet.getPrimaryMembers());
				removedList.addAll(packet.getSecondaryMembers());	
			}
			if(packet.getEndFlag() == 1)
			{
				try
				{
					Dept dept = packet.getDeptInfo();
					// Everything up to commitTransaction is one transaction; an exception rolls it
					// back and reports code 5.
					ChatDataManager.getInstance().beginTransaction();
					Dept storedDept = ChatDataManager.getInstance().getDept(dept.getCompanyId(),dept.getDeptId());
					// The department is updated when a row exists for its company and dept id, and
					// inserted otherwise.
					if(storedDept != null)
					{
						ChatDataManager.getInstance().updateDept(dept);
					}else
					{
						ChatDataManager.getInstance().insertDept(dept);
					}
					
					ChatDataManager.getInstance().saveDepts(deptList);
					ChatDataManager.getInstance().saveMembers(memberList);
					// The returned map is read with Integer keys 0 and 1: key 0 holds changed
					// departments that are forwarded at once, and key 1 holds local changes used
					// to filter removedList.
					Map changedDepts = ChatDataManager.getInstance().updateUsers(deptIds);
					notifyDeptList((List) changedDepts.get(0));
					
					// drop entries already reported as changed locally
					List localChangedList = (List) changedDepts.get(1);
					// Removes every removedList entry whose receiver id equals a local change; for
					// example, local ids {7} against removed ids {7, 9} forward only 9.
					// Objects.equals also matches two null ids.
					for(Iterator it1 = localChangedList.iterator();it1.hasNext();)
					{
						MsgRoute localChanged = (MsgRoute)it1.next();
						Iterator it2 = removedList.iterator();
						for(;it2.hasNext();)
						{
							MsgRoute remoteChanged = (MsgRoute)it2.next();
							if(Objects.equals(localChanged.getReceiverId(), remoteChanged.getReceiverId()))
							{
								it2.remove();							
							}
						}
					}
					
					notifyDeptList(removedList);
					
					ChatDataManager.getInstance().insertContacts(contacts);
					
					for(Iterator it = contacts.iterator();it.hasNext();)
					{
						MsgRoute m = (MsgRoute)it.next();
						// Each new contact cancels any pending work for its receiver id in the
						// held task before it is stored.
						notifyContact(m);
						ChatDataManager.getInstance().insertContact(m);
					}		
					
					for(Iterator it = userInfos.iterator();it.hasNext();)
					{
						UserBaseInfo u = (UserBaseInfo)it.next();
						ChatDataManager.getInstance().insertUserInfo(u);
					}
					
					// save extras
					saveContacts(extraList);
					
					ChatDataManager.getInstance().updateDeptState(dept.getDeptId().intValue(), dept.getUserCount().intValue(), sourceId);
										
					List dts = new ArrayList();
					for(Iterator it = deptList.iterator();it.hasNext();)
					{
						Dept d1 = (Dept)it.next();
						// Each saved sub-department gets a TransferStatus with -1 and the current
						// sourceId; these are written in one batch, and an empty batch is skipped.
						TransferStatus t = new TransferStatus(d1.getDeptId().intValue(), -1, sourceId);
						dts.add(t);
					}
					
					if(dts.size() > 0)
					{
						ChatDataManager.getInstance().insertTransferStatuses(dts);
						dts.clear();
					}
					
					ChatDataManager.getInstance().commitTransaction();
					
					// Fires only after the commit; if it throws, the catch below still calls
					// rollbackTransaction and reports code 5.
					CallbackRegistry.getInstance().evtOnUpdateDeptInfo.invoke(new Object[] {buildResult(4,packet.getDeptInfo())});
					
					this.UnbindEvents();
					
					AppLog.logDebug("CTaskSingleUpdateDeptInfo", "单个部门拉取 部门id ="+dept.getDeptId()+" 部门名称 = "+dept.getName());
					
				}catch(Exception ex)
				{
					ex.printStackTrace();
					ChatDataManager.getInstance().rollbackTransaction();
					this.UnbindEvents();
					sendResult(createStatusResult(5));
				}
			}
		}
	}
	
	public void dispose()
	{
		
	}
	
	private CorpInfoBundle buildResult(int mode,Dept dept)
	{
		// Packs every accumulated list into one bundle, together with the given code and the
		// department from the final packet.
		CorpInfoBundle b = new CorpInfoBundle();
		b.setCode(mode);
		b.setDepts(this.memberList);
		b.setMembers(this.deptList);
		b.setStaffs(this.contacts);
		b.setRemoved(this.userInfos);
		b.setAdmins(this.deptIds);
		b.setInvited(this.removedList);
		b.setPending(this.extraList);
		b.setCorpInfo(dept);
		return b;
	}
	
	private void saveContacts(List contacts)
	{
		ChatDataManager.getInstance().insertContacts(contacts);
	}
	
	private void notifyDeptList(List depts)
	{
		// Forwards the batch only when a holder with a task is present.
		if(taskHolder != null && taskHolder.getTask() != null)
		{
			taskHolder.getTask().submitBatch(depts);
		}
	}
	
	private void notifyContact(MsgRoute m)
	{
		if(taskHolder != null && taskHolder.getTask() != null)
		{
			taskHolder.getTask().cancelPending(m.getReceiverId().intValue());
		}
	}
	
	private void sendResult(CorpInfoBundle b)
	{
		// Callback failures are printed and swallowed, so the unbind-and-report paths that call
		// this always complete.
		try
		{
			CallbackRegistry.getInstance().evtOnUpdateDeptInfo.invoke(new Object[] {b});
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private CorpInfoBundle createStatusResult(int code)
	{
		// A bundle carrying only a status code; this class uses 5, -3 and -4.
		CorpInfoBundle b = new CorpInfoBundle();
		b.setCode(code);
		return b;
	}

	public void onSendPackTimeOut(CommonOutPacket packet)
	{
		// Only this task's own request timing out is reported, as code 5.
		if(packet.getTransId() == transId)
		{
			this.UnbindEvents();
			sendResult(createStatusResult(5));
		}
	}
	
	@Override
	public void onTaskCanceled()
	{
		this.UnbindEvents();
		this.sendResult(createStatusResult(-3));
	}
	
	@Override
	public void onTaskTimeout()
	{
		this.UnbindEvents();
		sendResult(createStatusResult(-4));
	}
}
