/*
 * Callback that AbsGroupUserUpdate invokes with each reloaded member list, which may be null.
 */
package com.elretor.templus.mod;

import com.elretor.dto.IBaseDto;

import java.util.List;

public interface OnGroupUserListListener {
	
	/**
	 * 更新群组用户的回调用户
	 */
	public void onUpdate(List<IBaseDto> users);

}
