/*
 * Requests a corp's info over the network and reports the outcome through evt_OnGetCorpInfo, with
 * 6 for success and 3 for an error reply or a timeout. getCorpInfo stores the cid, binds
 * onGetCorpInfo to the shared reply event and records the transaction id of the send. The
 * singleton holds this cid and id, so a newer request replaces the one being tracked. A matching
 * successful reply stores the mask item in memory, in the local cache and in storage before the
 * event fires.
 */
package com.elretor.global;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.db.sql.IMOStorage;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.network.packages.GetCorpInfoInPacket;

public class CropInfoUpdateLogic {

	public static final int MASK_CORP = 0x2135007;
	private static CropInfoUpdateLogic ms_Inst = null;
	private int nTransId = 0;
	private int cid;
	private CorpMaskItem maskItem;
	public CCommonDelegate evt_OnGetCorpInfo = new CCommonDelegate(new Class<?>[]{Integer.class});
	private CropInfoUpdateLogic(){
		// Bound once, when the singleton is built, so timeouts are watched for every later
		// request.
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "OnSendPackTimeOut");
	}
	public static CropInfoUpdateLogic getInst(){
		if(ms_Inst == null){
			ms_Inst = new CropInfoUpdateLogic();
		}
		return ms_Inst;
	}
	public CorpMaskItem getMaskItem() {
		return maskItem;
	}
	public void setMaskItem(CorpMaskItem maskItem) {
		this.maskItem = maskItem;
	}
	public void OnSendPackTimeOut(CommonOutPacket pack)
    {
		// 超时
		if (pack.getTransId() == nTransId && pack.getCommand() == 2001)
		{
			// Only a timeout of the last recorded transaction with command 2001 ends the request,
			// unbinding the reply handler before reporting failure.
			CEventContainer.GetInst().evt_OnGetCorpInfo.UnBind(this);
			try {
				evt_OnGetCorpInfo.invoke(3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
    }
    public void getCorpInfo(int cid)
    {
    	this.cid = cid;
        // Bound for each request. It is unbound when a reply for this cid arrives or the request
        // times out; replies for other corps leave it bound.
        CEventContainer.GetInst().evt_OnGetCorpInfo.Bind(this, "onGetCorpInfo");
    	nTransId = CNetFacade.GetInst().GetCorpInfo(cid, MASK_CORP);
    }
    public void onGetCorpInfo(GetCorpInfoInPacket Pack)
    {
    	if (Pack.getCorpID() == cid)
    	{
    		CEventContainer.GetInst().evt_OnGetCorpInfo.UnBind(this);
    		
    		try {
	    		// Error code 0 means success, and maskItem is replaced only then.
	    		if (Pack.getErrCode() == 0) {
		    		// 解析企业信息
	    			maskItem = Pack.getMaskItem();
	    			LocalCacheHelper.getLocalCacheInstance().setCorp(maskItem);
	    			IMOStorage.getInstance().addCorpInfo(maskItem, cid);
	    			evt_OnGetCorpInfo.invoke(6);
	    		}else {
	    			evt_OnGetCorpInfo.invoke(3);
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
}
