/*
 * Loads a fixed set of day and night backgrounds and button selectors through the activity's
 * Resources and throws the results away. The point is the side effect: later lookups of these
 * drawables can then be served from the Resources cache instead of being decoded again.
 */
package com.elretor.module.signwork;

import com.elretor.R;

class DrawablePreloader implements Runnable {
	
	DrawablePreloader(SignWorkActivity activity)
	{
		this.activity = activity;
	}
	
	final SignWorkActivity activity;
	public void run() {
		this.activity.getResources().getDrawable(R.drawable.day_get_address_bg);
		this.activity.getResources().getDrawable(R.drawable.sign_banzai);
		this.activity.getResources().getDrawable(R.drawable.evening_bg);
		this.activity.getResources().getDrawable(R.drawable.eve_get_address_bg);
		this.activity.getResources().getDrawable(R.drawable.sign_banzai_night);
		this.activity.getResources().getDrawable(R.drawable.btn_sign_hilight_selector_bg);
		this.activity.getResources().getDrawable(R.drawable.btn_sign_dark_selector_bg);
		// The two selectors repeated here were already loaded two lines above.
		this.activity.getResources().getDrawable(R.drawable.btn_sign_dark_selector_bg);
		this.activity.getResources().getDrawable(R.drawable.btn_sign_hilight_selector_bg);
		this.activity.getResources().getDrawable(R.drawable.back_selector_white);
	}
}
