/*
 * Limits how many work-meeting participants can be picked: onSelecting refuses a new candidate
 * once the in-progress set holds MAX_WORK_MEETER IDs, and onSelectComplete always accepts.
 */
package com.elretor.module.selectperson.validate;

import com.elretor.R;
import com.elretor.dto.IBaseDto;
import com.elretor.global.IMOApp;

import java.util.Set;

/**
 *          Description: 选择工作交流参加者的校验器
 */
public class ValidatorChooseWorkMeeter extends AbstractValidator {

    /**
     * Compared against the in-progress set only; stSelectedIds is not counted.
     */
    private int MAX_WORK_MEETER = 49;

    /*
     * (non-Javadoc)
     *
     * @see
     * com.elretor.module.selectperson.validate.IValidate#onSelecting(java.util.Set,
     * java.util.Set, com.elretor.dto.IBaseDto)
     */
    @Override
    public boolean onSelecting(Set<Long> stSelectedIds, Set<Long> stSelectingIds, IBaseDto curObj) {
        boolean bRes = true;

        // An ID already in the set is never refused, even at the cap. Example: 49 selecting IDs
        // plus a new ID fails, but one of those 49 passes.
        if (stSelectingIds.size() >= MAX_WORK_MEETER && !stSelectingIds.contains(curObj.getId())) {
            sErrMsg = IMOApp.getApp().getString(R.string.number_limit_meet);
            bRes = false;
        }

        return bRes;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elretor.module.selectperson.validate.IValidate#onSelectComplete(java.
     * util.Set, java.util.Set)
     */
    @Override
    public boolean onSelectComplete(Set<Long> stSelectedIds, Set<Long> stSelectingIds) {

        boolean bRes = true;

        return bRes;
    }

}
