/*
 * Task that passes the given read-state records to CNetFacade.getSingleMaxReadId and then sets its
 * finish flag.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserIsReadMsg;

import java.util.List;

public class CTaskGetSingleMaxReadId extends CBaseTask {
    private List<CUserIsReadMsg> cUserIsReadMsgs;
    public CTaskGetSingleMaxReadId(List<CUserIsReadMsg> UserIsReadMsgs) {
        this.cUserIsReadMsgs=UserIsReadMsgs;
    }

    @Override
    public  int DoWork() {
        // The list is passed as given, and DoWork returns 0 whatever this call does.
        CNetFacade.GetInst().getSingleMaxReadId(cUserIsReadMsgs);
        setFinishFlag(true);
        return  0;
    }
}
