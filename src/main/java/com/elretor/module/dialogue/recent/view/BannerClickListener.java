/*
 * Forwards a banner image tap to the owner's listener with the BannerInfo stored in the view's tag
 * and the current page index.
 */
package com.elretor.module.dialogue.recent.view;

import android.view.View;

import com.elretor.module.banner.BannerInfo;

class BannerClickListener implements View.OnClickListener {
	final BannerView owner;

	BannerClickListener(BannerView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.pagerListener != null) {
			owner.pagerListener.onPagerclick((BannerInfo) v.getTag(), owner.viewPager.getCurrentItem());
		}
	}
}
