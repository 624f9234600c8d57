package com.elretor.module.dialogue.recent;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.elretor.R;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.util.AppUtils;
import com.elretor.util.FlagUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

/**
 * Toggles the "more" popup under the title bar. A second click while it is showing dismisses it.
 */
class MoreMenuClickListener implements View.OnClickListener {
	final RecentContactFragment fragment;
	MoreMenuClickListener(RecentContactFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		if(fragment.popupWindow != null && fragment.popupWindow.isShowing()){
			fragment.dismissPopup();
		} else {

			View menuContainer = View.inflate(fragment.context, R.layout.view_recent_create_more, null);
			View ngroupMenu = menuContainer.findViewById(R.id.create_ngroup);
			View createTask = menuContainer.findViewById(R.id.create_task);
			View createTel = menuContainer.findViewById(R.id.create_tel);
			View createApproval = menuContainer.findViewById(R.id.create_approve);
			View scanView = menuContainer.findViewById(R.id.scan);

			// The approval entry is hidden for this connection type, so the height drops by 50dp.
			int popupHeight = AppUtils.dpToPxGlobal(250);
			if (ServerConfig.isConnType1()) {
				createApproval.setVisibility(View.GONE);
				popupHeight = AppUtils.dpToPxGlobal(200);
			}
			boolean authAvailable = !FeatureFlags.isFeature5Enabled() && IMOApp.getInstance().getServerAuthManager().isAuthorized();
			setupTip(createTel, authAvailable);

			fragment.popupWindow = new PopupWindow(menuContainer, AppUtils.dpToPxGlobal(110), popupHeight);
			// A non-null transparent background lets outside touches dismiss the popup.
			fragment.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			fragment.popupWindow.setFocusable(true);
			fragment.popupWindow.setOutsideTouchable(true);

			ngroupMenu.setOnClickListener(new ContactSelectClickListener(this));
			fragment.popupWindow.setOnDismissListener(new PopupDismissListener(this));
			createTask.setOnClickListener(new TaskCreateClickListener(this));
			createTel.setOnClickListener(new VoiceCallClickListener(this));
			createApproval.setOnClickListener(new ApproveCreateClickListener(this));
			scanView.setOnClickListener(new ScanClickListener(this));

			int[] location = new int[2];
			v.getLocationOnScreen(location);

			// Right-aligns the popup with the button, 4dp past it, and places it 10dp below. With
			// an anchor at x 900 and 90px wide, a 330px popup and 4dp = 12px, x is 900 - 330 + 90
			// + 12 = 672.
			fragment.popupWindow.showAtLocation(fragment.titleBarLayout, Gravity.NO_GRAVITY,
					location[0] - fragment.popupWindow.getWidth() + v.getWidth() + AppUtils.dpToPxGlobal(4),
					location[1] + v.getHeight() + AppUtils.dpToPxGlobal(10) );
			if (ServerConfig.isConnType1()) {
				IMOApp.getInstance().reportEvent(
						"client_event",
						AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_workchat_tab_plus_sign_click));
			} else {
				IMOApp.getInstance().reportEvent(
						"client_event",
						AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_plus_sign_click));
			}
		}
	}

	private void setupTip(View createTel, boolean authAvailable) {
		if (authAvailable) {
			// The red tip and flag show while the stored "_tips_voice_call" value is still 0.
			if ((int) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"_tips_voice_call", 0}) == 0) {
				FlagUtil.setFlag(0, "recent_more_tips");
				createTel.findViewById(R.id.tv_red_tip_tel).setVisibility(View.VISIBLE);
			} else {
				FlagUtil.clearFlag(0, "recent_more_tips");
				createTel.findViewById(R.id.tv_red_tip_tel).setVisibility(View.GONE);
			}
		} else {
			// Without auth, the call entry is hidden entirely.
			createTel.setVisibility(View.GONE);
		}
	}
}
