/*
 * Group chat member validator: onSelecting refuses the current user, and onSelectComplete accepts
 * any selection.
 */
package com.elretor.module.selectperson.validate;

import com.elretor.dto.IBaseDto;
import com.elretor.network.net.EngineConst;

import java.util.Set;

public class ValidatorCreateGroupChat extends AbstractValidator {

    @Override
    public boolean onSelecting(Set<Long> stSelectedIds, Set<Long> stSelectingIds, IBaseDto curObj) {

        boolean bRes = true;

        // Because of the int cast, only the low 32 bits of the candidate's ID take part, unlike
        // the approver check, which compares all 64 bits.
        if((int) curObj.getId() == EngineConst.uId)
        {
            this.sErrMsg = "不能选择自己！";
            bRes = false;
        }

        return bRes;
    }

    @Override
    public boolean onSelectComplete(Set<Long> stSelectedIds, Set<Long> stSelectingIds) {
        return true;
    }

}
