/*
 * Fetches the group list from the server as a diff against the update counter kept in storage.
 * Changes may arrive over several reply packets, so updated and deleted groups are collected until
 * a packet with end flag 1 arrives, and only then written to storage. DoWork reads the counter,
 * sends the request, keeps its transaction id and yields. OnGetGroupListResult and
 * OnSendPackTimeOut are bound in BindEvents and act only on packets with that id. Each ending path
 * reports through evt_OnUpdateGroupList with a result code and the collected arrays, then ends the
 * task; cancellation reports -3 and task timeout reports -4, both with null arrays.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.db.entity.QGroupInfoDbItem;
import com.elretor.db.sql.IMOStorage;
import com.elretor.network.brandnewPackages.inpak.DiffGetQgroupListInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CTaskUpdateQGroupList extends CBaseTask {

	public static String TAG = "CTaskUpdateQGroupList";
	/**
	 * Groups gathered across reply packets until the end flag arrives, then saved and reported;
	 * emptied after each report.
	 */
	private List<QGroupInfoDbItem> m_isUpdateGroups = new ArrayList<>();
	private List<QGroupInfoDbItem> m_isDeleteGroups = new ArrayList<>();

	private final int GROUP_OPER_TYPE_UPDATE = 0;
	private final int GROUP_OPER_TYPE_ADD = 1;
	private final int GROUP_OPER_TYPE_DELETE = 2;

	/**
	 * Transaction id of the request sent by DoWork; both handlers ignore packets carrying any
	 * other id, so replies meant for other tasks pass through untouched.
	 */
	private int m_nTransId = 0;

	public  enum  eMode{
		eUpdate,
		eClearAndUpdate
	}

	/**
	 * Counter read from storage just before the request; stays -1 until DoWork runs.
	 */
	private int qGroupListUc = -1;

	private eMode m_mode = eMode.eUpdate;
	
	public CTaskUpdateQGroupList() {
		super.setTaskGuid("CTaskUpdateQGroupList_");
	}
	
	public void SetMode(eMode md)
	{
		m_mode = md;
	}

	@Override
	public int DoWork() {
		// eClearAndUpdate is turned into eUpdate here, so both modes send the same request. Stored
		// groups are wiped only when the reply carries code 136.
		if(m_mode == eMode.eClearAndUpdate)
		{
			m_mode = eMode.eUpdate;
		}
		if(m_mode == eMode.eUpdate)
		{
			// 启动超时时间
			super.setTaskBeginTime(System.currentTimeMillis() + 1000L);
			super.setTimeOutInSeconds(30L);
			qGroupListUc = IMOStorage.getInstance().getGroupListUc();
			LogFactory.e(TAG, "DoWork,qGroupListUc="
					+ qGroupListUc);
			m_nTransId = CNetFacade.GetInst().sendGetQgroupList(
					qGroupListUc);
			// Yields after sending; the handlers below set the finish flag and call Wakeup once a
			// reply or timeout ends the exchange.
			Yield();
		}

		return 0;
	}

	private void SaveUcToDb(final int uc) {
		IMOStorage.getInstance().updateGroupListUc(uc);
	}

	/**
	 * The hasBind checks stop a repeated call from binding the handlers twice. Handlers are bound
	 * by method name as strings, so renaming OnGetGroupListResult or OnSendPackTimeOut breaks
	 * delivery.
	 */
	@Override
	public boolean BindEvents() {
		// 绑定list
		if (!CEventContainer.GetInst().evt_OnDiffGetGroupList
				.hasBind(this))
			CEventContainer.GetInst().evt_OnDiffGetGroupList.Bind(
					this, "OnGetGroupListResult");
		// 绑定超时
		if (!CEventContainer.GetInst().evt_OnSendPackTimeout
				.hasBind(this))
			CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(
					this, "OnSendPackTimeOut");
		return true;
	}

	@Override
	public void UnbindEvents() {
		CEventContainer.GetInst().evt_OnDiffGetGroupList.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}

	public void OnSendPackTimeOut(CommonOutPacket pack) {
		// Reacts only to the timeout of this task's own request and reports -1 with whatever was
		// collected so far; the finally block ends the task even if the report throws.
		if (pack.getTransId() == m_nTransId)
			try {
				CLogicEvtContainer.GetInst().evt_OnUpdateGroupList
						.invoke(-1, m_isUpdateGroups
								.toArray(new QGroupInfoDbItem[m_isUpdateGroups
										.size()]), m_isDeleteGroups
								.toArray(new QGroupInfoDbItem[m_isDeleteGroups
										.size()]));
				m_isUpdateGroups.clear();
				m_isDeleteGroups.clear();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			finally {
					setFinishFlag(true);
					Wakeup();
				}
		}


	public void OnGetGroupListResult(DiffGetQgroupListInPacket pack) {
		if (pack.getTransId() == m_nTransId) {
			try {
				// 读取网络包
				int ret = pack.getErrCode();
				LogFactory.e(TAG, "task,OnGetGroupListResult,ret="
						+ ret + " endflag=" + pack.getEndFlag() + ", transId:"+ pack.getTransId());
				// Codes 0 and 136 both carry data, and 136 also wipes all stored groups before the
				// collected ones are saved; any other code goes to the error branch below.
				if (ret == 0 || ret == 136) {

					if (!pack.getUpdateGroups().isEmpty())
						m_isUpdateGroups.addAll(pack.getUpdateGroups());
					if (!pack.getDeleteGroups().isEmpty())
						m_isDeleteGroups.addAll(pack.getDeleteGroups());
					// Earlier packets only extend the lists and the task keeps waiting. Example:
					// three packets with end flags 0, 0, 1 give a single save and a single report
					// covering all three.
					if (pack.getEndFlag() == 1) {


						if(ret == 136)
						{
							IMOStorage.getInstance().deleteAllQGroupInfo();
						}
						for (QGroupInfoDbItem seg : m_isUpdateGroups) {
							// Collected groups are marked valid before saving.
							seg.setValid(1);
						}
						IMOStorage.getInstance().addGroupList(m_isUpdateGroups);
						// Each deleted group also loses its recent messages, with one storage call
						// per group id.
						IMOStorage.getInstance().deleteGroupList(m_isDeleteGroups);
						for (QGroupInfoDbItem item : m_isDeleteGroups) {
							IMOStorage.getInstance().deleteRecentQGroupMsg(item.getGroupId());
						}
						// The counter is saved only after the data is written, so the next DoWork
						// diffs from this reply's counter.
						SaveUcToDb(pack.getQGroupUC());
						try {
							LogFactory.e(TAG, "task invoke manager,now...");
							CLogicEvtContainer.GetInst().evt_OnUpdateGroupList
									.invoke(Integer.valueOf(ret), m_isUpdateGroups
											.toArray(new QGroupInfoDbItem[m_isUpdateGroups
													.size()]), m_isDeleteGroups
											.toArray(new QGroupInfoDbItem[m_isDeleteGroups
													.size()]));
						} catch (Exception e) {
							e.printStackTrace();
							assert false;
						}
						m_isUpdateGroups.clear();
						m_isDeleteGroups.clear();
						setFinishFlag(true);
						Wakeup();
					}
				} else {
					// 出错
					if (ret == 135) {
						try {
							LogFactory.d(TAG, "task invoke manager,uc no change...");
							CLogicEvtContainer.GetInst().evt_OnUpdateGroupList
									.invoke(Integer.valueOf(ret), m_isUpdateGroups
											.toArray(new QGroupInfoDbItem[m_isUpdateGroups
													.size()]), m_isDeleteGroups
											.toArray(new QGroupInfoDbItem[m_isDeleteGroups
													.size()]));
						} catch (Exception e) {
							e.printStackTrace();
							assert false;
						}
						m_isUpdateGroups.clear();
						m_isDeleteGroups.clear();
						setFinishFlag(true);
						Wakeup();
					} else {
						LogFactory.e(TAG, "task invoke manager,else...");
						CLogicEvtContainer.GetInst().evt_OnUpdateGroupList
								.invoke(Integer.valueOf(ret), m_isUpdateGroups
										.toArray(new QGroupInfoDbItem[m_isUpdateGroups
												.size()]), m_isDeleteGroups
										.toArray(new QGroupInfoDbItem[m_isDeleteGroups
												.size()]));
						m_isUpdateGroups.clear();
						m_isDeleteGroups.clear();
						setFinishFlag(true);
						Wakeup();
					}

				}
			} catch (Exception e) {
				// Any exception while handling the reply, including a storage failure, is reported
				// as -1; the finally block still ends the task if that report throws too.
				e.printStackTrace();
				LogFactory.e(TAG, "OnGetGroupListResult,EXCEPTION="+e);
				try {
					CLogicEvtContainer.GetInst().evt_OnUpdateGroupList
							.invoke(-1, m_isUpdateGroups
									.toArray(new QGroupInfoDbItem[m_isUpdateGroups
											.size()]), m_isDeleteGroups
									.toArray(new QGroupInfoDbItem[m_isDeleteGroups
											.size()]));
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					m_isUpdateGroups.clear();
					m_isDeleteGroups.clear();
					setFinishFlag(true);
					Wakeup();
				}
				assert false;
			}
		}
	}
	
	@Override
	public void onTaskCanceled() {
		try {
			UnbindEvents();
			// Reports -3 for cancellation, passing null rather than empty arrays.
			CLogicEvtContainer.GetInst().evt_OnUpdateGroupList.invoke(
					-3, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskTimeout() {
		try {
			UnbindEvents();
			// Reports -4 for the timeout armed in DoWork, again with null arrays.
			CLogicEvtContainer.GetInst().evt_OnUpdateGroupList.invoke(
					-4, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
