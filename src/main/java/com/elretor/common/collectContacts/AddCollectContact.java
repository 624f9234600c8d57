/*
 * Stars one or more contacts through a single server transaction per instance. addCollect wraps
 * one contact in a list and hands it to addMoreCollect. addMoreCollect binds the reply and timeout
 * handlers, then sends the request and keeps its transaction id. Whichever matching event arrives
 * first unbinds both handlers, updates the cache on success and reports to the two optional
 * listeners.
 */
package com.elretor.common.collectContacts;

import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.common.collectContacts.listener.IAddCollectListener;
import com.elretor.common.collectContacts.listener.IAddMoreCollectListener;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.network.brandnewPackages.inpak.AddCollectContactInPacket;
import com.elretor.network.packet.CommonOutPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 加星标联系人
 */

public class AddCollectContact {
	private IAddCollectListener addCollectListener;
	private IAddMoreCollectListener addMoreCollectListener;
	/**
	 * The request as sent, kept so the callbacks can report it. addCollect makes it a one-element
	 * list, which the infos.get(0) calls rely on.
	 */
	private List<CollectContactInfo> infos;
	
	
	/**
	 * Holds 0 until a request is sent. After that it holds the id returned by the network layer,
	 * which is used to match replies and timeouts.
	 */
	private int mTransId;

	
	public void setAddCollectListener(IAddCollectListener addCollectListener) {
		this.addCollectListener = addCollectListener;
	}
	
	public void setAddMoreCollectListener(IAddMoreCollectListener addMoreCollectListener) {
		this.addMoreCollectListener = addMoreCollectListener;
	}
		
	/**
	 * 加收藏状态, 单个添加
	 * @param uid 目标ID
	 * @param type 类型
	 * @return 事务ID
	 */
	public int addCollect(int uid, int type){
		List<CollectContactInfo> addInfos = new ArrayList<CollectContactInfo>();
		addInfos.add(new CollectContactInfo(uid, type));
		return addMoreCollect(addInfos);
	}
	
	/**
	 * 批量加收藏状态
	 * @param infos
	 * @return 事务ID
	 */
	public int addMoreCollect(List<CollectContactInfo> infos){
		// Once a request has been sent, later calls send nothing and return the same id. Their
		// list is ignored, so each operation needs a new instance.
		if (mTransId > 0) {
			return mTransId;
		}
		this.infos = infos;
		// The handlers are bound before the request goes out, so they are in place when a reply
		// for this transaction is dispatched.
		bindEvents();
		mTransId = CNetFacade.GetInst().addCollectContacts(infos);
		return mTransId;
	}
	
	private void bindEvents() {
		CEventContainer.GetInst().evt_onAddCollectContact.Bind(this, "onAddCollectContact");
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");
	}

	private void unBindEvents() {
		CEventContainer.GetInst().evt_onAddCollectContact.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}	
	
	public void onAddCollectContact(AddCollectContactInPacket inPacket) {
		// These events are shared by every bound instance, so packets for other transactions are
		// skipped. Unbinding both handlers here means the later timeout or reply is not handled.
		if (inPacket.getTransId() == mTransId) {
			unBindEvents();
			if(inPacket.getErrCode() == 0){
				//添加到缓存
				for (CollectContactInfo info : inPacket.getAddSucessCollects()) {
					IMOStorage.getInstance().addCacheCollectContact(info.getmTargetId(), info.getmType());
				}
				IMOApp.getApp().getCollectContactManager().collectChangeNotice(3);
				
				//返回结果
				if (addMoreCollectListener != null) {
					addMoreCollectListener.onAddMoreCollect(inPacket.getAddSucessCollects() , inPacket.getAddFailCollects());
				}
				
				// The single listener gets onFail only when exactly one contact was sent and the
				// server lists a failure. Otherwise it gets onAddCollect for the first entry. For
				// example, a batch of 3 with 1 failure reports success for infos[0].
				if (infos.size() == 1 && inPacket.getAddFailCollects().size() > 0) {
					if (addCollectListener != null)
						addCollectListener.onFail(infos.get(0).getmTargetId(), infos.get(0).getmType(), inPacket.getErrCode(), "");
				} else {
					if (addCollectListener != null)
						addCollectListener.onAddCollect(infos.get(0).getmTargetId(), infos.get(0).getmType());
				}
			} else {	//不成功返回失败信息
				// On a nonzero error code nothing is cached, and both listeners receive the whole
				// request as failed.
				if (addMoreCollectListener != null) {
					addMoreCollectListener.onFail(infos, inPacket.getErrCode(), "");
				}
				if (addCollectListener != null) {
					addCollectListener.onFail(infos.get(0).getmTargetId(), infos.get(0).getmType(), inPacket.getErrCode(), "");
				}
			}
		 }

	}
		
	public void onSendPackTimeOut(CommonOutPacket pack) {
		// On a timeout for this transaction, the handlers are unbound and both listeners receive
		// the original request.
		if (mTransId == pack.getTransId()) {
			unBindEvents();
			//返回结果
			if (addMoreCollectListener != null)
				addMoreCollectListener.onTimeOut(infos);
			if (addCollectListener != null)
				addCollectListener.onTimeOut(infos.get(0).getmTargetId(), infos.get(0).getmType());
		}
	}
}
