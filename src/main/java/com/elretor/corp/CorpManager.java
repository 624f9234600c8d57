package com.elretor.corp;

import android.content.Intent;
import android.text.TextUtils;

import com.elretor.common.LruMap;
import com.elretor.common.corp.ModifyCorpNameListener;
import com.elretor.common.corp.ModifyCorpNameTask;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.module.personal.ModeSwitchActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.network.packet.GetQGroupBaseInfoInPacket;
import com.elretor.network.packet.QGroupIdOutPacket;
import com.elretor.network.packet.UserBaseInfoPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 公司信息*/
public class CorpManager {
	private int protocolVersion;
    private String loginAction;
	
	public CommonDelegate corpInfoListener = new CommonDelegate(
			new Class<?>[] { Integer.class, Integer.class });

	public CommonDelegate corpReqListener = new CommonDelegate(
			new Class<?>[] { Integer.class, Integer.class });
	/**获取公司信息结果*/
	public CommonDelegate corpInfoResultListener = new CommonDelegate(
			new Class<?>[] { Integer.class, Integer.class, Integer.class });
	/**刷新公司信息结果*/
	public CommonDelegate corpUpdateResultListener = new CommonDelegate(
			new Class<?>[] { Integer.class, Integer.class, Integer.class });
	
	
	
	private Map corpCache;
	private List corpList;
	private Set/* <Integer> */pendingCorpIds;
	private int pendingCid;
	
	private boolean versionCheckEnabled;
	private boolean modeSwitchPending;
	
	public CorpManager() {
		super();
		protocolVersion = 34820103;
		loginAction = "login_normal";
		corpCache = new LruMap(30);
		corpList = new ArrayList();
		pendingCorpIds = Collections.synchronizedSet(new HashSet());
		pendingCid = Integer.MAX_VALUE;
		versionCheckEnabled = true;
		modeSwitchPending = false;
		registerListeners();
	}
	
	public void onGetUserBaseInfo(UserBaseInfoPacket packet){
		
	}
	
	
	private void registerListeners() {
		DelegateRegistry.getInstance().corpInfoDelegate.register(this,
				"onGetCropInfo");
		DelegateRegistry.getInstance().sendTimeoutDelegate.register(this,
                "OnSendPackTimeOut");
		CallbackRegistry.getInstance().versionChangeSignature.register(this,
				"onVerionChange");
		CallbackRegistry.getInstance().intSignature.register(this,
				"onLiteLoginResult");
	}
	
	public void OnSendPackTimeOut(CommonOutPacket packet) {
        AppLog.logDebug("CorpManager","获取公司信息   2001 超时");
        if(packet.getCommand()==2001){
        		QGroupIdOutPacket outPacket = (QGroupIdOutPacket) packet;
        		pendingCorpIds.remove(outPacket.getQgroupId());
        		try {
        			corpInfoListener.invoke(new Object[]{Integer.valueOf(1),null});//0:成功  1:失败
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        }
    }
	
	public CorpMaskItem getCorp(int cid) {
		try {
			CorpMaskItem corp = (CorpMaskItem) corpCache.get(cid);
			if (corp != null)
				return corp;
			corp = ChatDataManager.getInstance().queryCorp(cid);
			if (corp != null){
				corpCache.put(cid, corp);
				return corp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public CorpMaskItem getCorpMask(int cid) {
		return getCorp(cid);
	}

	public void clearCorpCache() {
		corpCache.clear();
	}

	public void updateCorpInfo(CorpMaskItem corpInfo, int cid,int uid, int reqId) {
		new UpdateCorpInfoTask(this).execute(new Object[] { corpInfo,
				Integer.valueOf(cid),Integer.valueOf(uid), Integer.valueOf(reqId) });
	}

	public void fetchCorpInfo(int cid,int uid, int reqId) {
		new GetCorpInfoTask(this).execute(new Object[] {
				Integer.valueOf(cid),Integer.valueOf(uid), Integer.valueOf(reqId) });
	}

	public CorpMaskItem loadCorp(int cid) {
		CorpMaskItem result = getCorp(cid);
		if (result == null)
			requestCorp(cid);
		return result;
	}

	public int requestCorp(int cid) {
		if (!pendingCorpIds.contains(Integer.valueOf(cid)))
			pendingCorpIds.add(Integer.valueOf(cid));
		return NetFacade.getInstance().sendIntPairRequest(cid, protocolVersion);
	}

	public String getCorpName(int cid) {
		if (isValidCorpId(cid)) {
			String result = "";
			CorpMaskItem corp = loadCorp(cid);
			if (corp != null)
				result = corp.getCnName();
			return result;
		} else {
			return "未加入公司";
		}
	}

	public String getCorpDisplayName(int cid) {
		String result = getCorpAlias(cid);
		if (TextUtils.isEmpty(result))
			result = getCorpName(cid);
		return result;
	}

	public String getCorpAlias(int cid) {
		if (isValidCorpId(cid)) {
			String result = "";
			CorpMaskItem corp = loadCorp(cid);
			if (corp != null)
				result = corp.getShortName();
			return result;
		} else {
			return "未加入公司";
		}
	}


	public String getCorpIcon(int cid) {
		String result = "";
		CorpMaskItem corpItem = loadCorp(cid);
		if (corpItem != null ) {
			result = corpItem.getCorpAccount();
			if(TextUtils.isEmpty(result)){
				result = NetworkConstants.corpAccount;
			}
			if(TextUtils.isEmpty(result)){
				UserProfileItem user = IMOApp.getInstance().getUserManager().getUserProfile(NetworkConstants.uid, NetworkConstants.cid);
				if(user != null){
					result = user.getCorpAccount();
				}
			}
		}
		return result;
	}

	public void setCorpList(List list) {
		if (list != null) {
			corpList.clear();
			corpList.addAll(list);
		}
	}


	public void onVerionChange(Integer newVersion, Integer currentVersion) {
		if (!versionCheckEnabled)
			if (IMOApp.getInstance().loggedIn)
				modeSwitchPending = true;
			else
				openModeSwitch();
	}

	public void openModeSwitch() {
		modeSwitchPending = false;
		Intent intent = new Intent(IMOApp.getInstance().getCurrentActivity(),
				ModeSwitchActivity.class);
		intent.setFlags(0x10000000);
		intent.putExtra("action", loginAction);
		int cid;
		if (ServerConfig.isConnType1()) {
			cid = pendingCid;
		} else {
			cid = NetworkConstants.cid;
		}
		intent.putExtra("cid", cid);
		IMOApp.getInstance().startActivity(intent);
		loginAction = "login_normal";
	}

	public boolean isModeSwitchPending() {
		return modeSwitchPending;
	}

	public boolean isInCorp() {
		return isValidCorpId(NetworkConstants.cid);
	}

	public void setVersionCheckEnabled(boolean enableVersionCheck) {
		versionCheckEnabled = enableVersionCheck;
	}

	public boolean isValidCorpId(int cid) {
		return cid > 0 && cid != 0x7fffffff;
	}

	public void setLoginAction(String newLoginAction) {
		loginAction = newLoginAction;
	}

	public void setPendingCid(int newCid) {
		pendingCid = newCid;
	}

	public void onLiteLoginResult(Integer success) {
		if (success.intValue() == 0 && isInCorp())
			requestCorp(NetworkConstants.cid);
	}

	public int uploadFile(String cnName, int cid, int uid,
			ModifyCorpNameListener listener) {
		ModifyCorpNameTask task = new ModifyCorpNameTask();
		task.setListener(listener);
		return task.start(cnName, cid, uid);
	}

	public void onCorpJoined(int cid, int uid) {
		loginAction = "joined";
		openModeSwitch();
		CallbackRegistry.getInstance().corpJoinedSignature.invoke(
				Integer.valueOf(cid), Integer.valueOf(uid));
	}

	public void onGetCropInfo(GetQGroupBaseInfoInPacket packet) {
		try {
			pendingCorpIds.remove(packet.getQgroupId());
			if (packet.getStatus() == 0) {
				CorpMaskItem corpInfo = packet.getPayload();
                {
				//补齐networkpacket没有的属性
				CorpMaskItem local = getCorp(corpInfo.getFlag());
				if(local != null){
					corpInfo.setAuditStatus(local.getAuditStatus());
					corpInfo.setIndustry(local.getIndustry());
				}
                }
                ChatDataManager.getInstance().insertCorp(corpInfo,
                        packet.getQgroupId());
                corpCache.put(Integer.valueOf(packet.getQgroupId()), corpInfo);
                corpInfoListener.invoke(new Object[]{Integer.valueOf(0),Integer.valueOf(packet.getQgroupId())});//0:成功  1:失败
			}else{
                corpInfoListener.invoke(new Object[]{Integer.valueOf(1),null});//0:成功  1:失败

            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
