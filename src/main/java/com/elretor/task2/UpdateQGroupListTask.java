/*
 * Brings the locally stored group list up to date by requesting the changes since the stored list
 * version (qGroupListUc). DoWork sends one 20121 request with that version and yields.
 * OnGetGroupListResult then collects added and removed groups from every packet that matches
 * transId. On the end flag it saves and deletes them, stores the new version, fires
 * updateGroupListEvent, finishes and calls Wakeup. A send timeout reports -1 with whatever was
 * collected, cancellation reports -3 and a task timeout reports -4.
 */
package com.elretor.task2;

import com.elretor.database.ChatDataManager;
import com.elretor.message.model.QGroupInfoItem;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.inpacket.DiffGetQgroupListInPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 更新群列表任务
public class UpdateQGroupListTask extends BaseTask {
	
	static public String TAG = "CTaskUpdateQGroupList";

	/**
	 * Accumulate across packets of one reply and are cleared whenever a result is reported.
	 */
	private List groups = new ArrayList();
	private List removedGroups = new ArrayList();

	private final int initCode=0,runCode=1,doneCode=2;
	/**
	 * Sequence id returned by sendIntRequest20121; only replies and timeouts carrying it are
	 * handled.
	 */
	private int transId=0;
	private int qGroupListUc=-1;
	private QGroupUpdateState state = QGroupUpdateState.eUpdate;
	
	public UpdateQGroupListTask(){
		super();
		// Fixed guid prefix passed to the base task.
		super.setTaskGuid("CTaskUpdateQGroupList_");

	}

	public void setState(QGroupUpdateState state) {
        this.state = state;
    }

	@Override
	public int DoWork() {
	    // Unlike in the department task, eClearAndUpdate clears nothing here; it only falls
	    // through to a normal update, and local groups are cleared only when the server answers
	    // 136.
	    if (state == QGroupUpdateState.eClearAndUpdate) {
            state = QGroupUpdateState.eUpdate;
        }

	    if (state == QGroupUpdateState.eUpdate) {
            // The clock starts one second ahead and allows 30 seconds for the reply.
            super.setTaskBeginTime(System.currentTimeMillis() + 1000L);
            super.setTimeOutInSeconds(30L);

            qGroupListUc = ChatDataManager.getInstance().getQGroupListUc();

            AppLog.logError(TAG, "DoWork,qGroupListUc=" + qGroupListUc);
            transId = NetFacade.getInstance().sendIntRequest20121(qGroupListUc);

            // Paired with Wakeup() in the send-timeout and result handlers when they finish the
            // task.
            Yield();

        }
        return 0;
   }
	private void saveQGroupUc(int uc) {
        ChatDataManager.getInstance().saveQGroupListUc(uc);
    }

	public void OnSendPackTimeOut(CommonOutPacket callee) {
        // Reports -1 with the groups collected so far; finishing and waking happen in finally, so
        // they also occur if a listener throws.
        if(callee.getSeqId()==transId){
			try {
            	CallbackRegistry.getInstance().updateGroupListEvent.invoke(Integer.valueOf(-1),
                        groups.toArray(new QGroupInfoItem[groups.size()]),
                        removedGroups.toArray(new QGroupInfoItem[removedGroups.size()]));
				groups.clear();
				removedGroups.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                setFinishFlag(true);
                Wakeup();
            }
        }
    }

	@Override
	public boolean BindEvents() {
		 // The contains checks keep a repeated BindEvents from registering the same handler twice.
		 if(!DelegateRegistry.getInstance().groupListEvent.contains(this)){
				DelegateRegistry.getInstance().groupListEvent.add(this, "OnGetGroupListResult");
	        }
		 if(!DelegateRegistry.getInstance().sendPackTimeoutEvent.contains(this)){ 
	        	DelegateRegistry.getInstance().sendPackTimeoutEvent.add(this, "OnSendPackTimeOut");
	        }
			return true;
		}

	@Override
	public void UnbindEvents() {
		DelegateRegistry.getInstance().groupListEvent.remove(this);
		DelegateRegistry.getInstance().sendPackTimeoutEvent.remove(this);
	}

	public void OnGetGroupListResult(DiffGetQgroupListInPacket inPacket) {
	    if (inPacket.getTransId() == transId) {
            try {
                int ret = inPacket.getResult();
                AppLog.logError(TAG, "task,OnGetGroupListResult,ret=" + ret+" endflag="+inPacket.getEndFlag()+", transId:"+inPacket.getTransId());
                // Any result other than 0 or 136 is passed to listeners as it is, with the
                // collected lists, and ends the task; 135 differs only in its logging and the
                // assert on listener failure.
                if (ret != 0&&ret!=136) {
                    if (ret == 135) {
                        try {
                            AppLog.logDebug(TAG,
                                    "task invoke manager,uc no change...");
                            CallbackRegistry.getInstance().updateGroupListEvent.invoke(new Integer(ret),
                                    groups.toArray(new QGroupInfoItem[groups.size()]),
                                    removedGroups.toArray(new QGroupInfoItem[removedGroups.size()]));
                        } catch (Exception e) {
                            e.printStackTrace();
                            assert (false);
                        }
                        groups.clear();
                        removedGroups.clear();
                        setFinishFlag(true);
                        Wakeup();
                    } else {
                        AppLog.logError(TAG, "task invoke manager,else...");
                        CallbackRegistry.getInstance().updateGroupListEvent.invoke(new Integer(ret),
                                groups.toArray(new QGroupInfoItem[groups.size()]),
                                removedGroups.toArray(new QGroupInfoItem[removedGroups.size()]));
                        groups.clear();
                        removedGroups.clear();
                        setFinishFlag(true);
                        Wakeup();
                    }
                } else {
                    // Packets without the end flag only append data and leave the task waiting for
                    // more.
                    if(!inPacket.getGroups().isEmpty())
                        groups.addAll(inPacket.getGroups());
                    if(!inPacket.getRemovedGroups().isEmpty())
                        removedGroups.addAll(inPacket.getRemovedGroups());
                    if (inPacket.getEndFlag() == 1) {
                        // 136 clears every stored group first, so the collected groups replace the
                        // local list rather than merging into it.
                        if(ret==136){
                            ChatDataManager.getInstance().clearQGroups();
                        }

                        Iterator i = groups.iterator();
                        while (i.hasNext()) {
                            // Each received group is given state 1 and has updateFlags called
                            // before saving.
                            QGroupInfoItem item = (QGroupInfoItem) i.next();
                            item.setState(1);
                            item.updateFlags();
                        }
                        ChatDataManager.getInstance().saveQGroups(groups);
                        ChatDataManager.getInstance().deleteQGroups(removedGroups);
                        i=removedGroups.iterator();
                        QGroupInfoItem item=null;
                        // Besides the group rows, each removed group's own data is deleted by its
                        // group id.
                        while (i.hasNext()) {
                            item = (QGroupInfoItem) i.next();
                            ChatDataManager.getInstance().deleteQGroupData(item.getGroupId());
                        }
                        // The new version is stored before listeners run, so the next DoWork
                        // requests changes from it.
                        saveQGroupUc(inPacket.getGroupListUc());
                        try {
                            AppLog.logError(TAG,"task invoke manager,now...");
                            CallbackRegistry.getInstance().updateGroupListEvent.invoke(new Integer(ret),
                                    groups.toArray(new QGroupInfoItem[groups.size()]),
                                    removedGroups.toArray(new QGroupInfoItem[removedGroups.size()]));
                        } catch (Exception e) {
                        	e.printStackTrace();
                            assert(false);
                        }
                        groups.clear();
                        removedGroups.clear();
                        setFinishFlag(true);
                        Wakeup();
                    }
                }
            } catch (Exception ex) {
                // An exception is only logged; the task is not finished here and stays bound until
                // it times out or is cancelled.
                ex.printStackTrace();
                AppLog.logError(TAG, "OnGetGroupListResult,EXCEPTION=" + ex);
                assert(false);
            }
        }
	}

	@Override
	public void onTaskCanceled() {
		try {
            // Unbinding first stops late replies from being handled; listeners receive -3 with
            // null arrays.
            UnbindEvents();
			CallbackRegistry.getInstance().updateGroupListEvent.invoke(Integer.valueOf(-3),
	                null,
	                null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
    public void onTaskTimeout() {
		try {
			// Same as cancellation, but reports -4.
			UnbindEvents();			
            CallbackRegistry.getInstance().updateGroupListEvent.invoke(Integer.valueOf(-4),
                    null,
                    null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * DoWork treats both values as a plain update.
	 */
	public enum QGroupUpdateState{
		eUpdate,
		eClearAndUpdate
	};
	
}
