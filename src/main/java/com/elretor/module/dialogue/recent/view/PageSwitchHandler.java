/*
 * Applies auto-play page switches: each message's arg1 is the page index set on the owner's pager,
 * on the thread this handler was created on.
 */
package com.elretor.module.dialogue.recent.view;

import android.os.Handler;
import android.os.Message;

class PageSwitchHandler extends Handler {
	final BannerView owner;
	
	PageSwitchHandler(BannerView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.viewPager != null) {
			owner.viewPager.setCurrentItem(msg.arg1);
		}
	}
}
