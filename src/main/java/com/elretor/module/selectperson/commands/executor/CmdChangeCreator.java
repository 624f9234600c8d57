/*
 * Offers starred colleagues as the first group and all colleagues as the second; everything else,
 * including confirmation, comes from CmdSelect.
 */
package com.elretor.module.selectperson.commands.executor;

import com.elretor.dto.IBaseDto;
import com.elretor.module.selectperson.CDataSrcProvider;

import java.util.List;

/**
 * 转让组长
 *
 */
public class CmdChangeCreator extends CmdSelect {

    @Override
    public List<IBaseDto> getData2() {
        return CDataSrcProvider.getColleagues();
    }

    @Override
    public List<IBaseDto> getData1() {
        return CDataSrcProvider.getStarColleague();
    }

}
