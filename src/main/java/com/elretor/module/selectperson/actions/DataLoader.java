/*
 * Bridges a user list loader to its owning DataLoaderAction, passing each update to the owner's
 * current listener and dropping it when none is set.
 */
package com.elretor.module.selectperson.actions;

import com.elretor.templus.base.UserListLoader;

import java.util.List;

class DataLoader extends UserListLoader {
	final DataLoaderAction owner;

	DataLoader(DataLoaderAction owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdate(List data) {
		if (owner.getListener() != null) {
			owner.getListener().onData1Update(data);
		}
	}
}
