/*
 * Sends one of two contact requests to the server and turns the replies into logic events. A
 * caller fills fields through the setters and picks a mode with SetMode; BindEvents subscribes the
 * handlers. DoWork sends the request and marks the task finished at once, so results arrive only
 * through those handlers. Lookup results go to evt_OnGetOuterContactor and add results to
 * evt_OnSendAddOuterContactor, with 1 for success, 3 for a server error and 11 for a send timeout.
 * Each reply handler, and the timeout handler for the two known commands, then unbinds the events.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.module.outercontact.packet.OuterContactInfoInPacket;
import com.elretor.network.packages.AddExternalContactInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

public class CTaskAboutOuterContactor extends CBaseTask {
    private int m_nTransId = 0;
    private int flag = 0;
    private  String useraccount;
    private  String corpaccount;

    private int cid;
    private int uid;
    private int groupId;
    private String vilidateMsg;

    public enum eMode{

        getOuterUserInfoByAccount,
        sendAddOuterUser
    }

    /**
     * DoWork reads the mode once when it sends, so it must be set before then; the default is
     * getOuterUserInfoByAccount.
     */
    public   void   SetMode(eMode md)
    {
        m_mode = md;
    }


    /**
     * Lookup mode uses useraccount and corpaccount; add mode uses cid, uid, groupId and
     * vilidateMsg.
     */
    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }

    public void setCorpaccount(String corpaccount) {
        this.corpaccount = corpaccount;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setVilidateMsg(String vilidateMsg) {
        this.vilidateMsg = vilidateMsg;
    }

    private eMode   m_mode = eMode.getOuterUserInfoByAccount;


    @Override
    public boolean BindEvents()
    {
        CEventContainer.GetInst().evt_OnGetOuterContactorInfo.Bind(this, "onGetOuterContactor");
        CEventContainer.GetInst().evt_OnSendAddOuterContactor.Bind(this,"onGetSendAddContactor");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this,"OnSendPackTimeOut");
        return super.BindEvents();
    }

    /**
     * Only commands 2020 (lookup) and 4005 (add) are handled; a timeout of any other packet leaves
     * the events bound. Lookup listeners get null info with code 11.
     */
    public void OnSendPackTimeOut(CommonOutPacket pack){
        if(pack.getCommand()==2020){
            LogFactory.d("CTaskAboutOuterContactor"," 2020 查找外部联系人的超时");
            try {
                CLogicEvtContainer.GetInst().evt_OnGetOuterContactor.invoke(null,11);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UnbindEvents();
        }
        if(pack.getCommand()==4005){
            try {
                LogFactory.d("CTaskAboutOuterContactor"," 4005添加外部联系人超时");
                CLogicEvtContainer.GetInst().evt_OnSendAddOuterContactor.invoke(11);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UnbindEvents();
        }
    }

    @Override
    public  void UnbindEvents(){
        CEventContainer.GetInst().evt_OnGetOuterContactorInfo.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
        CEventContainer.GetInst().evt_OnSendAddOuterContactor.UnBind(this);
        // Also unbinds one user-ext-info event, chosen by VersionHelper.isPrivate().
        if(!VersionHelper.isPrivate()){
            CEventContainer.GetInst().evt_OnUserExtInfoGot.UnBind(this);
        }
        else {
            CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.UnBind(this);
        }
    }

    @Override
    public int DoWork() {
        // Begin time is stamped at the moment of sending.
        super.setTaskBeginTime(System.currentTimeMillis());

        switch (m_mode){
            case getOuterUserInfoByAccount: {
                // The last argument is 0 when corpaccount is all digits and 1 otherwise; for
                // example "12345" gives 0 and "abc" gives 1.
                if(isNumeric(corpaccount)){
                     m_nTransId = CNetFacade.GetInst().getOuterContactorInfo(useraccount, corpaccount, 0);
                }
                else m_nTransId = CNetFacade.GetInst().getOuterContactorInfo(useraccount, corpaccount, 1);
            }
                break;
            case sendAddOuterUser:{
                m_nTransId = CNetFacade.GetInst().addExternalContact(cid, uid, groupId, vilidateMsg);
            }
                break;
            default:
                break;
        }
        // The task finishes right after sending; the reply is handled by the bound event methods,
        // not by DoWork.
        setFinishFlag(true);
        return 0;
    }

    /**
     * ret 0 passes the contact info with code 1; any other ret is reported as null info with code
     * 3.
     */
    public void onGetOuterContactor(OuterContactInfoInPacket outerContactInfoInPacket){
        int ret = outerContactInfoInPacket.getRet();
        switch (ret){
            case 0:{
                try {
                    CLogicEvtContainer.GetInst().evt_OnGetOuterContactor.invoke(outerContactInfoInPacket.getOuterContactBasicInfo(), 1);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            default:
                try {
                    CLogicEvtContainer.GetInst().evt_OnGetOuterContactor.invoke(null, 3);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
        UnbindEvents();
    }

    /**
     * ret 0 becomes code 1, anything else code 3.
     */
    public void onGetSendAddContactor(AddExternalContactInPacket addExternalContactInPacket){
        int ret = addExternalContactInPacket.getRet();
        if(ret==0){
            try {
            CLogicEvtContainer.GetInst().evt_OnSendAddOuterContactor.invoke(1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            try {
                CLogicEvtContainer.GetInst().evt_OnSendAddOuterContactor.invoke(3);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        UnbindEvents();
    }

    /**
     * Left empty, so super.dispose is not called for this task.
     */
    @Override
    public void dispose() {

    }

    /**
     * True when every character is a digit, so an empty string also gives true; "12a" gives false.
     * str must not be null, since length() is called on it.
     */
    public boolean isNumeric(String str){
        boolean isAllNum=true;
        for ( int i = 0; i < str.length(); i++){
            if(!Character.isDigit(str.charAt(i))){
                isAllNum = false;
            }
        }
        return isAllNum;
    }
}
