/*
 * Fetches the session list as a diff against the session counter kept in storage. Added, updated
 * and deleted sessions are gathered over one or more reply packets and saved when the packet with
 * end flag 1 arrives. DoWork sends the request once, moving from eInit to eUpdating, and yields.
 * OnDiffGetSessionList and OnSendPackTimeOut are bound by name in BindEvents and act only on the
 * matching transaction id. Each ending reports through evt_OnGetSessionList with a code, a counter
 * and the collected arrays, then clears the lists, sets the finish flag and wakes the task.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.network.brandnewPackages.inpak.DiffGetSessionListInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CTaskUpdateSessionList extends CBaseTask {
	private static String TAG = "CTaskUpdateSessionList";
	private List<SessionInfoDto> m_lsSessionsToAddOrUpdate = new ArrayList<SessionInfoDto>();
	private List<SessionInfoDto> m_lsSessionsToDelete = new ArrayList<SessionInfoDto>();

	private enum eUpState {
		eInit, eUpdating
	}

	/**
	 * Set to eUpdating by the first DoWork call, so later calls send nothing more.
	 */
	private volatile eUpState m_state = eUpState.eInit;
	private int m_nTransId = 0;


	public CTaskUpdateSessionList() {
	LogFactory.e(TAG, " constructor");
}
	public void OnDiffGetSessionList(final DiffGetSessionListInPacket pack) {
		if (pack.getTransId() == m_nTransId) {
			try {
				// 读取网络包
				int ret = pack.getErrCode();
				LogFactory.e(TAG, "task,OnDiffGetSessionList,ret="
						+ ret + " endflag=" + pack.getEndFlag());
				// Codes 0 and 136 carry data, and 136 also deletes all stored sessions before the
				// collected ones are saved.
				if (ret == 0 || ret == 136) {
					if (!pack.getAddOrUpdateSessions()
							.isEmpty())
						m_lsSessionsToAddOrUpdate.addAll(pack
								.getAddOrUpdateSessions());
					if (!pack.getDeletedSessions().isEmpty())
						m_lsSessionsToDelete.addAll(pack
								.getDeletedSessions());
					// Earlier packets only extend the lists. The packet with end flag 1 triggers
					// delete, save, counter update and report, in that order, so the report comes
					// after storage is written.
					if (pack.getEndFlag() == 1) {
						if(ret == 136)
						{
							DeleteSessionDb();
						}
						SaveDataToDb();
						// The counter is stored only after the data, so the next request diffs
						// from this reply's counter.
						SaveUcToDb(pack.getUC());
						CLogicEvtContainer
								.GetInst().evt_OnGetSessionList
								.invoke(ret, pack.getUC(),m_lsSessionsToAddOrUpdate
										.toArray(new SessionInfoDto[m_lsSessionsToAddOrUpdate
												.size()]), m_lsSessionsToDelete
										.toArray(new SessionInfoDto[m_lsSessionsToDelete
												.size()]));
						m_lsSessionsToAddOrUpdate.clear();
						m_lsSessionsToDelete.clear();
						setFinishFlag(true);
						Wakeup();
					}
				} else {
					// 出错
					if (ret == 135) {
						try {
							CLogicEvtContainer
									.GetInst().evt_OnGetSessionList
									.invoke(ret, pack.getUC(),m_lsSessionsToAddOrUpdate
											.toArray(new SessionInfoDto[m_lsSessionsToAddOrUpdate
													.size()]), m_lsSessionsToDelete
											.toArray(new SessionInfoDto[m_lsSessionsToDelete
													.size()]));
						} catch (Exception e) {
							e.printStackTrace();
							assert false;
						}
						m_lsSessionsToAddOrUpdate.clear();
						m_lsSessionsToDelete.clear();
						setFinishFlag(true);
						Wakeup();
					} else {
						// Any other code unbinds both handlers at once, then reports counter 0.
						UnbindEvents();
						CLogicEvtContainer
								.GetInst().evt_OnGetSessionList
								.invoke(ret, 0,m_lsSessionsToAddOrUpdate
										.toArray(new SessionInfoDto[m_lsSessionsToAddOrUpdate
												.size()]), m_lsSessionsToDelete
										.toArray(new SessionInfoDto[m_lsSessionsToDelete
												.size()]));
						m_lsSessionsToAddOrUpdate.clear();
						m_lsSessionsToDelete.clear();
						setFinishFlag(true);
						Wakeup();
					}

				}
			} catch (Exception e) {
				// An exception anywhere above reports -1 with counter 0; a failure of that report
				// is caught so the task still ends.
				e.printStackTrace();
				try {
					CLogicEvtContainer.GetInst().evt_OnGetSessionList
							.invoke(-1, 0,m_lsSessionsToAddOrUpdate
									.toArray(new SessionInfoDto[m_lsSessionsToAddOrUpdate
											.size()]), m_lsSessionsToDelete
									.toArray(new SessionInfoDto[m_lsSessionsToDelete
											.size()]));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				m_lsSessionsToAddOrUpdate.clear();
				m_lsSessionsToDelete.clear();
				setFinishFlag(true);
				Wakeup();
				assert false;
			}
		}
	}


	private void DeleteSessionDb()
	{
		IMOStorage.getInstance().DeleteSessionInfo();
	}

	private void SaveDataToDb() {
		// Each session is marked valid before saving; deletions go by session id only.
		for (SessionInfoDto seg : m_lsSessionsToAddOrUpdate) {
			seg.setValid(1);
		}
		IMOStorage.getInstance().SaveSessions(m_lsSessionsToAddOrUpdate);
		// 删除数据。
		final List<Integer> lsIds = new ArrayList<Integer>();
		for (SessionInfoDto seg : m_lsSessionsToDelete) {
			lsIds.add(seg.getSessionId());
		}
		IMOStorage.getInstance().deleteSessionsByIdNoTransaction(
				lsIds);

	}


	private void SaveUcToDb(int uc) {
		IMOStorage.getInstance().updateSessionListUc(uc);
	}

	@Override
	public int DoWork() {

		// Stamps the start one second past now and sets a 30 second limit before sending.
		if (m_state == eUpState.eInit)
		{

			// 启动超时时间
			super.setTaskBeginTime(System.currentTimeMillis()
					+ 1000L);
			super.setTimeOutInSeconds(30);
			int nSessionListUc = IMOStorage.getInstance().getSessionListUc();
			m_nTransId = CNetFacade.GetInst().SyncGetSessionList(
					nSessionListUc);
			LogFactory.e(TAG, "DoWork,nSessionListUc="
					+ nSessionListUc);
			m_state = eUpState.eUpdating;
			Yield();
		}
		return 0;

	}

	/**
	 * Handlers are bound by method name, so renaming OnDiffGetSessionList or OnSendPackTimeOut
	 * breaks delivery.
	 */
	@Override
	public boolean BindEvents() {
		// 绑定list
		CEventContainer.GetInst().evt_OnDiffGetSessionList.Bind(this,
				"OnDiffGetSessionList");
		// 绑定超时
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this,
				"OnSendPackTimeOut");
		return true;
	}

	@Override
	public void UnbindEvents() {
		CEventContainer.GetInst().evt_OnDiffGetSessionList.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}

	public void OnSendPackTimeOut(CommonOutPacket pack) {
		// Timeout of this task's own request reports -1 with counter 0; the finally block ends the
		// task even if the report throws.
		if (pack.getTransId() == m_nTransId)
		{
			LogFactory.e(TAG, " OnSendPackTimeOut");
			try {
				CLogicEvtContainer.GetInst().evt_OnGetSessionList
						.invoke(-1, 0,m_lsSessionsToAddOrUpdate
								.toArray(new SessionInfoDto[m_lsSessionsToAddOrUpdate
										.size()]), m_lsSessionsToDelete
								.toArray(new SessionInfoDto[m_lsSessionsToDelete
										.size()]));
				m_lsSessionsToAddOrUpdate.clear();
				m_lsSessionsToDelete.clear();

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				setFinishFlag(true);
				Wakeup();
			}
		}
	}

	@Override
	public void onTaskCanceled()
	{
		LogFactory.e(TAG, " onTaskCanceled");
		try {
			UnbindEvents();
			// Cancellation reports -3 with counter 0 and null arrays.
			CLogicEvtContainer.GetInst().evt_OnGetSessionList
					.invoke(-3,0, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskTimeout()	{
		LogFactory.e(TAG, " onTaskTimeout");
		try {
			// Task timeout reports -4 with counter 0 and null arrays.
			CLogicEvtContainer.GetInst().evt_OnGetSessionList
					.invoke(-4,0, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
