/*
 * Opens the share screen for ContactDetailActivity's contact card and logs which kind of share it
 * was. prepareShareCard runs before any share field is read, so anything it sets is included in
 * the list passed as the "datas" extra.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.shared.IMOShareActivity;
import com.elretor.module.shared.ShareItemFactory;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;

class ContactDetailShareListener implements View.OnClickListener {
    final ContactDetailActivity activity;

    ContactDetailShareListener(ContactDetailActivity contactDetailActivity) {
        this.activity = contactDetailActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.prepareShareCard();
        Intent intent = new Intent(this.activity, IMOShareActivity.class);
        // The image path is sent only when a bitmap exists; with shareBitmap null, an empty path
        // goes into the share list even if shareFilePath still holds a value.
        String imagePath = "";
        if (this.activity.shareBitmap != null) {
            imagePath = this.activity.shareFilePath;
        }
        intent.putExtra("datas", ShareItemFactory.createAllPlatformShareList(this.activity.shareTitle, this.activity.shareText, this.activity.shareUrl, imagePath));
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
        // Comparing the card's uid with the logged-in NetworkConstants.userId picks the tracking
        // event: imo_card_self_share for one's own card and imo_card_other_share for anyone
        // else's.
        if (this.activity.uid != NetworkConstants.userId) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.imo_card_other_share));
        } else {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.imo_card_self_share));
        }
    }
}
