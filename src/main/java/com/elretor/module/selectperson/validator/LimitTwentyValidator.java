/*
 * Caps the executors at 20, checked per item; validateGroup accepts any selection.
 */
package com.elretor.module.selectperson.validator;

import com.elretor.dto.ListItem;

import java.util.Set;

/**
 * 项目执行者最多20个人
 *
 */
public class LimitTwentyValidator extends AbstractSelectValidator {

	@Override
	public boolean validateItem(Set willSelect, Set allSelect,
			ListItem curItem) {
		// Sums both sets; a total of 21 or more refuses the item, whatever curItem is.
		int total = willSelect.size() + allSelect.size();
		if(total > 20){
			message = "执行者人数不能大于20人";
			return false;
		}else{
			return true;
		}
	}

	@Override
	public boolean validateGroup(Set willSelect, Set allSelect) {
		return true;
	}

}
