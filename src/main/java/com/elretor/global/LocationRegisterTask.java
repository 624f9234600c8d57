/*
 * Registers the owner's onGetLocation callback with LocationHelper by method name, then asks for a
 * location, so the result reaches the owner.
 */
package com.elretor.global;

import com.elretor.util.LocationHelper;

class LocationRegisterTask implements Runnable {
	final LoginLocationHandler owner;

	LocationRegisterTask(LoginLocationHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		LocationHelper.getInstance().callback.register(owner,"onGetLocation");
		LocationHelper.getInstance().requestLocation();
	}
}
