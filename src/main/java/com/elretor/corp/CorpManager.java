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
	private int corpInfoMask;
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
		corpInfoMask = 34820103;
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
		return NetFacade.getInstance().sendIntPairRequest(cid, corpInfoMask);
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
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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

	/** The server itself informs an invited person that the invite reply places in a corp. */
	public boolean isInformedByServer(int cid) {
		return isValidCorpId(cid);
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
				CorpMaskItem local = getCorp(packet.getQgroupId());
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

	/* ---- The names other classes call (one behaviour each, mapped onto the members above). ---- */

	/** The ids of the corps the user belongs to, as the login result lists them. */
	private final Set<Integer> corpIds = Collections.synchronizedSet(new HashSet<Integer>());

	/** Fired with (result 0 ok / 1 failed, cid) like corpInfoListener. */
	public CommonDelegate evt_OnGetCropInfo = corpInfoListener;

	public void updateCids(List<Integer> cids) {
		corpIds.clear();
		addAllCorpIds(cids);
	}

	public void addAllCorpIds(List<Integer> cids) {
		if (cids != null) {
			for (Integer cid : cids) {
				if (cid != null && isValidCorpId(cid)) {
					corpIds.add(cid);
				}
			}
		}
	}

	public boolean containsCorp(int cid) {
		return isValidCorpId(cid) && (corpIds.contains(cid) || getCorp(cid) != null);
	}

	public boolean hasCid(int cid) {
		return containsCorp(cid);
	}

	public boolean hasCorp(int cid) {
		return containsCorp(cid);
	}

	public boolean hasCorpInfo(int cid) {
		return getCorp(cid) != null;
	}

	/** The same user got a new corp id: the cached corp moves to it. */
	public void migrateCid(int oldCid, int newCid) {
		CorpMaskItem corp = getCorp(oldCid);
		corpIds.remove(oldCid);
		if (isValidCorpId(newCid)) {
			corpIds.add(newCid);
		}
		if (corp != null && getCorp(newCid) == null) {
			ChatDataManager.getInstance().insertCorp(corp, newCid);
			corpCache.put(newCid, corp);
		}
		corpCache.remove(oldCid);
	}

	/** The user switched from oldCid to newCid: the new corp becomes current and is fetched. */
	public void switchCorp(int newCid, int oldCid) {
		AppLog.logDebug("CorpManager", "switchCorp " + oldCid + " -> " + newCid);
		corpIds.add(newCid);
		// setCid updates every alias of the corp id (NetworkConstants.refreshConfig).
		NetworkConstants.setCid(newCid);
		pendingCid = newCid;
		loginAction = "switch_corp";
		requestCorp(newCid);
	}

	/** A corp was joined or created with this id: remember it and fetch its info. */
	public void updateCid(int cid) {
		if (isValidCorpId(cid)) {
			corpIds.add(cid);
			pendingCid = cid;
			requestCorp(cid);
		}
	}

	/** Forgets the cached info of the corp and asks the server again. */
	public void reloadCorpInfo(int cid) {
		corpCache.remove(cid);
		if (isValidCorpId(cid)) {
			requestCorp(cid);
		}
	}

	/** An app message of this app (group) arrived; its corp info is fetched when missing. */
	public void updateGroup(int groupId) {
		if (isInCorp() && getCorp(NetworkConstants.cid) == null) {
			requestCorp(NetworkConstants.cid);
		}
	}

	/** A corp notice said the user created a corp: open the mode switch with that action. */
	public void handleCorpAction(String action) {
		setLoginAction(action);
		if (IMOApp.getInstance().loggedIn) {
			modeSwitchPending = true;
		} else {
			openModeSwitch();
		}
	}

	public void setAction(String action) {
		setLoginAction(action);
	}

	public void setCorpAction(String action) {
		setLoginAction(action);
	}

	public void setCorpId(Integer cid) {
		setPendingCid(cid == null ? Integer.MAX_VALUE : cid);
	}

	public void setExitCid(int cid) {
		corpIds.remove(cid);
		corpCache.remove(cid);
	}

	/** The user belongs to a corp (the current cid is a real one). */
	public boolean isCorpUser() {
		return isInCorp();
	}

	public boolean isUserInCorp() {
		return isInCorp();
	}

	public boolean isUserInCorpByCid(int cid) {
		return isValidCorpId(cid);
	}

	public boolean hasCorp() {
		return isInCorp();
	}

	public boolean hasOrganization() {
		return isInCorp();
	}

	public boolean isCorpEnabled() {
		return isInCorp();
	}

	public boolean isCorpMode() {
		return isInCorp();
	}

	/** The organisation tree may be loaded: only for a corp user. */
	public boolean isOrgEnabled() {
		return isInCorp();
	}

	/**
	 * Logged in with a sub account: the login belongs to a corp the user is not listed in (the
	 * login result's corp list is known and does not hold the current cid).
	 */
	public boolean isSubAccount() {
		return isInCorp() && !corpIds.isEmpty() && !corpIds.contains(NetworkConstants.cid);
	}

	public CorpMaskItem getCorpInfo(int cid) {
		return loadCorp(cid);
	}

	public CorpMaskItem getCropInfo(int cid) {
		return loadCorp(cid);
	}

	public CorpMaskItem getCorpItem(int cid) {
		return loadCorp(cid);
	}

	public CorpMaskItem getCorpMaskItem(int cid) {
		return loadCorp(cid);
	}

	/** Only what is stored locally; nothing is requested. */
	public CorpMaskItem getLocalCorpInfo(int cid) {
		return getCorp(cid);
	}

	public String getCorpNameById(int cid) {
		return getCorpName(cid);
	}

	public String getCropCNName(int cid) {
		return getCorpName(cid);
	}

	public String getCorpRemark(int cid) {
		return getCorpAlias(cid);
	}

	public String getCropShortName(int cid) {
		return getCorpAlias(cid);
	}

	public String getCorpDomain(int cid) {
		CorpMaskItem corp = loadCorp(cid);
		return corp == null ? "" : corp.getDomain();
	}

	/** How many corps the user is in (known only for the user; 1 for others in a corp). */
	public int getUserCorpCount(int uid) {
		if (uid == NetworkConstants.uid) {
			return corpIds.isEmpty() ? (isInCorp() ? 1 : 0) : corpIds.size();
		}
		return 1;
	}

	/** The text of a corp error code (CorpBizManager's table). */
	public String getErrorMessage(int code) {
		return IMOApp.getInstance().getCorpBizManager().getErrorMessage(code);
	}

	/** Renames the corp; the listener hears the result (ModifyCorpNameTask). */
	public int modifyCorpName(String name, int cid, int uid, ModifyCorpNameListener listener) {
		return uploadFile(name, cid, uid, listener);
	}

	/** The corp's name became known (e.g. after joining): the cached corp takes it. */
	public void addCidToCnName(int cid, String name) {
		CorpMaskItem corp = getCorp(cid);
		if (corp != null && name != null) {
			corp.setCnName(name);
		}
	}

	/** After login: the cached corps are dropped and the current corp is read from the database. */
	public void loadFromDb() {
		clearCorpCache();
		if (isInCorp()) {
			getCorp(NetworkConstants.cid);
		}
	}

	public void onLoadDataFromDbFinish(int result) {
		AppLog.logDebug("CorpManager", "loadFromDb finished: " + result);
	}

	/* ---- Corp actions (the settings screen calls them through getCorpActionManager). ---- */

	/** (Integer retCode, String errMsg, Integer reqId) when leaving the corp ended (CorpBizManager.memberEvent). */
	public CommonDelegate exitCorpEvent;
	/** The same shape when the creator change ended (CorpBizManager.orgEvent). */
	public CommonDelegate changeCreatorEvent;

	{
		CorpBizManager biz = IMOApp.getInstance() == null ? null : IMOApp.getInstance().getCorpBizManager();
		exitCorpEvent = biz != null ? biz.memberEvent
				: new CommonDelegate(new Class<?>[] { Integer.class, String.class, Integer.class });
		changeCreatorEvent = biz != null ? biz.orgEvent
				: new CommonDelegate(new Class<?>[] { Integer.class, String.class, Integer.class });
	}

	/** Leaves the current corp (ExitCorpTask); the answer comes on exitCorpEvent with reqId. */
	public void exitCorp(int reqId) {
		IMOApp.getInstance().getCorpBizManager().loadCorpById(reqId);
	}

	/** Hands the corp to another admin (ChangeCreatorTask); the answer comes on changeCreatorEvent. */
	public void changeCreator(String account, int cid, int uid, String toAccount, int toUid, int admin, int reqId) {
		IMOApp.getInstance().getCorpBizManager().submitCorpMember(account, cid, uid, toAccount, toUid, admin, reqId);
	}

	/** The name of the corp's app (AppInfoCache). */
	public String getAppName(int appId) {
		return IMOApp.getInstance().getCorpAppServiceManager().getAppName(appId);
	}
}
