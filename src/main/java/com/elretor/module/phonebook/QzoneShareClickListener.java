/*
 * Click handler that shares the invitation to Qzone. It builds the same kind of share request as
 * the other platform handlers, but with type 4, the Qzone platform and a qqZone referrer tag. It
 * then records the click in the event report and the analytics navigation path.
 */
package com.elretor.module.phonebook;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.share.ShareInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.elretor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

class QzoneShareClickListener implements View.OnClickListener {
    final ShareInviteActivity activity;

    QzoneShareClickListener(ShareInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.shareExtra = LocalCacheHelper.getInstance().getLoginCache().getToken();
        String shareLink = activity.shareLink + "&refererApp=qqZone" + "&refererCid="
                + NetworkConstants.cid + "&refererUid="
                + NetworkConstants.uid + "&token=";

        ShareInfo share = new ShareInfo();
        share.setType(4);
        share.setIconRes(R.drawable.icon);
        share.setShareContent(activity.shareContent);
        share.setPlatform(SHARE_MEDIA.QZONE);
        share.setTitle(activity.shareTitle);
        share.setTargetUrl(shareLink);
        // Any exception from the share call is caught and shown as a long toast saying QQ is not
        // installed. Because the exception is caught, the event report and analytics below still
        // run.
        try {
            activity.share(share);
        } catch (Exception e) {
            ToastUtil.showLongToast(activity.mContext, "没有安装QQ");
            e.printStackTrace();
        }

        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_add_a_new_contact_share_the_invitation_qq_zone_click));
        // The Qzone label is written into slot 4, so it becomes part of the history sent to
        // analytics.
        NavigationStack.getInstance().replaceAt(4, "QQ空间");
        MobclickAgent.onEvent(activity.mContext, NavigationStack.getInstance().getHistory(), 0, "");
    }
}
