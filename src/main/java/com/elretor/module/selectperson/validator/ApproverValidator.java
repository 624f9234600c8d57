/*
 * Allows exactly one approver and refuses the current user as approver, recording a message for
 * each refusal.
 */
package com.elretor.module.selectperson.validator;

import com.elretor.dto.ListItem;
import com.elretor.network.conn.NetworkConstants;

import java.util.Set;

/**
 * 校验选择审批人
 *
 */
public class ApproverValidator extends AbstractSelectValidator {

	long approverId = 0;
	
	public ApproverValidator(){
		approverId = 1;
		// The id puts 1 in the upper 32 bits and a non-negative uid in the lower ones; for uid 5
		// it is 4294967301.
		approverId = (approverId << 32) | NetworkConstants.uid;
	}
	
	@Override
	public boolean validateItem(Set willSelect, Set allSelect,
			ListItem curItem) {

		if(curItem.getId() == approverId){
			message = "不能选择自己为审批人";
			return false;
		}else{
			clearMessage();
			return true;
		}
	}

	@Override
	public boolean validateGroup(Set willSelect, Set allSelect) {
		int total = willSelect.size() + allSelect.size();
		if(total == 1){
			clearMessage();
			return true;
		}else if(total <= 0){
			message="没有选择任何人";
			return true;
		}else if(total > 1){
			message="审批人不能超过多于1个人";
			return false;
		}else{
			clearMessage();
			return true;
		}
	}

}
