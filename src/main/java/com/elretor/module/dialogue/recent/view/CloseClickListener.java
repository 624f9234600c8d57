/*
 * Removes the visible banner when the close button is tapped, trims the indicator row, then tells
 * the owner's listener which BannerInfo was closed and whether pages remain; without a listener
 * nothing happens.
 */
package com.elretor.module.dialogue.recent.view;

import android.view.View;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.module.banner.BannerInfo;

class CloseClickListener implements View.OnClickListener {
	final BannerView owner;

	CloseClickListener(BannerView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.pagerListener != null) {
			// Read before removal, while the current index still points at this banner.
			BannerInfo banner = (BannerInfo) ((ImageView) owner.banners.get(owner.viewPager.getCurrentItem())).getTag();
			
			synchronized (owner.lock) {
				int currentIndex = owner.viewPager.getCurrentItem();
				int total = owner.banners.size();
				
				owner.banners.remove(currentIndex);
				
				// With one page left before removal the list is now empty, so the dots are hidden
				// instead.
				if (total > 1) {
					if (currentIndex == 0) {
						owner.pageIndicator.removeViewAt(total - 1);
					} else if (currentIndex == total - 1) {
						owner.pageIndicator.removeViewAt(total - 1);
						// Example: total 4, closing page 3 removes dot 3 and highlights dot 2.
						owner.pageIndicator.getChildAt(total - 2).setBackgroundResource(R.drawable.bannerselected);
					} else {
						owner.pageIndicator.removeViewAt(currentIndex);
						owner.pageIndicator.getChildAt(currentIndex).setBackgroundResource(R.drawable.bannerselected);
					}
					
					owner.adapter.notifyDataSetChanged();
				} else {
					owner.pageIndicator.setVisibility(View.GONE);
				}
			}
			owner.pagerListener.onCloseclick(banner, owner.banners.size() > 0 ? true : false);
		}
	}
}
