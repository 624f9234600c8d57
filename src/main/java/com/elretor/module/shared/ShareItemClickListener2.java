/*
 * Handles taps on the share grid. It turns the tapped cell's icon into a Umeng platform, reports a
 * tracking event for that platform, and posts the share through the owning dialog's service with a
 * ShareResultListener.
 */
package com.elretor.module.shared;

import android.view.View;
import android.widget.AdapterView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareItemClickListener2 implements AdapterView.OnItemClickListener {
    final ShareDialog dialog;
    final int[] icons;

    ShareItemClickListener2(ShareDialog dialog, int[] icons) {
        this.dialog = dialog;
        this.icons = icons;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Switches on the icon resource rather than the position, so the mapping stays right when
        // an uninstalled app's cell is left out of the grid.
        int iconRes = icons[position];
        SHARE_MEDIA platform = null;
        switch (iconRes) {
            case R.drawable.weixin:
                platform = SHARE_MEDIA.WEIXIN;
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.buildEventParam(CommonConfig.TrackEvent.imo_card_share_weichat));
                break;
            case R.drawable.qq_recommend:
                platform = SHARE_MEDIA.QQ;
                IMOApp.getInstance().reportEvent("client_event",
                        AppUtils.buildEventParam(CommonConfig.TrackEvent.imo_card_share_qq));
                break;
        }
        dialog.socialService.postShare(dialog.context, platform,
                new ShareResultListener(this));
    }
}
