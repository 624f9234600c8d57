/*
 * Pulls the offline pass-through notice list from the server as a small state machine driven by
 * DoWork and two event callbacks. The first DoWork sends the query, keeps its transaction id and
 * yields. onNcQurycount gathers the items of matching replies until one has end flag 1, while a
 * non-zero result or a matching send timeout switches to failure. Each of these paths calls Wakeup
 * so DoWork runs again, finishes the task and publishes evt_OnGetOfflineNotice with 0 or -1 and
 * the gathered items.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.NCQuryNoticeCountInPacket;
import com.elretor.network.packages.domain.NCQuryNoticeCountInItem;
import com.elretor.util.LogFactory;

import java.util.ArrayList;

/**
 * 从服务器拉取离线透传通知列表
 */
public class CTaskGetOfflineTransparentNotice extends CBaseTask {

	private static final String TAG = "CGetOfflineTransparentNotice";
	enum eState {
		eSendRequest,
		eWaitForResult,
		eSuccess,
		eFail,
	}

	private eState m_eStat = eState.eSendRequest;
	/**
	 * Set from ncQuryNoticeCount in the first DoWork, and both reply and timeout handlers compare
	 * against it.
	 */
	private int m_nTransId = -1;
	private ArrayList<NCQuryNoticeCountInItem> m_lsNotes = new ArrayList<NCQuryNoticeCountInItem>();
	

	@Override
	public boolean BindEvents() {
		
		CEventContainer.GetInst().evt_onNcQurycount.Bind(this,
				"onNcQurycount");
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind( this, "OnSendPackTimeOut" );
		return true;
	}
	@Override
	public void UnbindEvents() {
		CEventContainer.GetInst().evt_onNcQurycount.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}
	

	private void switchState(eState stat) {
		LogFactory.e(TAG, super.getTaskGuid() + " switchState: " + m_eStat + " -> "
				+ stat);
		m_eStat = stat;
	}
	/**
	 * 超时事件
	 * @param pack
	 */
	public void OnSendPackTimeOut(CommonOutPacket pack){
		if(pack.getTransId()==m_nTransId){//请求超时，则返回失败。
			switchState(eState.eFail);
			Wakeup();
		}
	}
	
	/**
	 * 离线通知查询结果
	 * @param packet
	 */
	public void onNcQurycount(NCQuryNoticeCountInPacket packet) {
		if (packet.getTransId() == m_nTransId) {
			if (packet.getResult() == 0) {
				// Takes only the first getNum() entries of the item array. Entries append across
				// packets, so a multi-packet result keeps arrival order.
				for (int i = 0;i<packet.getNum();i++) {
					m_lsNotes.add(packet.getNCQuryNoticeCountInItems()[i]);
				}
				// A packet without end flag 1 neither switches state nor wakes the task, which
				// stays yielded waiting for further packets.
				if (packet.getEndFlag()==1){
					switchState(eState.eSuccess);
					Wakeup();
				}
			} else {
				switchState(eState.eFail);
				Wakeup();
			}
		}
	}
	
	@Override
	public int DoWork() {
		switch (m_eStat) {
		case eSendRequest:
			super.setTaskGuid("TaskGetOfflineTransparentNotice_");
			// Sets a 60-second task timeout counted from this moment.
			super.setTimeOutInSeconds(60);
			super.setTaskBeginTime(System.currentTimeMillis());

			m_nTransId = CNetFacade.GetInst().ncQuryNoticeCount();
			Yield();
			break;
		case eSuccess:
			super.setFinishFlag(true);
			NotifyResult(0, m_lsNotes);
			break;
		case eFail:
			super.setFinishFlag(true);
			NotifyResult(-1, m_lsNotes);
			break;

		default:
			
			break;
		}
		return 0;
	}

	private void NotifyResult(Integer nRet, ArrayList<NCQuryNoticeCountInItem> ls){
		try {
			CLogicEvtContainer.GetInst().evt_OnGetOfflineNotice.invoke(nRet, ls);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Publishes -1 along with whatever items arrived before the timeout.
	 */
	@Override
	public void onTaskTimeout() {
		NotifyResult(-1, m_lsNotes);
	}

	@Override
	public void dispose() {
		// After this the list is null, so the task must not publish or receive packets again.
		m_lsNotes.clear();
		m_lsNotes = null;
	}

}
