/*
 * Share button handler for the banner detail screen. It reports the click event, then opens
 * IMOShareActivity with a share list built from the page's title, description, address and cached
 * image path, using a fast fade transition.
 */
package com.elretor.module.banner;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.shared.IMOShareActivity;
import com.elretor.module.shared.ShareItemFactory;
import com.elretor.util.AppUtils;

class ShareClickListener implements View.OnClickListener{
    final BannerDetailActivity activity;

    ShareClickListener(BannerDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
            CommonConfig.TrackEvent banner_details_click = CommonConfig.TrackEvent.banner_details_click;
            IMOApp.getInstance().reportEvent("client_event",
                            AppUtils.getEnumName(banner_details_click));
            Intent intent = new Intent(activity, IMOShareActivity.class);
            // bannerImageUrl is the local file path from FileStorage, not a web address.
            intent.putExtra("datas", ShareItemFactory
                    .createShareListWithUrl(activity.bannerTitle,
                            activity.bannerDesc, activity.detailUrl, activity.bannerImageUrl));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);

    }

}
