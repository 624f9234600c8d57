/*
 * Supplies starred colleagues as the first list and colleagues as the second, and keeps
 * CmdSelect's executeS, which passes the chosen items back to the parent page.
 */
package com.elretor.module.selectperson.commands.executor;

import com.elretor.dto.IBaseDto;
import com.elretor.module.selectperson.CDataSrcProvider;

import java.util.List;

//移交审批人页面
public class CmdTransferApprove extends CmdSelect {

    @Override
    public List<IBaseDto>  getData1()
    {
        return CDataSrcProvider.getStarColleague();
    }

    @Override
    public List<IBaseDto>  getData2(){
        return CDataSrcProvider.getColleagues();
    }
}
