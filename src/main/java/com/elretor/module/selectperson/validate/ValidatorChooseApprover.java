/*
 * Validates approver choice: onSelecting refuses the current user, and onSelectComplete allows at
 * most one person in total. The self check compares each candidate's full 64-bit ID with one built
 * in the constructor, and both methods set or clear sErrMsg on every call, so getErrorMsg reflects
 * the latest result.
 */
package com.elretor.module.selectperson.validate;

import com.elretor.dto.IBaseDto;
import com.elretor.network.net.EngineConst;

import java.util.Set;

/** 
* @ClassName: ValidatorChooseApprover 
* @Description: 选择审批人的验证器
*/
public class ValidatorChooseApprover extends AbstractValidator {

	long lSelfId = 0;

	public ValidatorChooseApprover()
	{
		lSelfId = 1;
		// Puts 1 in the high 32 bits and EngineConst.uId in the low bits. Example: uId 7 gives
		// (1<<32)|7 = 4294967303.
		lSelfId = lSelfId<<32 | EngineConst.uId;
	}

	/* (non-Javadoc)
	 * @see com.elretor.module.selectperson.validate.IValidate#onSelecting(java.util.Set, java.util.Set, com.elretor.dto.IBaseDto)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean onSelecting(Set<Long> stSelectedIds, Set<Long> stSelectingIds, IBaseDto curObj) {

		boolean bRes = true;

		if(curObj.getId() == this.lSelfId)
		{
			this.sErrMsg = "不能选择自己为审批人";
			bRes = false;
		}
		else
		{
			this.clrErrMsg();
		}

		return bRes;
	}

	/* (non-Javadoc)
	 * @see com.elretor.module.selectperson.validate.IValidate#onSelectComplete(java.util.Set, java.util.Set)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean onSelectComplete(Set<Long> stSelectedIds, Set<Long> stSelectingIds) {

		boolean bRes = true;

		if ((stSelectedIds.size() + stSelectingIds.size()) == 1) {
			this.clrErrMsg();
		} 
		else if ((stSelectedIds.size() + stSelectingIds.size()) <= 0) {
			this.sErrMsg = "没有选择任何人";
		} 
		else if ((stSelectedIds.size() + stSelectingIds.size()) > 1) {
			// Example: 1 selected plus 1 selecting gives 2, which is rejected.
			this.sErrMsg = "审批人不能超过多于1个人";
			bRes = false;
		} 
		else {
			this.clrErrMsg();
		}

		return bRes;
	}

}
