/*
 * Caps task executors at twenty: onSelecting rejects when already-selected plus in-progress IDs
 * exceed 20, and onSelectComplete accepts any selection.
 */
package com.elretor.module.selectperson.validate;

import com.elretor.dto.IBaseDto;

import java.util.Set;

/**
 *          创建、编辑任务时选择执行者的校验器
 */
public class ValidatorAddTaskExecutor extends AbstractValidator {

    @Override
    public boolean onSelecting(Set<Long> stSelectedIds, Set<Long> stSelectingIds, IBaseDto curObj) {

        boolean bRes = true;

        // Example: 15 selected and 6 selecting gives 21, rejected; exactly 20 passes, and sErrMsg
        // then keeps whatever it held before.
        if ((stSelectedIds.size() + stSelectingIds.size()) > 20) {
            sErrMsg = "执行者人数不能大于20人";
            bRes = false;
        }

        return bRes;
    }

    @Override
    public boolean onSelectComplete(Set<Long> stSelectedIds, Set<Long> stSelectingIds) {
        return true;
    }

}
