/*
 * Reacts to taps on the banner header of the recent-contact list. A page tap reports a click event
 * chosen by position and opens the banner's link and title in a detail screen. A close tap either
 * deletes the banner or records when it was closed, and removes the whole header once no banners
 * remain.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;

import com.elretor.common.CommonConfig;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.banner.BannerDetailActivity;
import com.elretor.module.banner.BannerInfo;
import com.elretor.module.dialogue.recent.view.BannerView;
import com.elretor.util.AppUtils;

class BannerClickListener implements BannerView.BannerActionListener {
    final RecentContactFragment fragment;

    BannerClickListener(RecentContactFragment recentFragment) {
        fragment = recentFragment;
    }

    @Override
    public void onPagerclick(BannerInfo bannerInfo, int position) {
        // Positions 0 to 4 map to the five numbered click events; any other position keeps this
        // default and is reported as the first banner's click.
        CommonConfig.TrackEvent event = CommonConfig.TrackEvent.banner_click_1;
        switch (position){
            case 0:
                event = CommonConfig.TrackEvent.banner_click_1;
                break;
            case 1:
                event = CommonConfig.TrackEvent.banner_click_2;
                break;
            case 2:
                event = CommonConfig.TrackEvent.banner_click_3;
                break;
            case 3:
                event = CommonConfig.TrackEvent.banner_click_4;
                break;
            case 4:
                event = CommonConfig.TrackEvent.banner_click_5;
                break;
        }
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(event));
        Intent intent = new Intent(fragment.activity, BannerDetailActivity.class);
        intent.putExtra("imageDetailUrl", bannerInfo.getLinkUrl());
        intent.putExtra("webTitle", bannerInfo.getTitle());
        fragment.startActivity(intent);
    }

    @Override
    public void onCloseclick(BannerInfo bannerInfo, boolean hasMoreBanners) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.banner_disappear_click));
        // Delete strategy 2 removes the banner from storage; any other value saves the close time
        // in seconds (current milliseconds divided by 1000, cast to int).
        if(bannerInfo.getDeleteStrategy() == 2) {
            IMOApp.imoStorage.deleteBanner(bannerInfo.getId());
        }else{
            ChatDataManager.getInstance().saveBannerCloseTime(bannerInfo.getId(), (int)(System.currentTimeMillis()/1000l));
        }
        // Playback is stopped before the header view is taken out of the list.
        if(!hasMoreBanners){
            fragment.bannerView.stopPlay();
            fragment.recentContactList.removeHeaderView(fragment.bannerView);
        }
    }
}
