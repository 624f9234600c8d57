/*
 * Caps meeting selection at 49 people, checked item by item.
 */
package com.elretor.module.selectperson.validator;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.global.IMOApp;

import java.util.Set;

public class MeetingLimitValidator extends AbstractSelectValidator{

	private int limit = 49;

	@Override
	public boolean validateItem(Set willSelect, Set allSelect,
			ListItem curItem) {
		// With 49 already chosen, an id not in allSelect is refused while one already there still
		// passes; the id is boxed as a Long for the lookup.
		if(allSelect.size() >= limit	//选择人数超过limit
				&& !allSelect.contains((Object)curItem.getId())){	//新加入会议的人不在已经选择的人当中
			message=IMOApp.getInstance().getString(R.string.number_limit_meet);
			return false;
		}
		return true;
	}

	@Override
	public boolean validateGroup(Set willSelect, Set allSelect) {
		return true;
	}

}
