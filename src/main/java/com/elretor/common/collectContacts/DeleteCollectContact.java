/*
 * Removes a starred contact through one server transaction. delete binds the reply and timeout
 * handlers, then sends the request and keeps the id, type and transaction id for matching. A
 * matching reply or timeout unbinds both handlers. On success the reply handler also updates local
 * storage, tells the collect-contact manager and calls the optional listener.
 */
package com.elretor.common.collectContacts;

import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.common.collectContacts.listener.IDeleteCollectListener;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.network.brandnewPackages.inpak.DeleteCollectContactInPacket;
import com.elretor.network.packet.CommonOutPacket;

/**
 * <b>描述：</b >移除联系人收藏(包括取消*标识)<br>
 * 
 */
public class DeleteCollectContact {
	private IDeleteCollectListener deleteCollectListener;
	private int id;
	private int type;
	

	private int mTransId;

	public void setDeleteCollectListener(IDeleteCollectListener deleteCollectListener) {
		this.deleteCollectListener = deleteCollectListener;
	}
	
	private void bindEvent() {
		CEventContainer.GetInst().evt_onDeleteCollectContact.Bind(this, "onDeleteCollectContact");
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");
	}
	
	
	/**
	 * 删除星标联系人
	 * @param id 
	 * @param type 类型
	 * @return 事务ID
	 */
	public int delete(int id, int type){
		// There is no already-sent guard here. A second call overwrites id, type and the
		// transaction id, so replies to the first call are then ignored.
		bindEvent();
		this.id = id;
		this.type = type;
		mTransId = CNetFacade.GetInst().deleteCollectContact(id, type);
		return mTransId;
	}
	
	private void unBindEvent() {
		CEventContainer.GetInst().evt_onDeleteCollectContact.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
	}

	
	public void onDeleteCollectContact(DeleteCollectContactInPacket inPacket) {
			if(mTransId == inPacket.getTransId()){
				unBindEvent();
				//删除失败
				if ((inPacket.getErrCode() != 0) && (inPacket.getErrCode() != 107)) {	
					if (deleteCollectListener != null)
						deleteCollectListener.onFail(id, type, inPacket.getErrCode(), "");
				} else {
					if (inPacket.getErrCode() == 107) {  //彻底删除
						IMOStorage.getInstance().deleteCollectContactByIdAndType(id, type);
					} else {  //添加到缓存
						IMOStorage.getInstance().AddDeleteCacheCollectContactByIdAndType(id, type);
					}
					IMOApp.getApp().getCollectContactManager().collectChangeNotice(3);
					if (deleteCollectListener != null)
						deleteCollectListener.onDelete(id, type);
				}
			}
			
	}
	
	
	public void onSendPackTimeOut(CommonOutPacket pack){
		// The stored id and type are reported, not values taken from the packet.
		if (mTransId == pack.getTransId()) {
			unBindEvent();
			//返回结果
			if (deleteCollectListener != null)
				deleteCollectListener.onTimeOut(id, type);
		}

	}

	

	
}
