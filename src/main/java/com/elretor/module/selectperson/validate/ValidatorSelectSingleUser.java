/*
 * Enforces picking exactly one person: onSelecting refuses any candidate while either set already
 * holds an ID, and onSelectComplete fails when both sets are empty. Neither method clears sErrMsg
 * when it passes.
 */
package com.elretor.module.selectperson.validate;

import com.elretor.dto.IBaseDto;

import java.util.Set;

/**
 *          选择单个人员的验证器
 */
public class ValidatorSelectSingleUser extends AbstractValidator {

    /*
     * (non-Javadoc)
     *
     * @see
     * com.elretor.module.selectperson.validate.IValidate#onSelecting(java.util.Set,
     * java.util.Set, com.elretor.dto.IBaseDto)
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean onSelecting(Set<Long> stSelectedIds, Set<Long> stSelectingIds, IBaseDto curObj) {

        boolean bRes = true;
        // A null candidate fails with its own message; the assert trips only when the runtime has
        // assertions enabled.
        if (curObj == null) {
            assert false;
            sErrMsg = "不能选择一个空对象";
            bRes = false;
        } else {
            // Example: sizes 0 and 0 allow the first pick; sizes 1 and 0 refuse a second.
            if (stSelectedIds.size() > 0 || stSelectingIds.size() > 0) {
                bRes = false;
                sErrMsg = "只能选择一个人";
            }
        }


        return bRes;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elretor.module.selectperson.validate.IValidate#onSelectComplete(java.
     * util.Set, java.util.Set)
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean onSelectComplete(Set<Long> stSelectedIds, Set<Long> stSelectingIds) {

        boolean bRes = true;

        // Only an empty total fails here; a count above one passes this check.
        if ((stSelectedIds.size() + stSelectingIds.size()) < 1) {

            bRes = false;
            sErrMsg = "没有选择任何数据";
        }

        return bRes;
    }

}
