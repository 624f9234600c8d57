/*
 * Task that packs a conversation id, a user id and the highest read message id into a
 * CUserIsReadMsg, reports it through CNetFacade.singleReadStateChange, and then sets its finish
 * flag.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserIsReadMsg;
import com.elretor.util.LogFactory;

public class CTaskSingleReadMsg extends CBaseTask {

    private int uid;
    private long maxReadMsgId;
    private int cid;

    public CTaskSingleReadMsg(int cid, int uid, long maxReadMsgId) {
        this.cid=cid;
        this.uid=uid;
        this.maxReadMsgId=maxReadMsgId;
    }

    @Override
    public  int DoWork() {
        CUserIsReadMsg cUserIsReadMsg=new CUserIsReadMsg(cid,uid,maxReadMsgId);
        CNetFacade.GetInst().singleReadStateChange(cUserIsReadMsg);
        // The flag is set only after the facade call returns, and DoWork always returns 0.
        setFinishFlag(true);
        LogFactory.d("CTaskSingleReadMsg","DoWork");
        return  0;
    }
}
