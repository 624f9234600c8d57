/*
 * Keeps the stored collect-contact set in step with the server, keyed by a version number. DoWork
 * sends the stored version and marks the task finished, so replies are handled only through the
 * bound onSynCollectContact. That handler may receive several packets and accumulates their lists
 * until one arrives with end flag 1. The final packet applies deletions, then additions, in one
 * database transaction, stores the packet's flag as the new version and reports the outcome to the
 * collect-contact manager before unbinding.
 */
package com.elretor.task2;

import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.module.contact.CollectContactInfo;
import com.elretor.network.inpacket.MemberListInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.ExceptionLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectContactsTask extends BaseTask
{
	/**
	 * Filled from each data packet's pending list and written to storage only when the end packet
	 * arrives.
	 */
	private List contactsToAdd = new ArrayList();
	
	/**
	 * Filled from each data packet's active list; its entries are removed from storage by target
	 * id and type.
	 */
	private List contactsToDelete = new ArrayList();
	
	private int transId;
	
	public CollectContactsTask()
	{
		this.setTaskGuid("CTaskUpdateCollectContacts");
	}
	
	public boolean BindEvents()
	{
		DelegateRegistry.getInstance().delegate125.bind(this, "onSynCollectContact");
		DelegateRegistry.getInstance().delegate27.bind(this, "onSendPackTimeOut");
		return super.BindEvents();
	}
	
	public void UnbindEvents()
	{
		super.UnbindEvents();
		DelegateRegistry.getInstance().delegate125.unbind(this);
		DelegateRegistry.getInstance().delegate27.unbind(this);
	}
	
	public int DoWork()
	{
		// The stored version is sent with the request, and the task is flagged finished at once;
		// the reply arrives later through the bound delegate.
		int version = IMOApp.getInstance().getCollectContactManager().getVersion();
		transId = NetFacade.getInstance().sendIntRequest31102(version);
		this.setFinishFlag(true);
		
		return 0;
	}
	
	public void onSynCollectContact(MemberListInPacket packet)
	{
		// Results 0 and 136 both carry data; 136 also clears every stored collect contact first,
		// so the stored set is rebuilt from the accumulated lists.
		if(packet.getResult() == 0 || packet.getResult() == 136)
		{
			contactsToAdd.addAll(packet.getPendingList());
			contactsToDelete.addAll(packet.getActiveList());
			
			// Packets without end flag 1 only accumulate; nothing is written and the task stays
			// bound.
			if(packet.getEndFlag() == 1)
			{
				ChatDataManager.getInstance().beginTransaction();
				boolean saved = false;
				
				try
				{
					if(packet.getResult() == 136)
					{
						// Each store call signals failure by returning false; throwing turns that
						// into the rollback below, undoing every earlier step of this transaction.
						if(!ChatDataManager.getInstance().deleteAllCollectContact())
							throw new Exception("deleteAllCollectContact Err");
					}
					
					ChatDataManager.getInstance().deleteCollectContactGarbage();
					
					if(!ChatDataManager.getInstance().deleteAllDeleteCacheCollect())
						throw new Exception("deleteAllDeleteCacheCollect Err");
				
					// 删除取消的
					for(Iterator it = contactsToDelete.iterator();it.hasNext();)
					{
						// Deletions run before additions, so an entry present in both lists ends
						// up stored.
						CollectContactInfo c = (CollectContactInfo)it.next();
						if(!ChatDataManager.getInstance().deleteCollectContactByIdAndType(c.getTargetId(), c.getType()))
							throw new Exception("deleteCollectContactByIdAndType Err Id="+c.getTargetId()+" type ="+c.getType());
					}
			
					// 保存新的
					for(Iterator it = contactsToAdd.iterator();it.hasNext();)
					{
						CollectContactInfo c = (CollectContactInfo)it.next();
						if(!ChatDataManager.getInstance().addCollectContact(c.getTargetId(), c.getType()))
							throw new Exception("addCollectContact Err Id="+c.getTargetId()+" type ="+c.getType());
					}
					
					// The packet's flag becomes the version DoWork sends next time, and it is set
					// only after every delete and add has succeeded.
					IMOApp.getInstance().getCollectContactManager().setVersion((long) packet.getFlag());
			
					ChatDataManager.getInstance().commitTransaction();
					saved = true;
					
				}catch(Exception ex)
				{
					ExceptionLogger.logException(ex);
					ChatDataManager.getInstance().rollbackTransaction();
				}
				
				// Reported as succeeded after a commit and as failed after a rollback.
				IMOApp.getInstance().getCollectContactManager().onSyncFinished(saved, true);
				
				this.UnbindEvents();
			}
		}else if(packet.getResult() == 135)
		{
			// Result 135 reports success with false as the second argument; any other result
			// reports failure with true.
			IMOApp.getInstance().getCollectContactManager().onSyncFinished(true, false);
			this.UnbindEvents();
		}else
		{
			IMOApp.getInstance().getCollectContactManager().onSyncFinished(false, true);
			this.UnbindEvents();
		}
	}
	
	public void onSendPackTimeOut(CommonOutPacket packet)
	{
		// Only this task's own request timing out unbinds it; onSyncFinished is not called on this
		// path.
		if(transId == packet.getTransId())
		{
			this.UnbindEvents();
		}
	}
	
	public void dispose()
	{
		
	}
}
