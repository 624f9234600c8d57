/*
 * Forwards user-list updates from the loader to the data listener of SelectPersonAction as data 1.
 * Updates are ignored when no listener is set.
 */
package com.elretor.module.chat;

import java.util.List;

import com.elretor.templus.base.UserListLoader;

class SelectTemplateCallback extends UserListLoader {
	
	final SelectPersonAction outer;
	
	SelectTemplateCallback(SelectPersonAction outer){
		this.outer = outer;
	}

	@Override
	public void onUpdate(List list)
	{
		if (outer.getDataListener() != null)
		{
			outer.getDataListener().onData1Update(list);
		}
	}
}
