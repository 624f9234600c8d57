/*
 * Tracks the user's collected contacts: add and delete requests go to a new helper object on each
 * call, membership and list queries go straight to IMOStorage, and a stored sync counter decides
 * when the list must be refreshed. On construction it subscribes to the login-result event; after
 * a successful login it compares the stored counter with the server value given through
 * setSrvCollectContactListUc and starts a refresh when they differ. A refresh stays in progress
 * until updateFinish clears the flag and, if anything changed, raises evt_onCollectChangeNotice.
 * dispose must be called to drop the event binding.
 */
package com.elretor.controller;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.LRUHashMap;
import com.elretor.common.collectContacts.AddCollectContact;
import com.elretor.common.collectContacts.CollectContactBizNoticeInfo;
import com.elretor.common.collectContacts.DeleteCollectContact;
import com.elretor.common.collectContacts.listener.IAddCollectListener;
import com.elretor.common.collectContacts.listener.IDeleteCollectListener;
import com.elretor.db.sql.IMOStorage;
import com.elretor.module.contacts.CollectContactInfo;

import java.util.List;
import java.util.Map;

public class CollectContactManager
{
	private String collectContactSyncKey = "collectContactSyncKey";
	
	private Map<Long, CollectContactInfo> m_mapKeyToCollectContactInfo = null;
	
	/**
	 * Set while a list refresh is running; further refresh requests are ignored until updateFinish
	 * resets it.
	 */
	private boolean isUpdateCollectContact = false;
        
    private final static int nMaxCacheCnt = 100;
    
    /**
     * Server-side counter; it keeps its default of 0 until setSrvCollectContactListUc runs, so a
     * login result arriving first compares against 0.
     */
    private int srv_collect_contact_list_uc;
    
    public CollectContactManager()
    {
        m_mapKeyToCollectContactInfo = new LRUHashMap<Long,CollectContactInfo>(nMaxCacheCnt);
        
        bindEvents();
    }
    
    private void bindEvents()
    {
    	CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.Bind(this, "onLilteLoginResult");
    }
    
    private void unBindEvents()
    {
        CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.UnBind(this);
    }
    
    public void dispose()
    {
    	unBindEvents();
    }
    
    /**
     * Listeners receive a CollectContactBizNoticeInfo; updateFinish sends reload type 0 after a
     * successful refresh that changed the list and 1 after a failed one.
     */
    public CCommonDelegate evt_onCollectChangeNotice = new CCommonDelegate( new Class[]{CollectContactBizNoticeInfo.class} );
    
    public int deleteCollectContact(int id, int uType, IDeleteCollectListener l) {
        DeleteCollectContact dcc = new DeleteCollectContact();
        dcc.setDeleteCollectListener(l);
        return dcc.delete(id, uType);

    }

    public int deleteCollectUser(int uid, IDeleteCollectListener l) {

        // Passes uType 0, the same type isCollectUser checks.
        return this.deleteCollectContact(uid, 0, l);
    }


    public int addCollectContact(int id, int uType, IAddCollectListener l) {
        AddCollectContact addCollectContact = new AddCollectContact();
        addCollectContact.setAddCollectListener(l);
        return addCollectContact.addCollect(id, uType);
    }

    public int getCollectContactUc()
    {
        int sync_uc = IMOStorage.getInstance().getValueFromFlagsTable(collectContactSyncKey);
        // -1 marks a missing key: the key is created with 0 and 0 is returned, so a first run
        // compares 0 against the server counter.
        if (sync_uc == -1) {
             IMOStorage.getInstance().addValueInFlagsTableNoTrans(collectContactSyncKey, 0);
             sync_uc = 0;
         }
        return sync_uc;
    }
    
    public void saveCollectContactUc(long uc) 
    {
    	IMOStorage.getInstance().addLValueInFlagsTableNoTrans(collectContactSyncKey, uc);
    }
    
    public void updateCollectContactList() {
    	updateCollectContactList(false);
    }

    /**
     * 更新常用联系人列表
     */
    public void updateCollectContactList(boolean bAddTail) {
        if (isUpdateCollectContact) {
            return;
        }
        
        isUpdateCollectContact = true;
        CLogicApi.updateCollectList(bAddTail);
    }
    
    public void updateFinish(boolean isSuccess, boolean isChange)
    {
    	// The flag is cleared even when nothing changed so the next refresh can start; no notice
    	// is sent unless isChange is true.
    	isUpdateCollectContact = false;
        if(isChange) {
            if (isSuccess) {
                this.collectChangeNotice(new CollectContactBizNoticeInfo(0));
            } else {
                collectChangeNotice(new CollectContactBizNoticeInfo(1));
            }
        }
    }
    
    public void collectChangeNotice(CollectContactBizNoticeInfo info) {
    	this.evt_onCollectChangeNotice.invoke(info);
    }

    public void collectChangeNotice(int reloadType) {
    	collectChangeNotice(new CollectContactBizNoticeInfo(reloadType));
    }

    public void setSrvCollectContactListUc(int srv_uc) {
        this.srv_collect_contact_list_uc = srv_uc;
    }

    public void onLilteLoginResult(Integer result) {
        // 登陆成功
        if (result == 0) {
            // Only result 0 (success) triggers the check; the refresh passes bAddTail true, while
            // the no-argument overload passes false.
            int clientUc = getCollectContactUc();
            if (clientUc != srv_collect_contact_list_uc) {
                // 需要更新常用列表
                updateCollectContactList(true);
            }
        }
    }
    
    public boolean isCollectQGroup(int qGroupId) {
        // Type codes used by these checks: 0 user, 1 Q group, 2 N group; each is a storage lookup
        // by id and type.
        return isCollectContact(qGroupId, 1);
    }

    public boolean isCollectNGroup(int nGroupId) {
        return isCollectContact(nGroupId, 2);
    }

    public boolean isCollectUser(int uid) 
    {
        return this.isCollectContact(uid, 0);
    }
    
    public boolean isCollectContact(int id, int uType)
    {
        return IMOStorage.getInstance().findCollectContactByIdAndType(id, uType);

    }

    private long getKey(int id, int uType)
    {
    	return uType << 32 | id;
    }
    
    public CollectContactInfo getCollectContactInfo(int id, int uType) 
    {
    	return null;
    }

    public List<CollectContactInfo> getCollectDeptUser() {

        return IMOStorage.getInstance().getCollectContactByDeptUser();

    }


    public List<CollectContactInfo> getAllCollectContact() {
        return IMOStorage.getInstance().findAllCollectContact();
    }

    public List<CollectContactInfo> getCollectGroup() {

        return IMOStorage.getInstance().getCollectContactByGroup();
    }


    public List<CollectContactInfo> getCollectContactAtContactList() {

        return IMOStorage.getInstance().getCollectContactByContactList();

    }


}
