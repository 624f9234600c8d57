/*
 * Task that asks CNetFacade for the highest read message ids of the given groups and then sets its
 * finish flag.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CNetFacade;

import java.util.List;

public class CTaskGetGroupMaxReadId  extends CBaseTask{
    private List<Integer> groupIds;
    private boolean isQgroup;
    public CTaskGetGroupMaxReadId(List<Integer> groupIds,boolean isQgroup) {
        this.groupIds=groupIds;
        this.isQgroup=isQgroup;
    }

    @Override
    public int DoWork() {
        // isQgroup is passed through unchanged, and DoWork returns 0 whatever this call does.
        CNetFacade.GetInst().getGroupMaxReadId(groupIds,isQgroup);
        setFinishFlag(true);
        return 0;
    }
}
