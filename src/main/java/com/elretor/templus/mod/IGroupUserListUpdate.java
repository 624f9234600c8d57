/*
 * AbsGroupUserUpdate implements this contract and returns null when nothing is stored.
 */
package com.elretor.templus.mod;

import com.elretor.dto.IBaseDto;

import java.util.List;

public interface IGroupUserListUpdate {
	
	/**
	 * 开始返回用户列表中的本地数据，并更新用户基本数据
	 */
	public List<IBaseDto> startUpdate();

}
