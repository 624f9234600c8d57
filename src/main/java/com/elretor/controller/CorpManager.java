/*
 * Keeps company records and names for company ids, serving them from in-memory caches, then local
 * storage, and requesting them from the server when both miss. A request started by updateCorpInfo
 * ends in onGetCropInfo or OnSendPackTimeOut, both bound in the constructor. Each removes the cid
 * from the pending set and fires evt_OnGetCropInfo with status 0 and the cid, or with 1 and null.
 * The same instance refreshes the user's own company after a successful login. On a version change
 * it opens the mode switch screen, using the action and cid set earlier through setCorpAction and
 * setLastCid. dispose must be called to unbind the four handlers.
 */
package com.elretor.controller;

import android.content.Intent;
import android.text.TextUtils;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.LRUHashMap;
import com.elretor.common.organize.CorpNameUpdateByWeb;
import com.elretor.common.organize.IModifyCorpNameListener;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.module.personal.ModeSwitchActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.network.packages.GetCorpInfoInPacket;
import com.elretor.network.packages.GetCorpInfoOutPacket;
import com.elretor.network.packages.OuterBasicInfoInPacket;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CorpManager {
    private static final String TAG = "CorpManager";
    /**
     * Sent unchanged as the mask argument of every GetCorpInfo request made by updateCorpInfo.
     */
    private int cropMask = 34820103;

    //公司创建的自定义Action，用于启动模式切换界面
    public static final String corp_self_create = "create";//自己创建
    public static final String corp_joined = "joined";//被邀请加入
    public static final String corp_login_normal = "login_normal";
	public static final String corp_login_exit = "exit";

    // 缓存公司数量
    private static final int nMaxCacheCnt = 30;
    /**
     * One-shot action passed to the mode switch screen; startModeSwitchActivity resets it to
     * corp_login_normal after use, so setCorpAction only affects the next launch.
     */
    private String corpCreateAction = corp_login_normal;

    /**
     * Fired with (0, cid) when a company reply succeeds, and with (1, null) when the reply reports
     * an error or its request times out.
     */
    public CCommonDelegate evt_OnGetCropInfo = new CCommonDelegate(new Class[]{Integer.class, Integer.class});
    public CCommonDelegate evt_OnModifyC = new CCommonDelegate( new Class[]{ Integer.class,Integer.class} );

    //未加入任何公司时的 cid
    public static final int nocorp_id = Integer.MAX_VALUE;
    private Map<Integer, CorpMaskItem>          m_mapCidToObj;                                 // key 是公司 ID, 为了减少资源占用，用了LRU，缓存数量为nMaxCacheCnt
    private Map<Integer, String>                m_mapCidToShortName;                                 // key 是公司 ID, 为了减少资源占用，用了LRU，缓存数量为nMaxCacheCnt
    /**
     * Chinese-name cache, filled by addCidToCnName and by getCropCNName from the record cache or
     * from storage; it is created with the same capacity as the other two caches.
     */
    private Map<Integer,String>                 m_mapCidToCnName;
    private List<Integer> cids;
    /**
     * Replaced as a whole by addAllCorpIds; a null list leaves the previous contents in place.
     */
    private List<Integer> corpids = new ArrayList<>();
    private Set<Integer>                        m_stRequestUids;                               // 正在请求的公司 ids

    /**
     * Handlers are bound here, so each instance receives company replies, timeouts, version
     * changes and login results until dispose is called.
     */
    public CorpManager() {
        m_mapCidToObj = new LRUHashMap( nMaxCacheCnt );
        m_mapCidToCnName = new LRUHashMap(nMaxCacheCnt);
        m_mapCidToShortName = new LRUHashMap(nMaxCacheCnt);
        m_stRequestUids = Collections.synchronizedSet( new HashSet<Integer>() );
        bindEvents();
    }

    public void addCidToCnName(int cid,String cnname){
        if(m_mapCidToCnName!=null){
            m_mapCidToCnName.put(cid, cnname);
        }
    }

    /**
     * The strings must match the handler method names below exactly, since binding is by name and
     * not by a compiled reference.
     */
    private void bindEvents() {
        CEventContainer.GetInst().evt_OnGetCorpInfo.Bind(this, "onGetCropInfo");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind( this, "OnSendPackTimeOut"); //超时事件
        CLogicEvtContainer.GetInst().evt_onVerionChange.Bind(this, "onVerionChange");
        CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.Bind(this, "onLiteLoginResult");
    }

    public void dispose() {
        CEventContainer.GetInst().evt_OnGetCorpInfo.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind( this);
        CLogicEvtContainer.GetInst().evt_onVerionChange.UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.UnBind(this);
        // Only the record cache is cleared; the two name caches and the pending set keep their
        // entries.
        m_mapCidToObj.clear();
    }

    public void OnSendPackTimeOut(CommonOutPacket pack){
        LogFactory.d(TAG,"获取公司信息   2001 "+"超时");
        // 2001: 获取公司信息的请求包
        if( pack.getCommand() == 2001 ){
            GetCorpInfoOutPacket getCorpInfoOutPacket=(GetCorpInfoOutPacket)pack;
            m_stRequestUids.remove(getCorpInfoOutPacket.getCid());
            try{
                // A timeout reports the same failure status as an error reply, so listeners cannot
                // tell the two apart.
                evt_OnGetCropInfo.invoke(1,null);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks in the record cache first and falls back to storage, copying a stored record into the
     * cache; returns null when both miss or a lookup throws, and never touches the network.
     */
    public CorpMaskItem getLocalCorpInfo(int cid) {
        CorpMaskItem custom = null;
        try {
            custom = m_mapCidToObj.get(cid);
            if (custom == null) {
                custom = IMOStorage.getInstance().findCorpInfoByCid(cid);
                if (custom != null) {
                    m_mapCidToObj.put(cid, custom);
                    return custom;
                }
            } else {
                return custom;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 根据cid 获取公司信息，如果没有就去服务器拉取
     *
     * @param cid
     * @return
     */
    public CorpMaskItem getCropInfo(int cid) {
        // A miss returns null at once while the network request runs; callers get the record
        // through evt_OnGetCropInfo and a later call.
        CorpMaskItem corpMaskItem = getLocalCorpInfo(cid);
        if (corpMaskItem == null) {
            updateCorpInfo(cid);
        }
        return corpMaskItem;
    }


    /**
     * 强制从网络更新公司信息
     *
     * @param cid
     * @return
     */
    public int updateCorpInfo(int cid) {
        // Marks cid as pending before sending; onGetCropInfo or the timeout handler removes it
        // again.
        if (!m_stRequestUids.contains(cid)) {
            m_stRequestUids.add(cid);
        }
        return CNetFacade.GetInst().GetCorpInfo(cid, cropMask);
    }

    public String getCropCNName(int cid) {
        String cropName = "";

        // Ids outside the company range get the fixed "not in a company" label without any lookup.
        if (!isUserInCorpByCid(cid)) {
            cropName = "未加入公司";
            return cropName;
        }

        try {
            // Lookup order is name cache, then the cached record's cn_name, then storage; a null
            // or empty cached name counts as a miss.
            cropName = m_mapCidToCnName.get(cid);
            if (TextUtils.isEmpty(cropName)) {
                CorpMaskItem custom = m_mapCidToObj.get(cid);
                if (custom != null) {
                    cropName = custom.getCn_name();
                    // The record's name is cached even when empty, so a later call falls through
                    // to the record again.
                    m_mapCidToCnName.put(cid, cropName);
                } else {
                    cropName = IMOStorage.getInstance().findCorpCNNameByCid(cid);
                    if (!TextUtils.isEmpty(cropName)) {
                        m_mapCidToCnName.put(cid, cropName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cropName;
    }

    public String getCropShortName(int cid) {
        String cropName = "";
        if (!isUserInCorpByCid(cid)) {
            cropName = "未加入公司";
            return cropName;
        }
        try {
            // Unlike the Chinese name, a short-name miss skips the record cache and goes straight
            // to storage; empty results are not cached.
            cropName = m_mapCidToShortName.get(cid);
            if (TextUtils.isEmpty(cropName)) {
                cropName = IMOStorage.getInstance().findCorpShortNameByCid(cid);
                if (!TextUtils.isEmpty(cropName)) {
                    m_mapCidToShortName.put(cid, cropName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cropName;
    }

    public void onGetCropInfo(final GetCorpInfoInPacket packet) {
        try {
            // Removed before the error check so that a failed reply also clears the pending state.
            m_stRequestUids.remove(packet.getCorpID());
            if (packet.getErrCode() == 0) {
                CorpMaskItem mask = packet.getMaskItem();
                // Written to storage and the cache before the event fires, so a listener calling
                // getLocalCorpInfo finds the new record.
                IMOStorage.getInstance().addCorpInfo(mask, packet.getCorpID());
                m_mapCidToObj.put(packet.getCorpID(), mask);
                evt_OnGetCropInfo.invoke(0, packet.getCorpID());
            } else {
                evt_OnGetCropInfo.invoke(1,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back from the record's corp_account to EngineConst.corpAccount, then to the current
     * user's profile; returns an empty string when the record is not loaded yet, in which case
     * getCropInfo has started a fetch.
     */
    public String getUserCorpCount(int cid) {
        String userMaxCount = "";
        CorpMaskItem corpMaskItem = getCropInfo(cid);
        if (corpMaskItem != null) {
            userMaxCount = corpMaskItem.getCorp_account();
            if (TextUtils.isEmpty(userMaxCount)) {
                userMaxCount = EngineConst.corpAccount;
            }
            if (TextUtils.isEmpty(userMaxCount)) {
                UserProfileItem self = IMOApp.getApp().getUserManager()
                        .getUserExtInfo(EngineConst.uId, EngineConst.cId);
                if (self != null) {
                    userMaxCount = self.getCorp_account();
                }
            }
        }
        return userMaxCount;
    }

    public void addAllCorpIds(List<Integer> ids) {
        if (ids != null) {
            corpids.clear();
            corpids.addAll(ids);
        }
    }

    public void onVerionChange(Integer newVersion, Integer oldVersion) {
        //增加设置，忽略版本变化弹框标记
        if(!isNeglectVerionChange) {
            // Version changes are ignored unless setIsNeglectVerionChange(false) was called. While
            // logged in, the screen is deferred by setting the flag read by
            // isNeedStartSweechActivity; otherwise it opens at once.
            if (IMOApp.getApp().loggedIn) {
                needStartSweechActivity = true;
            }else {
                startModeSwitchActivity();
            }
        }

    }

    /**
     * Starts as nocorp_id; it is used as the screen's cid only in personal-chat mode, otherwise
     * EngineConst.cId is sent.
     */
    private int lastCid = Integer.MAX_VALUE;

    /**
     * Clears the deferred flag and starts the screen in a new task from the last activity, with
     * the pending action and a cid; then it resets the action to corp_login_normal.
     */
    public void startModeSwitchActivity() {
        needStartSweechActivity = false;
        Intent intent = new Intent(IMOApp.getApp().getLastActivity(), ModeSwitchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", corpCreateAction);
        int cid = VersionHelper.isPersonChat() ? lastCid : EngineConst.cId;
        intent.putExtra("cid", cid);
        IMOApp.getApp().startActivity(intent);
        corpCreateAction = corp_login_normal;
    }

    private boolean needStartSweechActivity;

    public boolean isNeedStartSweechActivity() {
        return needStartSweechActivity;
    }

    public boolean isUserInCorp() {
        return isUserInCorpByCid(EngineConst.cId);
    }
    
    private boolean isNeglectVerionChange = true;
	public void setIsNeglectVerionChange(boolean isNeglectVerionChange) {
		this.isNeglectVerionChange = isNeglectVerionChange;
	}
	
    public boolean isUserInCorpByCid(int cid) {
        // Valid company ids are positive and not nocorp_id: 100 gives true, while 0, -5 and
        // Integer.MAX_VALUE give false.
        if (cid > 0 && cid != Integer.MAX_VALUE) {
            return true;
        }
        return false;
    }

    public void setCorpAction(String action) {
        corpCreateAction = action;
    }

    public void setLastCid(int cid) {
        lastCid = cid;
    }

    /**
     * 每次登录都拉去一下公司信息
     * @param isLogin
     */
    public void onLiteLoginResult(Integer isLogin){
        // Status 0 is treated as a successful login; the user's own company is then requested from
        // the network without consulting the caches.
        if( isLogin==0 ){
            if( isUserInCorp() ){
                updateCorpInfo(EngineConst.cId);
            }
        }
    }

    public int modifyCorpNameByWeb(String cnName, int cId,int uId,
                                        IModifyCorpNameListener iModifyCorpNameListener){
        // Each call uses a new updater, so the listener belongs to this request only; the result
        // is whatever modifyCorpName returns.
        CorpNameUpdateByWeb corpNameUpdateByWeb = new CorpNameUpdateByWeb();
        corpNameUpdateByWeb.setIModifyCorpNameListener(iModifyCorpNameListener);
        return corpNameUpdateByWeb.modifyCorpName(cnName, cId, uId);
    }

    public void onGetUserBaseInfo( OuterBasicInfoInPacket packet){

    }
}
