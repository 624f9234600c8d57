/*
 * Task that packs a group id and its highest read message id into a CUserIsReadMsg and reports it
 * through CNetFacade.groupReadStateChange, then sets its finish flag.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserIsReadMsg;
import com.elretor.util.LogFactory;

public class CTaskGroupReadMsg extends CBaseTask{

    private int groupId;
    private long maxReadMsgId;
    private boolean isGroup;

    public CTaskGroupReadMsg(int groupId, long maxReadMsgId, boolean isGroup) {

        this.groupId=groupId;
        this.maxReadMsgId=maxReadMsgId;
        this.isGroup = isGroup;

    }

    @Override
    public  int DoWork() {
        // This uses the two-argument constructor; isGroup goes only to the facade call, not into
        // the message.
        CUserIsReadMsg cUserIsReadMsg=new CUserIsReadMsg(groupId,maxReadMsgId);
        CNetFacade.GetInst().groupReadStateChange(cUserIsReadMsg,isGroup);
        setFinishFlag(true);
        LogFactory.d("CTaskGroupReadMsg","DoWork");
        return  0;
    }
}
