/*
 * Keeps a cache of group records keyed by group id: a static TreeMap shared by every instance,
 * with most changes made under the QGroupManager class lock. The cache is loaded from local
 * storage and kept current by group-list results, group info replies and server notices.
 * bindEvents, called from the constructor, registers the handlers by method name, and dispose
 * unbinds them. Most handlers update storage first, then the cache, then report to the UI through
 * evt_OnQGroupBiz as a (code, group id) pair. Outgoing invite, exit, kick and member-list requests
 * get their results later through these handlers or through the packet timeout handler. Online and
 * offline notices both pass through one switch on message type, which sets group validity and
 * writes system, action and recent-contact records.
 */
package com.elretor.controller;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CIdGenerator;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserId;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.IMOMessage;
import com.elretor.db.entity.ActionMsg;
import com.elretor.db.entity.QGroupInfoDbItem;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.sql.ActionMsgDbHelper;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.module.group.QGroupUserDto;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.ExitQgroupOutPacket;
import com.elretor.network.packet.GetQGroupInfoInPacket;
import com.elretor.network.packages.InvitePersonJoinQGroupOutPacket;
import com.elretor.network.packet.ModifyQgroupNameNoticeInPacket;
import com.elretor.network.packet.QGroupKickUserNoticeInPacket;
import com.elretor.network.packet.QGroupModifyAnnouncementNoticeInPacket;
import com.elretor.network.packet.QGroupNoticeInPacket;
import com.elretor.network.packages.QGroupOwnerKickUserInPacket;
import com.elretor.network.packages.QGroupOwnerKickUserOutPacket;
import com.elretor.network.packages.QGroupSettingInpPacket;
import com.elretor.network.offline.QgroupOffline;
import com.elretor.message.model.QGroupInfoItem;
import com.elretor.task.IntPair;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.util.Functions;
import com.elretor.util.GroupSystemNoticeUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.SoundPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class QGroupManager extends ManagerBase {

    final String TAG = "QGroupManager";
    private int inviteTransid;
    /**
     * Holds the transaction id returned for the most recent kick request; each call to
     * qgroupOwnerKickUser overwrites it.
     */
    private int kicKTransid;

    /**
     * Filled by sendInviteToJoinQGroup and read by OnGetInviteQGroupAck to turn an ack's
     * transaction id back into its group id; only dispose clears it.
     */
    private Map<Integer, Integer> transidMap; //<transid, group_id>

    /**
     * A group id is present while a member-list refresh for that group is in flight.
     * updateQGroupUserList adds the entry and onUpdateQGroupUserList removes it when a finishing
     * type arrives.
     */
    private Map<Integer, Integer> qgroupIdUpdateUserListMap; //<group_id, taskId>

    /**
     * 通知群对话列表刷新事件
     */
    public CCommonDelegate evt_OnRefreshQGroupDialogList;

    /**
     * 群业务结果事件
     */
    public CCommonDelegate evt_OnQGroupBiz;

    /**
     * Invoked as (type, updated users, deleted users, group id): with type 21 and the arrays while
     * a refresh runs, and with null arrays once it finishes.
     */
    public CCommonDelegate evt_OnUpdatingQGroupUserList;
    /**
     * Invoked once per finished refresh as (type, group id, total member count).
     */
    public CCommonDelegate evt_OnUpdateQGroupUserListFinished;

    public CCommonDelegate evt_OnGetInviteUITimeOut;

    ////////////////////////////////////////////////////////////////////////////////

    // 内存数据
    public static TreeMap<Integer, CShowNodeDataGroup> mGroupGlobal = new TreeMap<Integer, CShowNodeDataGroup>();

    /**
     * Each Class array lists the arguments that the invoke calls below pass to that delegate. For
     * example, evt_OnQGroupBiz always receives (code, group id) and evt_OnRefreshQGroupDialogList
     * receives (group id, Long, Integer).
     */
    public QGroupManager() {
        this.evt_OnGroupListActivity = new CCommonDelegate(new Class[]{String.class});

        this.evt_OnUpdatingQGroupUserList = new CCommonDelegate(new Class[]{Integer.class, QGroupUserDto[].class, QGroupUserDto[].class, Integer.class});
        this.evt_OnUpdateQGroupUserListFinished = new CCommonDelegate(new Class[]{Integer.class, Integer.class, Integer.class});
        this.evt_OnRefreshQGroupDialogList = new CCommonDelegate(new Class[]{Integer.class, Long.class, Integer.class});
        this.evt_OnQGroupBiz = new CCommonDelegate(new Class[]{Integer.class, Integer.class});
        this.transidMap = new HashMap<Integer, Integer>();
        this.qgroupIdUpdateUserListMap = new ConcurrentHashMap<Integer, Integer>();
        this.evt_OnGetInviteUITimeOut = new CCommonDelegate(new Class[]{String.class});

        // Runs last, because the bound handlers read transidMap, qgroupIdUpdateUserListMap and the
        // delegates, which must already exist.
        bindEvents();
    }

    ///////////////////////////////////////////////////////////////////群设置 start

    public int getQGroupSettingById(int groupid){
        // Goes through getGroupById, so a group that is not cached may be read from storage or may
        // trigger a network info request. A group that is still unknown yields 0.
        CShowNodeDataGroup temp=getGroupById(groupid);
        return temp!=null?temp.getMsgSetting():0;
    }

    public boolean isQGroupNotice(int groupid){
        // A setting of 0 counts as notices on. An unknown group also yields 0 and so counts as on,
        // while the value 1 that OnGetGroupInfo stores for an unreachable group counts as off.
        return getQGroupSettingById(groupid)==0;
    }

    ////////////////////////////////////////////////////////////////////群设置 end

    ////////////////////////////////////////////////////////////////////////数据 start

    private boolean m_bUpdating = false;

    /**
     * The flag guards BeginUpdateGroupList against overlapping requests. It is set there and
     * cleared by OnUpdateGroupList for every result code.
     */
    public void SetUpdatingFlag(boolean b) {
        this.m_bUpdating = b;
    }

    public boolean isUpdating() {
        return this.m_bUpdating;
    }

    @Override
    public void loadDataFromDb() {
        LogFactory.d(TAG, "QGroupManager loadDataFromDb");
        // The whole map reference is replaced while the class lock is held. A null result from
        // storage becomes an empty map, so later readers need no null check.
        synchronized (QGroupManager.class) {
            try {
                mGroupGlobal = IMOStorage.getInstance().readQGroupBaseInfoFromDb();
                if (mGroupGlobal == null)
                    mGroupGlobal = new TreeMap<Integer, CShowNodeDataGroup>();
            } catch (Exception e) {
                LogFactory.e(TAG, "readGroupBaseInfoFromDb,EXCEPTION," + "e=" + e);
                // On failure the previous map is kept. The assert has effect only when assertions
                // are enabled.
                assert false;
            }
        }
    }

    /**
     * Resets the stored group-list uc to 0, deletes all stored group info and sets the load status
     * to eInit. The next getGroupGlobalToList then reloads the cache from storage; the in-memory
     * map is left as it is until that reload.
     */
    public void initQGroup(){
        IMOStorage.getInstance().updateGroupListUc(0);
        IMOStorage.getInstance().deleteAllQGroupInfo();
        m_eLoadDataStaus = CommonConst.eDBLoadStatus.eInit;
    }

    /**
     * Returns the live shared map, not a copy, so callers that iterate it do so outside the class
     * lock.
     */
    public TreeMap<Integer,CShowNodeDataGroup> getGroupGlobal(){
        return mGroupGlobal;
    }

    /**
     * If any cached group has a non-empty name but an empty getSimplePY value, a freshly read map
     * is returned without replacing the cache. For example, one entry named "Dev" with an empty
     * getSimplePY triggers the read. A null cache also reads from storage, and a failed read falls
     * through to return the cached map.
     */
    public TreeMap<Integer,CShowNodeDataGroup> getGroupGlobalBySearch(){
        if(mGroupGlobal!=null){
            boolean isNeedReloadDB=false;
            Iterator<Integer> iterator = mGroupGlobal.keySet().iterator();
            while (iterator.hasNext()){
                CShowNodeDataGroup temp=mGroupGlobal.get(iterator.next());
                String name=temp.getName();
                String pY=temp.getSimplePY();
                if(!TextUtils.isEmpty(name)&&TextUtils.isEmpty(pY)){
                    isNeedReloadDB=true;
                    break;
                }
            }
            if(isNeedReloadDB){
                try {
                    return IMOStorage.getInstance().readQGroupBaseInfoFromDb();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            try {
                return IMOStorage.getInstance().readQGroupBaseInfoFromDb();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mGroupGlobal;
    }


    public CShowNodeDataGroup getGroupById(int nGroupId) {
        synchronized (QGroupManager.class) {
            CShowNodeDataGroup oRet = mGroupGlobal.get(nGroupId);
            // On a cache miss, storage is tried before the network, and a group found in storage
            // is cached so the next call is answered from memory.
            if (oRet == null) {
                QGroupInfoDto oGroup = IMOStorage.getInstance().readQGroupBaseInfoById(nGroupId);

                if (oGroup != null) {
                    oRet = new CShowNodeDataGroup(oGroup);
                    mGroupGlobal.put(nGroupId, oRet);
                } else {
                    // The reply arrives later in OnGetGroupInfo, which adds the group to the
                    // cache. Until then each call for this id returns null and sends another
                    // request.
                    CNetFacade.GetInst().getQGroupInfoOutPacket(nGroupId);
                    // 没有下行,继续返回null
                }
            }
            return oRet;
        }
    }

    /**
     * Null whenever getGroupById returns null, including the case where an info request has just
     * been sent.
     */
    public QGroupInfoDto getQGroupInfoDtoByGroupId(int groupId){
        CShowNodeDataGroup data = getGroupById(groupId);
        return data != null ? data.getGroupInfo() : null;
    }

    public void getQGroupInfoData(int nGroupId) {
        // Sends the request without checking the cache; the reply is handled by OnGetGroupInfo.
        CNetFacade.GetInst().getQGroupInfoOutPacket(nGroupId);
    }

    public List<CShowNodeDataGroup> getGroupGlobalToList() {
        // The first call after initQGroup, or while the status is eInit, loads from storage and
        // marks the load as successful. This check runs outside the class lock.
        if (m_eLoadDataStaus == CommonConst.eDBLoadStatus.eInit) {
            this.loadDataFromDb();
            this.m_eLoadDataStaus = CommonConst.eDBLoadStatus.eLoadSuccess;
        }

        synchronized (QGroupManager.class) {
            List<CShowNodeDataGroup> list = new ArrayList<CShowNodeDataGroup>();

            if (!mGroupGlobal.isEmpty()) {
                for (CShowNodeDataGroup item : mGroupGlobal.values()) {
                    // Only groups whose validity is exactly 1 are listed. The 0 written on exit,
                    // on being kicked, or for an unreachable group hides the group without
                    // removing it from the cache.
                    if(item.getQGroupValid() == 1)
                        list.add(item);
                }
            }
            return list;
        }
    }

    ///////////////////////////////////////////////////////////////////////////数据 end

    ////////////////////////////////////////////////////////////////////////////// 接口函数 start

    // 群列表显示界面(主要显示活动)
    public CCommonDelegate evt_OnGroupListActivity;

    // 更新群列表返回
    public void OnUpdateGroupList(Integer nRet, QGroupInfoDbItem[] itemsToUpdateOrAdd, QGroupInfoDbItem[] itemsToDelete) {
        // Cleared before the result is examined, so any result, including a timeout, lets the next
        // BeginUpdateGroupList send a request.
        this.m_bUpdating = false;

        LogFactory.e(TAG, "QGroupManger,on get group list,ret=" + nRet);

        try {
            // The string passed to evt_OnGroupListActivity is the only result the UI gets. -3 and
            // -1 report "timeout", 135 reports "ucNoChange" and leaves the cache untouched, and 98
            // does nothing. 0 and 136 merge the lists and report "ok". Only the in-memory map is
            // changed here.
            switch (nRet) {
                case -3:
                case -1:
                    evt_OnGroupListActivity.invoke("timeout");
                    break;

                case 0:
                    // Additions run before deletions, so an id that appears in both lists ends up
                    // removed.
                    AddOrUpdateQGroups(itemsToUpdateOrAdd);
                    DeleteGroups(itemsToDelete);

                    evt_OnGroupListActivity.invoke("ok");

                    break;

                case 98:
                    break;

                case 135:
                    evt_OnGroupListActivity.invoke("ucNoChange");
                    break;

                case 136:
                    synchronized (QGroupManager.class) {
                        // For 136 the cache is emptied first, so the lists that follow define the
                        // complete new set of groups.
                        mGroupGlobal.clear();
                    }
                    AddOrUpdateQGroups(itemsToUpdateOrAdd);
                    DeleteGroups(itemsToDelete);
                    evt_OnGroupListActivity.invoke("ok");
                    break;

                default:
                    assert (false);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            assert (false);
        }
    }

    // 增加/更新群组
    private void AddOrUpdateQGroups(QGroupInfoDbItem[] toUpdate) {
        // 内存集合(包含了数据库参数)
        synchronized (QGroupManager.class) {
            // An existing node is updated in place through updateGroupData, so anyone holding that
            // node sees the change; unknown ids get a new node. A null or empty array does
            // nothing.
            if (toUpdate != null && toUpdate.length > 0) {
                for (QGroupInfoDbItem item : toUpdate) {
                    CShowNodeDataGroup nodeData = mGroupGlobal.get(item.getQGroupId());
                    if (nodeData != null) {
                        nodeData.getGroupInfo().updateGroupData(item);
                    } else {
                        mGroupGlobal.put(item.getQGroupId(), new CShowNodeDataGroup(new QGroupInfoDto(item)));
                    }
                }
            }
        }
    }

    private void DeleteGroups(QGroupInfoDbItem[] toDelete) {
        synchronized (QGroupManager.class) {
            if (toDelete != null && toDelete.length > 0) {
                for (QGroupInfoDbItem item : toDelete) {
                    // Ids that are not cached are ignored by TreeMap.remove.
                    mGroupGlobal.remove(item.getQGroupId());
                }
            }
        }
    }

    public void BeginUpdateGroupList(boolean bAddTail) {

        LogFactory.d(TAG,"BeginUpdateGroupList,m_bUpdating=" + m_bUpdating);

        // A call made while a request is pending is dropped, not queued; bAddTail is passed
        // through unchanged.
        if (!this.m_bUpdating) {
            this.m_bUpdating = true;
            CLogicApi.UpdateGroupList(bAddTail);
        }
    }

    public void BeginUpdateGroupList() {
        // Same as BeginUpdateGroupList(false).
        BeginUpdateGroupList(false);
    }

    public void OnExitQGroup(Integer transid, Integer ret,Integer groupId) {
       try {
           // On ret 0 the code writes a self-exit notice to the group's messages, refreshes the
           // dialog list, marks the group invalid in storage and in the cache, sets the refresh
           // flag and reports code 0. Any other ret reports code 1, the same code
           // OnSendPackTimeOut uses for an exit packet that timed out. A throw at any step skips
           // every later step, including the report.
           if(ret == 0){
               // Both records are built from the current user's ids, so the notice names the
               // current user as both host and subject.
               UserBaseInfo ub = new UserBaseInfo(EngineConst.cId,EngineConst.uId);
               UserBaseInfo hostUb = new UserBaseInfo(EngineConst.cId,EngineConst.uId);
               String aMsg = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg("qgroup",
                       groupId, "event_SelfExited", hostUb, ub);
               addMsgToDb(groupId,EngineConst.uId,EngineConst.cId,aMsg);
               // Declared long so that it boxes to Long, the type declared for the second
               // parameter of evt_OnRefreshQGroupDialogList; a literal 0 would box to Integer.
               long temp = 0;
               this.evt_OnRefreshQGroupDialogList.invoke(groupId, temp, 0);
               IMOStorage.getInstance().updateGroupBaseValidInfo(groupId, 0, IMOStorage.QGroupBaseInfo);
               this.SetRefreshFlag(true);
               updateQGroupValid(groupId,0);
               this.evt_OnQGroupBiz.invoke(0,groupId);
           }else{
               this.evt_OnQGroupBiz.invoke(1,groupId);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    private void updateQGroupValid(int groupId,int isValid){
        synchronized (QGroupManager.class){
            CShowNodeDataGroup groupdata =mGroupGlobal.get(groupId);
            if(groupdata!=null)
                groupdata.setQGroupValid(isValid);
        }
    }

    public void onQGroupAnnouncementChange(QGroupModifyAnnouncementNoticeInPacket packet) {
        // A null packet is ignored.
        if(packet == null){
            // error
        }else{
            int groupId = packet.getQgroup_id();
            String sAnnouncement = packet.getAnnouncement();
            LogFactory.d(TAG," 群公告改变通知 groupId =" + groupId + " 公告 = " + sAnnouncement);
            try {
                IMOStorage.getInstance().updateGroupBaseInfoAnnounce(groupId,sAnnouncement);
                // Goes through the application's manager instance, but UpdateGroupAnnouce works on
                // the static map, so the same cache is changed whichever instance runs it.
                IMOApp.getApp().getQGroupManager().UpdateGroupAnnouce(groupId,sAnnouncement);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Code 14 is reported even if the storage or cache update threw.
            onQGroupModifyToUi(14, groupId);
        }
    }

    public void onQGroupNameChange(ModifyQgroupNameNoticeInPacket inPacket) {
        if(inPacket == null){
            // error
        }else{
            int groupId = inPacket.getQgroup_id();
            String groupName = inPacket.getQgroup_name();
            LogFactory.d(TAG," 群标题改变通知 groupId =" + groupId + " 标题 = " + groupName);
            try {
                IMOStorage.getInstance().updateGroupBaseInfoName(groupId,groupName);
                // Both updateQgroupBaseInfo and UpdateGroupName change the cached node: the first
                // through updateGroupData, the second through setName.
                updateQgroupBaseInfo(groupId,groupName);
                UpdateGroupName(groupId,groupName);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Code 2 is reported whether or not the updates above succeeded.
            onQGroupModifyToUi(2, groupId);
        }
    }

    public void OnUpdateQGroupName(Integer transId, Integer ret,Integer groupId,String groupname) {
        // Only a successful rename is handled; for a non-zero ret nothing is stored or reported.
        if(ret==0){
            try {
                IMOStorage.getInstance().updateGroupBaseInfoName(groupId,groupname);
                updateQgroupBaseInfo(groupId,groupname);
                IMOApp.getApp().getQGroupManager().UpdateGroupName(groupId, groupname);
                UserBaseInfo ub = IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);
                List<UserBaseInfo> userInfoList = new ArrayList<UserBaseInfo>();

                UUID uuid = UUID.randomUUID();
                String msgGuid = uuid.toString();

                String message = GroupSystemNoticeUtil.buildGroupNoticeMsgForModifyName("qgroup",
                        groupId, "modify_name", ub, groupname);

                // If the notice text does not parse as JSON, the catch below ends the method, so
                // no message is stored or sent; the name change above has already been applied.
                JSONObject jsonMessage = new JSONObject(message);
                QGroupMessageDBItem qGroupMessageDBItem = new QGroupMessageDBItem(groupId, EngineConst.cId, EngineConst.uId,
                        jsonMessage.toString(), Functions.getSerDate(), Functions.getSerTime(), 10, 1, 0, 1, -1L, 0, msgGuid, 2, "", message, 1, EngineConst.ser_time);
                long clientMsgId = qGroupMessageDBItem.getClientMsgId();
                // The record is saved with its server id equal to its client id, and the same
                // client id is set as the message's record id, which links the sent message to the
                // stored row.
                qGroupMessageDBItem.setSrvMsgId(clientMsgId);
                IMOApp.imoStorage.SaveQGroupMsgToDbBeforeSend(qGroupMessageDBItem);
                IMOMessage msg = new IMOMessage();
                msg.createTxtExtData();
                msg.getTxtExtData().setGid(groupId);
                msg.getTxtExtData().setRecdId(clientMsgId);
                msg.getTxtExtData().setChatType(2);

                msg.setMsgType(12);
                msg.setJsonMessage(jsonMessage);

                // Each send gets a new task id from CIdGenerator.
                int nTaskId = CIdGenerator.GetNextId();
                CLogicApi.sendMessageRelible(nTaskId, msg, false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void OnSetGroupSettingRet(QGroupSettingInpPacket inPacket) {
        Integer qgroupId = inPacket.getGroupId();
        // A reply without a group id is ignored, and a non-zero error code changes nothing and
        // reports nothing.
        if(qgroupId != null){
            if(inPacket.getErrCode() ==  0){
                // Uses getGroupById, so an uncached group may be loaded from storage, or an info
                // request may be sent and only storage updated.
                CShowNodeDataGroup data = getGroupById(qgroupId);
                if (data != null)
                    data.setMsgSetting(inPacket.getMsgSetting());
                try {
                    IMOStorage.getInstance().updateGroupSetting(qgroupId,inPacket.getMsgSetting());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public void OnQGroupKickUserNotice(QGroupKickUserNoticeInPacket packet) {
        LogFactory.d(TAG," 群踢人通知 groupId =" + packet.getQgroup_id() + " 被踢人的uid= " + packet.getUid());
        try {
            IMOStorage.getInstance().getQGroupInfo(packet.getQgroup_id());
            // Only a kick of the current user changes anything: the group is marked invalid in
            // storage and in the cache. Kicks of other members are only logged, and no UI event is
            // raised.
            if(packet.getUid() == EngineConst.uId){
                IMOStorage.getInstance().updateGroupBaseValidInfo(packet.getQgroup_id(), 0, IMOStorage.QGroupBaseInfo);
                updateQGroupValid(packet.getQgroup_id(),0);
            }
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    // 事件绑定:
    public void bindEvents() {

        // Each handler is named by a string matching a method of this class, so renaming one of
        // those methods means changing its string here and in dispose.
        if (!CLogicEvtContainer.GetInst().evt_OnUpdateGroupList.hasBind(this))
            CLogicEvtContainer.GetInst().evt_OnUpdateGroupList.Bind(this, "OnUpdateGroupList");

        CLogicEvtContainer.GetInst().evt_OnLoadDbQGroupFinish.Bind(this, "onLoadDataFromDbFinish");

        CEventContainer.GetInst().OnGetInviteQGroupAck.Bind(this, "OnGetInviteQGroupAck");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "OnSendPackTimeOut");

        CEventContainer.GetInst().evt_onQGroupNotice.Bind(this, "onGetQGroupNotice");
        CLogicEvtContainer.GetInst().evt_QGroupOffLineMsg.Bind(this, "onGetQGroupNoticeOffLine");

        CLogicEvtContainer.GetInst().evt_OnUpdateQGroupUserList.Bind(this, "onUpdateQGroupUserList");

        CEventContainer.GetInst().evt_onQGroupOwnetKick.Bind(this, "onQGroupOwnetKick");

        CEventContainer.GetInst().evt_OnGetQGroupInfo.Bind(this, "OnGetGroupInfo");

        CEventContainer.GetInst().evt_OnExitQGroup.Bind(this, "OnExitQGroup");

        CEventContainer.GetInst().evt_onQGroupNameChange.Bind(this, "onQGroupNameChange");
        CEventContainer.GetInst().evt_onQGroupAnnouncementChange.Bind(this, "onQGroupAnnouncementChange");
        CEventContainer.GetInst().evt_OnUpdateQGroupName.Bind(this, "OnUpdateQGroupName");

        CEventContainer.GetInst().evt_OnSetGroupSettingRet.Bind(this, "OnSetGroupSettingRet");  // 设置是否提示消息
        CEventContainer.GetInst().evt_OnQGroupKickUserNotice.Bind(this, "OnQGroupKickUserNotice");

        // A login result of 0 starts a group-list update.
        CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.Bind(this,"onLilteLoginResult");
    }

    /**
     * Unbinds the handlers and clears the maps and several delegates. Because mGroupGlobal is
     * static, clearing it empties the cache for every holder of the map, including references
     * already returned by getGroupGlobal.
     */
    public void dispose() {

        //解绑所有事件
        CLogicEvtContainer.GetInst().evt_OnUpdateGroupList.UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnLoadDbQGroupFinish.UnBind(this);
        CEventContainer.GetInst().OnGetInviteQGroupAck.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
        CEventContainer.GetInst().evt_onQGroupNotice.UnBind(this);
        CEventContainer.GetInst().evt_onQGroupOwnetKick.UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnUpdateQGroupUserList.UnBind(this);
        CEventContainer.GetInst().evt_OnGetQGroupInfo.UnBind(this);
        CEventContainer.GetInst().evt_OnExitQGroup.UnBind(this);
        CLogicEvtContainer.GetInst().evt_QGroupOffLineMsg.UnBind(this);

        CEventContainer.GetInst().evt_onQGroupNameChange.UnBind(this);
        CEventContainer.GetInst().evt_onQGroupAnnouncementChange.UnBind(this);
        CEventContainer.GetInst().evt_OnUpdateQGroupName.UnBind(this);
        CEventContainer.GetInst().evt_OnSetGroupSettingRet.UnBind(this);
        CEventContainer.GetInst().evt_OnQGroupKickUserNotice.UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.UnBind(this);

        //监听变量清除
        if (mGroupGlobal != null) {
            mGroupGlobal.clear();
        }
        if (transidMap != null) {
            transidMap.clear();
        }
        if (qgroupIdUpdateUserListMap != null) {
            qgroupIdUpdateUserListMap.clear();
        }
        if (evt_OnGroupListActivity != null) {
            evt_OnGroupListActivity.clear();
        }
        if (evt_OnUpdatingQGroupUserList != null) {
            evt_OnUpdatingQGroupUserList.clear();
        }
        if (evt_OnUpdateQGroupUserListFinished != null) {
            evt_OnUpdateQGroupUserListFinished.clear();
        }
        if (evt_OnQGroupBiz != null) {
            evt_OnQGroupBiz.clear();
        }
    }

    ////////////////////////////////////////////////////////////////////////群成员 start

    public boolean GetIfGroupExist(int groupId) {
        // Asks storage directly; the cache is not consulted.
        return IMOStorage.getInstance().GetIfGroupExistByGroupId(groupId, IMOStorage.QGroupBaseInfo);
    }

    /**
     * Reads only the cache. An unknown group yields the localized loading string, with no storage
     * read or network request, unlike getGroupById.
     */
    public String findGroupAnnouceByGroupId(int groupId){
        String s;
        if(mGroupGlobal!=null){
            CShowNodeDataGroup groupData =mGroupGlobal.get(groupId);
            if(groupData!=null)
                s= groupData.getAnnouncement();
            else
                s= IMOApp.getApp().getStringById(R.string.loading);
        }else
            s= IMOApp.getApp().getStringById(R.string.loading);
        return s;
    }

    // 修改内存数据中群名称
    public void UpdateGroupName(int groupId, String name) {
        // Changes the cache only; the callers in this class write storage before calling it.
        if (mGroupGlobal != null) {
            CShowNodeDataGroup groupData = mGroupGlobal.get(groupId);
            if (groupData != null) {
                groupData.setName(name);
            }
        }
    }

    // 修改内存数据中群公告
    public void UpdateGroupAnnouce(int groupId, String an) {
        // Changes the cache only; onQGroupAnnouncementChange writes storage first.
        if (mGroupGlobal != null) {
            CShowNodeDataGroup groupData = mGroupGlobal.get(groupId);
            if (groupData != null) {
                groupData.setAnnouce(an);
            }
        }
    }

    /**
     * Within this class only OnExitQGroup sets the flag; clearing it is left to callers of
     * SetRefreshFlag.
     */
    private boolean needRefreshUi = false;

    public boolean GetRefreshFlag() {
        return needRefreshUi;
    }

    public void SetRefreshFlag(boolean flag) {
        this.needRefreshUi = flag;
    }

    public void OnGetInviteQGroupAck(Integer trandId, Integer ret) {

        // The group id comes from transidMap, so an unknown transaction id passes null as the
        // group. Error mapping: 500 gives 27, 501 gives 28, 515 gives 29, 406 gives 30, and any
        // other value gives 5, the same code an invite packet that timed out reports.
        if (ret != 0) {
            try {
                // 邀请失败(判断类型)
                switch (ret) {
                    case 500:
                        evt_OnQGroupBiz.invoke(27, transidMap.get(trandId));
                        break;
                    case 501:
                        evt_OnQGroupBiz.invoke(28, transidMap.get(trandId));
                        break;
                    case 515:
                        evt_OnQGroupBiz.invoke(29, transidMap.get(trandId)); // 不是管理员
                        break;
                    case 406:
                            evt_OnQGroupBiz.invoke(30, transidMap.get(trandId));
                        break;
                    default:
                        evt_OnQGroupBiz.invoke(5, transidMap.get(trandId));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // On success the group's member list is refreshed before code 4 is reported. If
                // the transaction id is unknown, unboxing the null group id throws, the catch
                // swallows it, and code 4 is not sent.
                IMOApp.getApp().getQGroupManager().updateQGroupUserList(transidMap.get(trandId));
                evt_OnQGroupBiz.invoke(4, transidMap.get(trandId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps invoke so an exception from a listener is logged instead of reaching the handler that
     * called it.
     */
    private void onQGroupModifyToUi(int type, int groupid) {
        try {
            this.evt_OnQGroupBiz.invoke(type, groupid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnSendPackTimeOut(CommonOutPacket pack) {
        LogFactory.e(TAG, "session manager,OnSendPackTimeOut transid="
                + inviteTransid + " packet id =" + pack.getTransId()+" command="+pack.getCommand());
        // A packet that timed out is mapped to a failure code by its command. Command 8302 is read
        // as an invite packet and reports 5 with its session id, 8015 as an exit packet reporting
        // 1, and 8021 as a kick packet reporting 11. Each code matches the failure code of the
        // corresponding reply handler, and other commands are ignored.
        switch (pack.getCommand()) {
            case 8302: {
                InvitePersonJoinQGroupOutPacket packet = (InvitePersonJoinQGroupOutPacket) pack;
                onQGroupModifyToUi(5, packet.getSessionId());
            }
            break;
            case 8015: {
                ExitQgroupOutPacket packet = (ExitQgroupOutPacket) pack;
                onQGroupModifyToUi(1, packet.getGroupId());
            }
            break;
            case 8021: {
                QGroupOwnerKickUserOutPacket packet = (QGroupOwnerKickUserOutPacket) pack;
                onQGroupModifyToUi(11, packet.getQgroup_id());
            }
            break;
        }
    }

    public int sendInviteToJoinQGroup(int groupId, int num, List<CUserId> uids,
                                      List<UserBaseInfo> users) {
        // Builds the invite notice from the current user's stored record and the invitees; num and
        // uids are passed through to the network facade.
        UserBaseInfo ub  = IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);

        String aMsg = GroupSystemNoticeUtil.buildGroupNoticeMsg("qgroup", groupId,
                "invite", ub, users);
        int transid = CNetFacade.GetInst().sendInvitePersonJoinQGroup(groupId, num, uids, aMsg);
        // Records the group for this transaction so that OnGetInviteQGroupAck can report against
        // it.
        transidMap.put(transid, groupId);
        return transid;
    }

    public int sendExitQGroupOutPacket(int groupId) {
        UserBaseInfo ub  = IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);
        // If the current user's record is not stored, a bare record made from the current ids is
        // used as both host and subject of the exit notice.
        if(ub == null){
            ub = new UserBaseInfo(EngineConst.cId,EngineConst.uId);
        }
        String aMsg = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg("qgroup",
                groupId, "exit", ub, ub);
        // The result arrives in OnExitQGroup, or in OnSendPackTimeOut under command 8015.
        return CNetFacade.GetInst().getExitQgroupOutPacket(groupId,aMsg);
    }

    //新的通知消息
    public void onGetQGroupNotice(QGroupNoticeInPacket inPack) {
        // Online notices carry a message id, which dealNoticeGroupMsg passes on so the kick case
        // can acknowledge it.
        dealNoticeGroupMsg(inPack);
    }

    //离线通知消息
    public void onGetQGroupNoticeOffLine(QgroupOffline mQgroupOffline) {

        int cid = mQgroupOffline.getCid();
        int uid = mQgroupOffline.getUid();
        int groupId = mQgroupOffline.getQgroupid();
        int groupSessionId = mQgroupOffline.getQuery_groupid();
        int msgType = mQgroupOffline.getMsgType();
        int msgId = mQgroupOffline.getMsg_id();
        String msg = mQgroupOffline.getText();
        String groupName = mQgroupOffline.getGroup_name();
        // The timestamp is the local receive time, not a time taken from the message.
        long timeStamp = System.currentTimeMillis();

        // Passes -1 as the message id, so in the kick case the acknowledgement carries -1; the
        // offline message is removed instead by the delete request below.
        doGroupNoticeByType(cid, uid, groupId, groupSessionId, msg, groupName,
                msgType, timeStamp,-1);
        try {
            Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(),
                    SoundPoolUtil.otherRingType);
            IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, uid);

            int[] msgIds = {msgId};
            // Deletes exactly this one offline message on the server once it has been handled and
            // the ring has played; a throw before this line skips the deletion.
            CNetFacade.GetInst().deleteQGroupOfflineOutPacket(1,msgIds);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealNoticeGroupMsg(QGroupNoticeInPacket inPack) {
        int cid = inPack.getHost_cid();
        int uid = inPack.getHost_uid();
        int groupId = inPack.getGroupid();
        int groupSessionId = inPack.getQgroup_session_id();
        String msg = inPack.getText();
        String groupName = inPack.getGroup_name();
        int msgType = inPack.getMsgType();
        long timeStamp = System.currentTimeMillis();

        // Same handling as the offline path, except that the packet's own message id is passed and
        // no delete request is sent.
        doGroupNoticeByType(cid, uid, groupId, groupSessionId, msg, groupName,
                msgType, timeStamp,inPack.getMsgid());
        try {

            Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(),
                    SoundPoolUtil.otherRingType);
            // Requests the sender's basic info after handling; a failure there is only logged.
            IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, uid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMsgACK(int unRecvSeqID,int unRecvCmd) {
        // Sends a single acknowledgement: a count of 1 with one sequence id and one command.
        CNetFacade.GetInst().sentClentAck(1, new int[]{unRecvSeqID},new int[]{unRecvCmd});
    }

    /**
     * 群通知行为
     * @param cid
     * @param uid
     * @param groupId
     * @param groupSessionId
     * @param msg
     * @param groupName
     * @param msgType
     * @param timeStamp
     * @param msgId
     */
    private void doGroupNoticeByType(int cid, int uid, int groupId,
                                     int groupSessionId, String msg, String groupName,
                                     int msgType, long timeStamp,int msgId) {
        LogFactory.e(TAG,"QGROUP notice,8000,,,msgType = "+msgType);
        // Types 8, 9 and 15 only write an action record and a recent-contact record, using the
        // pairs (6, 14), (3, 9) and (5, 13); type 15 writes the same records as
        // buildKickOtherNotice. Type 1 only sends agreeJoinQGroup, type 17 only stores validity 1,
        // and unlisted types are ignored. Types 7, 10 and 18 also change stored validity and write
        // a system notice into the group's messages.
        switch (msgType) {
            case 1:
            {
                CNetFacade.GetInst().agreeJoinQGroup(groupId);
            }
            break;
            case 7://群被解散
            {
                try {
                    // Storage receives -1 here, unlike the 0 used for an exit or kick;
                    // getGroupGlobalToList hides either value once it is loaded.
                    IMOStorage.getInstance().updateGroupBaseValidInfo(groupId, -1, IMOStorage.QGroupBaseInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }
                UserBaseInfo ub = IMOStorage.getInstance().getUserBaseInfo(uid);
                // Host and subject are both the notice's sender. The system notice is written only
                // when that sender's record is stored, while the action and recent-contact records
                // below are written either way.
                UserBaseInfo hostUb = IMOStorage.getInstance().getUserBaseInfo(uid);
                if(ub != null && hostUb != null){
                    String aMsg = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg("qgroup",
                            groupId, "event_QGroupBeDestroied", hostUb, ub);
                    addMsgToDb(groupId, EngineConst.uId, EngineConst.cId, aMsg);
                    long temp = 0;
                    try {
                        this.evt_OnRefreshQGroupDialogList.invoke(groupId, temp, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                storeActionMsg(7, cid, uid, groupId, 3, timeStamp, msg, groupName, groupSessionId);
                storeRecentContactMsg(15, cid, uid, groupId, 2, msg, Functions.getDate(timeStamp), Functions.getTime(timeStamp), -1, 2, 2,-1);
            }
            break;
            case 8:
                storeActionMsg(6, cid, uid, groupId, 3, timeStamp, msg, groupName, groupSessionId);
                storeRecentContactMsg(14, cid, uid, groupId, 2, msg, Functions.getDate(timeStamp), Functions.getTime(timeStamp), -1, 2, 2,-1);
                break;
            case 9:
                storeActionMsg(3, cid, uid, groupId, 3, timeStamp, msg, groupName, groupSessionId);
                storeRecentContactMsg(9, cid, uid, groupId, 2, msg, Functions.getDate(timeStamp), Functions.getTime(timeStamp), -1, 2, 2,-1);
                break;
            case 10://被允许进群
            {
                try {
                    // Stores validity 1 before writing the notice, so a reload from storage lists
                    // the group again.
                    IMOStorage.getInstance().updateGroupBaseValidInfo(groupId, 1, IMOStorage.QGroupBaseInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserBaseInfo ub = IMOStorage.getInstance().getUserBaseInfo(uid);
                UserBaseInfo hostUb = IMOStorage.getInstance().getUserBaseInfo(uid);
                String aMsg = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg("qgroup",
                        groupId, "selfBeAllowed", hostUb, ub);
                addMsgToDb(groupId,EngineConst.uId,EngineConst.cId,aMsg);
            }
            break;
            case 15:
                storeActionMsg(5, cid, uid, groupId, 3, timeStamp, msg, groupName, groupSessionId);
                storeRecentContactMsg(13, cid, uid, groupId, 2, msg, Functions.getDate(timeStamp), Functions.getTime(timeStamp), -1, 2, 2,-1);
                break;
            case 17:
            {
                try {
                    IMOStorage.getInstance().updateGroupBaseValidInfo(groupId, 1, IMOStorage.QGroupBaseInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 18://被踢出群
            {
                try {
                    // The acknowledgement is sent before the validity update inside the same try,
                    // so a failure in sending it also skips the update.
                    sendMsgACK(msgId,8000);
                    IMOStorage.getInstance().updateGroupBaseValidInfo(groupId, 0, IMOStorage.QGroupBaseInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }
                UserBaseInfo ub = IMOStorage.getInstance().getUserBaseInfo(uid);
                // Falls back to a bare record for the current user when the sender is not stored,
                // so the notice is always built.
                if(ub == null){
                    ub = new UserBaseInfo(EngineConst.cId,EngineConst.uId);
                }
                UserBaseInfo hostUb = IMOStorage.getInstance().getUserBaseInfo(uid);
                if(hostUb == null){
                    hostUb = new UserBaseInfo(EngineConst.cId,EngineConst.uId);
                }
                String aMsg = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg("qgroup",
                        groupId, "event_SelfBeKicked", hostUb, ub);
                addMsgToDb(groupId,EngineConst.uId,EngineConst.cId,aMsg);
                long temp = 0;
                try {
                    this.evt_OnRefreshQGroupDialogList.invoke(groupId, temp, 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                storeActionMsg(4, cid, uid, groupId, 3, timeStamp, msg, groupName, groupSessionId);
                storeRecentContactMsg(12, cid, uid, groupId, 2, msg, Functions.getDate(timeStamp), Functions.getTime(timeStamp), -1, 2, 2,-1);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Every call in this class passes the current user's uid and cid as the sender.
     */
    private void addMsgToDb(int groupId,int fromUid,int fromCid,String msg){
        LogFactory.e(TAG, "addMsgToDb,groupId = " + groupId + " msg =" + msg);
        IMOApp.getApp().getQGroupMsgManager().addMultiOperationNotice(groupId,fromUid,fromCid,msg);
    }

    /**
     * Writes the same action and recent-contact records as notice type 15, then requests the
     * sender's basic info.
     */
    public void buildKickOtherNotice(int cid, int uid, int groupId, long timestamp,
                                     String msg, String groupName, int groupSessionId) {
        storeActionMsg(5, cid, uid, groupId, 3, timestamp, msg, groupName, groupSessionId);
        storeRecentContactMsg(13, cid, uid, groupId, 2, msg, Functions.getDate(timestamp), Functions.getTime(timestamp), -1, 2, 2,-1);
        try {
            IMOApp.getApp().getUserManager().getSingleUserBaseInfo(cid, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*********************************系统消息入库**************************/
    public void storeActionMsg(int type, int cid, int uid, int targetid, int operate, long timestamp, String msg, String groupName, int groupsessionid) {
        ActionMsg mActionMsg = new ActionMsg(type, cid, uid, targetid, operate, timestamp, msg, groupName, groupsessionid);
        ActionMsgDbHelper.getInstance().insertActionMsg(mActionMsg);
    }

    /**
     * The entry is saved before evt_refreshRecenMsg fires with the same object, so a listener that
     * throws cannot undo the save.
     */
    public void storeRecentContactMsg(int nType, int cid, int uid, int nTargetId, int direction, String Msg, String date, String time, int contentType, int draftFlag, int recallFlag,long clientMsgId) {
        RecentContactInfo mRecentContactInfo = new RecentContactInfo(nType, cid, uid, nTargetId, direction, Msg, date,
                time, contentType, draftFlag, recallFlag,clientMsgId);
        IMOApp.imoStorage.addRecentContact(mRecentContactInfo);
        try {
            CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(mRecentContactInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************************更新群成员列表********************************/
    public void updateQGroupUserList(int groupId) {
        //在要发送更新群列表命令时，先查看是否已经有进行更新群列表操作
        if(qgroupIdUpdateUserListMap.get(groupId) == null){
            // A refresh is requested only when none is recorded for the group. For example, two
            // acks for group 7 that arrive before a finishing result produce a single request; the
            // task id is kept until onUpdateQGroupUserList removes it.
            int taskId = CLogicApi.updateQGroupUserList(groupId);
            qgroupIdUpdateUserListMap.put(groupId,taskId);
        }
    }

    public void onUpdateQGroupUserList(Integer type, QGroupUserDto[] updatedtos,
                                       QGroupUserDto[] deletedtos, Integer groupid,Integer totalNum) {

        // Types 24, 23, 22 and -3 end a refresh, 21 is progress, and any other type is ignored.
        if (type == 24 || type == 23
                || type == 22 || type == -3) {

            // The entry is removed before the listeners run, so a new refresh for the group can
            // start even if a listener throws.
            qgroupIdUpdateUserListMap.remove(groupid);
            try {
                evt_OnUpdateQGroupUserListFinished.invoke(type, groupid, totalNum);
                evt_OnUpdatingQGroupUserList.invoke(type, null, null, groupid);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Progress events pass the changed and removed members to listeners without altering
            // any stored state here.
            if (type == 21) {
                try {
                    evt_OnUpdatingQGroupUserList.invoke(type,
                            updatedtos, deletedtos, groupid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int qgroupOwnerKickUser(int qgroup_id, int cid, int uid) {
        // The kicking user is the current user's stored record. The kicked user falls back to a
        // bare record built from the given cid and uid when it is not stored.
        UserBaseInfo ownUser = IMOStorage.getInstance().getUserBaseInfo(EngineConst.uId);
        UserBaseInfo kickUser = IMOStorage.getInstance().getUserBaseInfo(uid);
        if (kickUser == null) {
            kickUser = new UserBaseInfo(cid, uid);
        }
        String aMsg = GroupSystemNoticeUtil.buildSingleGroupNoticeMsg("qgroup",
                qgroup_id, "kick", ownUser, kickUser);
        // The result arrives in onQGroupOwnetKick, or in OnSendPackTimeOut under command 8021.
        this.kicKTransid = CNetFacade.GetInst().qGroupOwnerKickUser(qgroup_id, cid, uid, aMsg);
        return this.kicKTransid;
    }

    public void onQGroupOwnetKick(QGroupOwnerKickUserInPacket packet) {
        LogFactory.d(TAG, " 群踢人 groupId =" + packet.getQGroupId() + " 被踢人的uid= " + packet.getUid());
        try {
            // On success the member list is refreshed, a sync message is sent, and code 10 is
            // reported. An error of 515 reports 12 and 407 reports 13; every other error,
            // including 509, reports 11.
            if(packet.getErrCode() == 0){
                IMOApp.getApp().getQGroupManager().updateQGroupUserList(packet.getQGroupId());
                IMOApp.getApp().getQGroupMsgManager().SendSyncMsgToServer(packet.getQGroupId());
                try {
                    this.evt_OnQGroupBiz.invoke(10, packet.getQGroupId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(packet.getErrCode() == QGROUPD_RET_USER_NOT_ADMIN_TYPE){
                this.evt_OnQGroupBiz.invoke(12, packet.getQGroupId()); // 不是管理员
            }else if(packet.getErrCode() == GROUPD_RET_USER_NOT_AT_ROOM){
                this.evt_OnQGroupBiz.invoke(13, packet.getQGroupId());
            }else{
                this.evt_OnQGroupBiz.invoke(11, packet.getQGroupId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 增加/更新单个群组
    private void AddOrUpdateQGroups(QGroupInfoDbItem group) {
        // Unlike the array overload, an existing node receives only validity, name and
        // announcement, and it stays the same object; an unknown id gets a new node. A null group
        // is ignored.
        synchronized (QGroupManager.class) {
            if (group != null) {
                CShowNodeDataGroup nodeData = mGroupGlobal.get(group.getQGroupId());
                if (nodeData != null) {
                    nodeData.setQGroupValid(group.getValid());
                    nodeData.setName(group.getName());
                    nodeData.setAnnouce(group.getAnnouncement());
                } else {
                    mGroupGlobal.put(group.getQGroupId(), new CShowNodeDataGroup(new QGroupInfoDto(group)));
                }
            }
        }
    }



    public static int QGROUPD_RET_DONT_KICK_SELF = 509; //不允许踢自己
    /**
     * Compared with the kick reply's error code in onQGroupOwnetKick; the same value also appears
     * as a literal in the invite ack switch.
     */
    public static int QGROUPD_RET_USER_NOT_ADMIN_TYPE = 515;

    /**
     * Compared with the kick reply's error code in onQGroupOwnetKick, where it reports code 13.
     */
    public static int GROUPD_RET_USER_NOT_AT_ROOM = 407;//该用户不在房间内

    ////////////////////////////////////////////////////////////////////////群成员 end

    ////////////////////////////////////////////////////////////////////////////// 接口函数 end

    private void updateQgroupBaseInfo(int sessionId,String name){
        // Changes the cache only, through updateGroupData; both rename paths call it next to
        // UpdateGroupName.
        if(mGroupGlobal!=null){
            CShowNodeDataGroup groupBaseInfo=mGroupGlobal.get(sessionId);
            if(groupBaseInfo!=null)
                groupBaseInfo.updateGroupData(name);
        }
    }

    /**
     * The group of a group info reply as this generation stores it: the packet's group id (also
     * the display id, as ContactInfo.updateFromItem) and the message setting parsed from the packet's setting.
     */
    private QGroupInfoDbItem toQGroupInfoDbItem(GetQGroupInfoInPacket inpack) {
        QGroupInfoItem info = inpack.getQGroupInfo();
        QGroupInfoDbItem item = new QGroupInfoDbItem(inpack.getQgroup_id(), info.getName(), info.getAnnouncement(),
                info.getHostCid(), info.getHostUid(), info.getGroupId(), 0, 0, 0);
        item.setQGroupMsgSettingByPacket(info.getSetting());
        // Every successful reply marks the group valid, so a group that was set to 0 shows up
        // again in getGroupGlobalToList.
        item.setValid(1);
        return item;
    }

    public void OnGetGroupInfo(GetQGroupInfoInPacket inpack) {
        int ret = inpack.getRet();
        LogFactory.e(TAG, "OnGetGroupInfo,RET=" + ret);
        // For 501, 163 and 407 the group is cached as a placeholder with validity 0, its id as its
        // name (group 42 becomes "42") and message setting 1, which isQGroupNotice treats as
        // notices off. An existing node keeps its announcement but has its name and validity
        // overwritten. Storage gets validity 0, and code 31 is reported.
        if(ret == 501 || ret == 163 || ret == 407){
            QGroupInfoDbItem item = new QGroupInfoDbItem();
            item.setQGroupId(inpack.getQgroup_id());
            item.setValid(0);
            item.setName(Integer.valueOf(inpack.getQgroup_id()).toString());
            item.setMsgSetting(1);
            AddOrUpdateQGroups(item);
            try {
                IMOStorage.getInstance().updateGroupBaseValidInfo(inpack.getQgroup_id(),
                        0,IMOStorage.QGroupBaseInfo);
                this.evt_OnQGroupBiz.invoke(31, inpack.getQgroup_id());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (ret == 0) {
            QGroupInfoDbItem groupInfo = toQGroupInfoDbItem(inpack);
            // Each admin entry is an IntPair whose first and second values form a CUserId; a null
            // admin list yields an empty list.
            List<CUserId> groupAdminIds = new ArrayList<CUserId>();
            if (inpack.getGroupAdminIds() != null) {
                for (Object admin : inpack.getGroupAdminIds()) {
                    groupAdminIds.add(new CUserId(((IntPair) admin).getFirst(), ((IntPair) admin).getSecond()));
                }
            }
            if (groupInfo != null) {
                LogFactory.e(TAG, "OnGetGroupInfo,name=" + groupInfo.getName());
            }

            try {
                LogFactory.e(TAG, "OnGetGroupInfo,update group,isvalid=" + groupInfo.getValid());
                // Storage is written before the cache, and a storage failure still lets the cache
                // update go ahead.
                IMOStorage.getInstance().addOrUpdateQGroupinfo(groupInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AddOrUpdateQGroups(groupInfo);
            getGroupById(groupInfo.getGroupId()).setAdminUsersId(groupAdminIds);
        }
        try {
            // Code 26 is reported for every reply, including error codes that changed nothing
            // above.
            this.evt_OnQGroupBiz.invoke(26, inpack.getQgroup_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID获取群名称
     * @param groupId
     * @return
     */
    public String getGroupNameById(int groupId){
        String groupName = "";
        // Reads the cache only; an unknown group yields an empty string, with no storage read or
        // network request.
        if(mGroupGlobal.containsKey(groupId)){
            groupName  = mGroupGlobal.get(groupId).getName();
        }
        return groupName;
    }

    public void onLilteLoginResult(Integer result){
        // Only a result of 0 starts a group-list update, with bAddTail set to true; other results
        // do nothing.
        if(result == 0){
            this.BeginUpdateGroupList(true);
        }
    }

    public List<CUserId> getQGroupAdminsForSetting(int nGroupId) {
        // Has the same side effects as getGroupById, and returns a new empty list when the group
        // is not known yet.
        CShowNodeDataGroup data = getGroupById(nGroupId);
        return data != null ? data.getAdminUsersId() : new ArrayList<CUserId>();
    }
}
