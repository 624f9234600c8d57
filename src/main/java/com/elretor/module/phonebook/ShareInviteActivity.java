/*
 * Shows a screen of share targets for inviting people to the app and hands each share to a
 * ShareManager. installViews creates the ShareManager, sets the target icons, reads the
 * corporation name and account, and sets the title, content and link texts. registerEvents then
 * gives the close button and each target layout its own click listener. The Sina path builds its
 * ShareInfo in shareToSina, and share sends every ShareInfo with a ShareResultListener bound to
 * this activity. onActivityResult passes results to the Umeng SSO handler that matches the request
 * code.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.share.ShareInfo;
import com.elretor.common.share.ShareManager;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.AppLog;
import com.elretor.util.AvatarUtil;
import com.elretor.util.ServerConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class ShareInviteActivity extends AbsBaseActivity {

    private final String LOG_TAG = "ShareInviteActivity";

    private LinearLayout inviteByWeixinLayout;
    private LinearLayout inviteByQqLayout;
    private LinearLayout weixinCircleLayout;
    private LinearLayout qqZoneLayout;
    private LinearLayout sinaWeiboLayout;

    private String corpName;
    private String account;

    /**
     * The share texts are package-private, so classes in this package, such as the click listeners
     * that receive this activity, can read them. loadShareTexts sets them during installViews.
     */
    String shareTitle;

    String shareContent;

    String shareLink;

    String shareExtra;
    private ShareManager shareHelper = null;
    private ImageView weixinImage, qqImage, circleImage, zoneImage, sinaImage;


    /**
     * The ShareManager is created first because share and onActivityResult both go through
     * shareHelper.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.share_invite_activity);
        this.shareHelper = new ShareManager(this);

        inviteByWeixinLayout = (LinearLayout) findViewById(R.id.invite_by_xin);
        inviteByQqLayout = (LinearLayout) findViewById(R.id.invite_by_qq);
        weixinCircleLayout = (LinearLayout) findViewById(R.id.ll_vxin_circle);
        qqZoneLayout = (LinearLayout) findViewById(R.id.ll_qq_zone);
        sinaWeiboLayout = (LinearLayout) findViewById(R.id.ll_sina_weibo);

        initShareIcons();
        initCropInfo();
        loadShareTexts();
    }


    private void initShareIcons() {
        weixinImage = (ImageView) findViewById(R.id.iv_invite_by_xin);
        qqImage = (ImageView) findViewById(R.id.iv_invite_by_qq);
        circleImage = (ImageView) findViewById(R.id.iv_invite_by_circle);
        zoneImage = (ImageView) findViewById(R.id.iv_invite_by_zone);
        sinaImage = (ImageView) findViewById(R.id.iv_invite_by_sina);

        // Each icon is loaded as a bitmap through AvatarUtil; dispose later clears these images
        // from the views.
        weixinImage.setImageBitmap(AvatarUtil.getBitmap(R.drawable.share_invite_weixin));
        qqImage.setImageBitmap(AvatarUtil.getBitmap(R.drawable.share_invite_qq));
        circleImage.setImageBitmap(AvatarUtil.getBitmap(R.drawable.share_invite_circle));
        zoneImage.setImageBitmap(AvatarUtil.getBitmap(R.drawable.share_invite_zone));
        sinaImage.setImageBitmap(AvatarUtil.getBitmap(R.drawable.share_invite_sina));
    }

    /**
     * Reads the current corporation by NetworkConstants.cid. The account falls back from the
     * corporation item to NetworkConstants.account, then to the user's own profile. With no
     * corporation item, corpName and account stay unset.
     */
    private void initCropInfo() {
        CorpMaskItem corpMaskItem = IMOApp
                .getInstance().getCorpManager()
                .getCorpMaskItem(NetworkConstants.cid);
        if (corpMaskItem != null) {
            corpName = corpMaskItem.getCorpName();
            account = corpMaskItem.getAccount();
            if (TextUtils.isEmpty(account)) {
                account = NetworkConstants.account;
            }
            if (TextUtils.isEmpty(account)) {
                UserProfileItem selfProfile = IMOApp
                        .getInstance().getUserManager()
                        .getUserProfile(NetworkConstants.uid,
                                NetworkConstants.cid);
                if (selfProfile != null)
                    account = selfProfile.getAccount();
            }
            AppLog.debug(LOG_TAG, "initCropInfo,corpName=" + corpName + " account=" + account);
        }
    }

    /**
     * shareLink uses the same work chat URL that shareToSina appends to its own text.
     */
    private void loadShareTexts() {
        shareTitle = getResources().getString(R.string.recommend_title);
        shareContent = getResources().getString(R.string.share_invite_contant);
        shareLink = ServerConfig.getWorkChatUrl();
        shareExtra = "";
    }

    @Override
    protected void registerEvents() {
        Button backBtn = (Button) findViewById(R.id.btn_finish);
        backBtn.setOnClickListener(new ShareInviteCloseListener(this));

        bindInviteByWeixin();
        bindInviteByQq();
        bindWeixinCircle();
        bindQqZone();
        bindSinaWeibo();
    }


    private void bindSinaWeibo() {
        sinaWeiboLayout.setOnClickListener(new SinaWeiboShareClickListener(this));
    }


    /**
     * The result goes to the SSO handler registered for this request code; a null handler means
     * the request was not an SSO authorization, and nothing more happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = shareHelper.getSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a local text that shadows the shareContent field: the field's content, then the work
     * chat URL with referer parameters carrying the current cid and uid. The ShareInfo uses share
     * type 5, the app icon and the Sina platform.
     */
    final void shareToSina() {

        String shareContent = this.shareContent
                + ServerConfig.getWorkChatUrl()
                + "&refererApp=weibo&refererCid="
                + NetworkConstants.cid + "&refererUid="
                + NetworkConstants.uid + "&token=";
        ShareInfo info = new ShareInfo();
        info.setShareType(5);
        info.setImageResId(R.drawable.icon);
        info.setContent(shareContent);
        info.setPlatform(SHARE_MEDIA.SINA);
        share(info);
    }

    private void bindQqZone() {
        qqZoneLayout.setOnClickListener(new QzoneShareClickListener(this));
    }


    /**
     * Every share, whatever the target, reports back through a new ShareResultListener bound to
     * this activity.
     */
    public void share(ShareInfo info) {
        shareHelper.share(info, new ShareResultListener(ShareInviteActivity.this));
    }

    private void bindWeixinCircle() {
        weixinCircleLayout.setOnClickListener(new WeixinCircleShareClickListener(this));
    }

    private void bindInviteByQq() {

        inviteByQqLayout.setOnClickListener(new QqShareClickListener(this));

    }


    private void bindInviteByWeixin() {
        inviteByWeixinLayout.setOnClickListener(new WeixinShareClickListener(this));
    }


    /**
     * Each icon's drawable is cleared before its reference is dropped, so the views no longer hold
     * the bitmaps set in initShareIcons. shareHelper is not released here.
     */
    @Override
    protected void dispose() {
        super.dispose();
        inviteByWeixinLayout = null;
        inviteByQqLayout = null;
        weixinCircleLayout = null;
        qqZoneLayout = null;
        sinaWeiboLayout = null;
        if (weixinImage != null) {
            weixinImage.setImageDrawable(null);
            weixinImage = null;
        }
        if (qqImage != null) {
            qqImage.setImageDrawable(null);
            qqImage = null;
        }

        if (circleImage != null) {
            circleImage.setImageDrawable(null);
            circleImage = null;
        }

        if (zoneImage != null) {
            zoneImage.setImageDrawable(null);
            zoneImage = null;
        }

        if (sinaImage != null) {
            sinaImage.setImageDrawable(null);
            sinaImage = null;
        }

    }
}
