/*
 * Shows a grid of share targets and posts images, text and links to WeChat, WeChat Moments, QQ,
 * QZone and Sina Weibo through the Umeng social SDK, plus SMS, face-to-face scan, link copy and
 * page refresh. The intent action acts as a mode string that decides which targets appear and what
 * content each one carries. installViews runs initShareData first, which reads the extras and
 * registers per-platform content on mController, and then initShareMedia, which registers the SDK
 * handlers and builds the filtered adapter. A grid tap goes to onClickRecommendItem, which reports
 * an analytics event and then calls postUmengShare, or shareToSina after OAuth. In credit mode the
 * share image is loaded from a cache file or downloaded in the background, and dispose deletes
 * that file.
 */
package com.elretor.module.transaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConst;
import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.module.banner.BannerDetailActivity;
import com.elretor.module.config.TwoDimensionCodeActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.util.AppPackagesUtil;
import com.elretor.util.Functions;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;
import com.elretor.util.ToastUtil;
import com.elretor.view.RecommendDialogGVAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能描述：图片分享模块--微信、朋友圈、新浪微博、QQ、复制链接等<br>
 */
public class IMOShareActivity extends AbsBaseActivity {

    /**
     * Header label above the grid; each mode except the screenshot mode overwrites its text in
     * initShareMedia.
     */
    private TextView tv_shareTitle;

    /**
     * Log tag used by the share-start log in postUmengShare.
     */
    private static final String TAG = "IMOShareActivity";

    /**
     * Area around the grid; tapping it closes the activity (see registerEvents).
     */
    private View view_transparent;

    private GridView m_gv_ShareTargets;

    /**
     * Assigned in initShareMedia from the list filtered for the current mode, so a grid position
     * indexes that filtered list and not the full shareMediaList.
     */
    private BaseAdapter mAdapter;

    /**
     * The intent action, used as the mode. The code compares it against "TransActionActivity",
     * "CardActivity", "MainActivityGroup", "BannerDetailActivity" and "CreditActivity". No other
     * value assigns mAdapter.
     */
    private String actionType;

    /**
     * The "ImgName" extra. In most modes it is a local file path that getShareBitmap decodes. In
     * credit mode it is passed to downloadCrediteImg as the image URL.
     */
    private String imagepath;

    /**
     * Local cache file for the credit image, named from the MD5 of its URL. The download callback
     * compares against it, and dispose deletes the file.
     */
    private String shareThumbnailPath;

    /**
     * Integer passed to the Sina text template in shareContentToSina for the screenshot mode.
     */
    private int shareContent_sina;

    /**
     * Card-mode title, body and target URL, read from the extras and reused for WeChat, Moments,
     * QQ and QZone.
     */
    private String card_shareTitle;

    private String card_targetUrl;

    private String card_shareContent;

    /**
     * Banner-mode description, title and base link. The link gets a per-platform referer query
     * appended, is copied raw by COPY and is joined to the Weibo text.
     */
    private String banner_shareContent;

    private String banner_shareTitle;

    private String bannerImageDetailUrl;

    /**
     * Credit-mode title and link. They are used only at click time, because initShareData
     * registers no credit content.
     */
    private String credit_shareTitle;

    private String creditUrl;

    /**
     * Credit share image. It stays null until the cached file is decoded or the download callback
     * posts it. Every credit share falls back to R.drawable.icon while it is null.
     */
    private Bitmap shareImgBitmap;

    /**
     * Umeng service that holds the share content per platform. The credit branches in
     * onClickRecommendItem set content again just before posting, so the content built at tap time
     * is what gets posted.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * WeChat app id and secret, passed to both UMWXHandler instances in initShareMedia.
     */
    private String appID = "YOUR_WECHAT_APP_ID";

    private String appSecret = "YOUR_WECHAT_APP_SECRET";

    /**
     * QQ app id and key, passed to both the QQ and the QZone SSO handler.
     */
    private String qqAppID = "YOUR_QQ_APP_ID";

    private String qqAppKey = "YOUR_QQ_APP_KEY";

    /**
     * Umeng platforms in the order WeChat, Moments, QQ, QZone, Weibo. The share code subtracts 2
     * from a constant to index this array, for example QQ (4) - 2 = 2 gives SHARE_MEDIA.QQ.
     */
    final SHARE_MEDIA[] medias = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA };

    /**
     * These constants are both the `what` tag that onClickRecommendItem switches on and the
     * position of each entry in the full nine-entry shareMediaList, for example
     * shareMediaList.get(WECHAT) is entry 2.
     */
    final int SAOMA = 0;

    final int MESSAGE = 1;

    final int WECHAT = 2;

    final int WECHAT_CIRCLE = 3;

    final int QQ = 4;

    final int QQZONE = 5;

    final int WEBO = 6;

    final int COPY = 7;

    final int REFRESH = 8;

    /**
     * One grid entry: icon resource, label, Umeng platform and the `what` action code. The
     * platform is null for the scan, SMS, copy and refresh entries, which do not go through Umeng.
     */
    public static class ShareMedia {
        int resId;

        String appName;

        SHARE_MEDIA media;

        int what;

        public ShareMedia(int resId, String appName, SHARE_MEDIA media, int what) {
            super();
            this.resId = resId;
            this.appName = appName;
            this.media = media;
            this.what = what;
        }

        public int getResId() {
            return resId;
        }

        public String getAppName() {
            return appName;
        }

        public SHARE_MEDIA getMedia() {
            return media;
        }

        public int getWhat() {
            return what;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setMedia(SHARE_MEDIA media) {
            this.media = media;
        }

        public void setWhat(int what) {
            this.what = what;
        }

    }

    /**
     * Full target list, filled in constant order by initShareMedia and then either copied by index
     * or trimmed in place, depending on the mode.
     */
    ArrayList<ShareMedia> shareMediaList = new ArrayList<ShareMedia>();

    @Override
    protected void installViews() {
        // Steps must run in this order: initShareData sets actionType, initShareMedia reads
        // actionType to build mAdapter, and only then can the grid receive the adapter. If
        // initShareMedia ran first, actionType would still be null.
        setContentView(R.layout.activity_img_social_share);

        view_transparent = findViewById(R.id.view_transparent);

        m_gv_ShareTargets = (GridView) findViewById(R.id.share_target_list);

        tv_shareTitle = (TextView) findViewById(R.id.tv_shareTitle);

        initShareData();

        initShareMedia();

        m_gv_ShareTargets.setAdapter(mAdapter);
       
        mAdapter.notifyDataSetChanged();
        
    }

    /** 初始化显示分享标准需要的数据 */
    private void initShareMedia() {

        //分享到微信好友
        UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
        // Registers WeChat friend sharing with the SDK.
        wxHandler.addToSocialSDK();
        
        //分享到微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
        // The second handler uses the same credentials but is switched to Moments, so the two
        // WeChat targets post to different places.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        
        //分享到QQ好友
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqAppID, qqAppKey);
        // Registers QQ friend sharing; the QZone handler below shares the same QQ credentials.
        qqSsoHandler.addToSocialSDK(); 
        
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, qqAppID, qqAppKey);
        qZoneSsoHandler.addToSocialSDK();
        
        // Sets the Weibo SSO handler on the controller config; onActivityResult looks it up again
        // by request code to finish OAuth.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // Entries are added in constant order (SAOMA 0 through REFRESH 8), so each constant equals
        // its entry's index. The branches below rely on this.
        shareMediaList.add(new ShareMedia(R.drawable.saoma, mContext.getResources().getString(
                R.string.face_to_face_scan), null, SAOMA));
        shareMediaList.add(new ShareMedia(R.drawable.duanxin, getResources().getString(R.string.message), null, MESSAGE));
        shareMediaList.add(new ShareMedia(R.drawable.weixin, getResources().getString(R.string.score_invite_wechat),
                SHARE_MEDIA.WEIXIN, WECHAT));
        shareMediaList.add(new ShareMedia(R.drawable.pengyouquan, getResources().getString(R.string.friend_circle),
                SHARE_MEDIA.WEIXIN_CIRCLE, WECHAT_CIRCLE));
        shareMediaList.add(new ShareMedia(R.drawable.qq_recommend, getResources().getString(R.string.score_invite_qq),
                SHARE_MEDIA.QQ, QQ));
        shareMediaList
                .add(new ShareMedia(R.drawable.qq_space, getResources().getString(R.string.qq_space), SHARE_MEDIA.QZONE,
                        QQZONE));
        shareMediaList
                .add(new ShareMedia(R.drawable.weibo, getResources().getString(R.string.sina_weibo), SHARE_MEDIA.SINA,
                        WEBO));
        shareMediaList.add(new ShareMedia(R.drawable.bannercopy, getResources().getString(R.string.copy_banner), null,
                COPY));
        shareMediaList.add(new ShareMedia(R.drawable.bannerrefresh, getResources().getString(R.string.refresh), null,
                REFRESH));

        // The screenshot mode copies WeChat, Moments, QQ and Weibo by index into a new list,
        // leaving the full list untouched.
        if (actionType.equals("TransActionActivity")) {

            //屏幕截图分享
            /**
             * 显示微信,微信朋友圈,QQ,新浪微博
             */
            ArrayList<ShareMedia> finalShareMediaList = new ArrayList<IMOShareActivity.ShareMedia>();
            finalShareMediaList.add(shareMediaList.get(WECHAT));
            finalShareMediaList.add(shareMediaList.get(WECHAT_CIRCLE));
            finalShareMediaList.add(shareMediaList.get(QQ));
            finalShareMediaList.add(shareMediaList.get(WEBO));
            mAdapter = new RecommendDialogGVAdapter(this, finalShareMediaList);

        } else if (actionType.equals("CardActivity")) {
            // Card mode offers the two WeChat targets and the two QQ targets.
            tv_shareTitle.setText(getResources().getString(R.string.shared_to));
            //IMO名片分享
            /**
             * 显示微信,微信朋友圈,QQ,QQ空间
             */
            ArrayList<ShareMedia> finalShareMediaList = new ArrayList<IMOShareActivity.ShareMedia>();
            finalShareMediaList.add(shareMediaList.get(WECHAT));
            finalShareMediaList.add(shareMediaList.get(WECHAT_CIRCLE));
            finalShareMediaList.add(shareMediaList.get(QQ));
            finalShareMediaList.add(shareMediaList.get(QQZONE));
            mAdapter = new RecommendDialogGVAdapter(this, finalShareMediaList);
        } else if (actionType.equals("MainActivityGroup")) {
            
            //底部推荐IMO
            /**
             * 显示扫一扫,短信,微信,微信朋友圈
             * ,QQ,QQ空间,新浪微博
             */
        	tv_shareTitle.setText(getResources().getString(R.string.recomment_imo_to_friends));
            // remove(int) removes by index. REFRESH (8) goes before COPY (7) so that index 7 still
            // holds COPY; the reverse order would remove REFRESH and then fail at index 8. Seven
            // entries remain, from scan through Weibo.
            shareMediaList.remove(REFRESH);
            shareMediaList.remove(COPY);
            mAdapter = new RecommendDialogGVAdapter(this, shareMediaList);
        } else if (actionType.equals("BannerDetailActivity")) {
            tv_shareTitle.setText(getResources().getString(R.string.shared_to));
            /*
		    * banner分享 
		    显示微信,微信朋友圈,QQ,QQ空间,新浪微博,复制链接,刷新
		    */
		    shareMediaList.remove(MESSAGE);
		    // MESSAGE (1) is removed before SAOMA (0) so that index 0 still holds SAOMA. What
		    // remains is WeChat through Refresh, seven entries, including copy-link and refresh.
		    shareMediaList.remove(SAOMA);
		    mAdapter = new RecommendDialogGVAdapter(this, shareMediaList);
        } else if (actionType.equals("CreditActivity")) {
            tv_shareTitle.setText(getResources().getString(R.string.shared_to));
            //积分详情分享到好友
            /**
             * 显示微信,微信朋友圈,QQ,QQ空间,新浪微博
             */
            ArrayList<ShareMedia> finalShareMediaList = new ArrayList<IMOShareActivity.ShareMedia>();
            // Credit mode offers the five Umeng platforms; their content is built only when an
            // entry is tapped.
            finalShareMediaList.add(shareMediaList.get(WECHAT));
            finalShareMediaList.add(shareMediaList.get(WECHAT_CIRCLE));
            finalShareMediaList.add(shareMediaList.get(QQ));
            finalShareMediaList.add(shareMediaList.get(QQZONE));
            finalShareMediaList.add(shareMediaList.get(WEBO));
            mAdapter = new RecommendDialogGVAdapter(this, finalShareMediaList);
        }
    }

    /**
     * @Description: 初始化分享内容和图片
     */
    private void initShareData() {

        // Reads the mode and extras into fields, then builds WeChat, Moments, QQ and QZone content
        // per mode and registers each on mController. None of the four blocks has a credit branch;
        // credit content is created in onClickRecommendItem.
        Intent intent = getIntent();

        actionType = intent.getAction();

        // Read for every mode; the card, screenshot and banner branches decode it as a local
        // image.
        imagepath = intent.getStringExtra("ImgName");

        if (actionType.equals("TransActionActivity")) {
            // getIntent() returns the same intent as the local variable; this reads the int passed
            // on to the Sina text.
            shareContent_sina = getIntent().getExtras().getInt("shareContent_sina");

        } else if (actionType.equals("CardActivity")) {
            Bundle bundle = intent.getExtras();
            card_shareContent = bundle.getString("shareContent");
            card_shareTitle = bundle.getString("shareTitle");
            card_targetUrl = bundle.getString("targetUrl");
        } else if (actionType.equals("BannerDetailActivity")) {
            Bundle bundle = intent.getExtras();
            banner_shareContent = bundle.getString("shareDesc");
            banner_shareTitle = bundle.getString("shareTitle");
            bannerImageDetailUrl = bundle.getString("shareImageDetailUrl");
        } else if (actionType.equals("CreditActivity")) {

            // Starts the image load before the credit title and URL are read. It may finish
            // synchronously from the cache or later through onDownloadShareImg.
            downloadCrediteImg(imagepath);

            Bundle bundle = intent.getExtras();
            credit_shareTitle = bundle.getString("shareTitle");
            creditUrl = bundle.getString("shareUrl");

        }

        //分享到微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        if (actionType.equals("TransActionActivity")) {
            // Screenshot mode sends the screenshot with empty text and title. The link is the
            // share_url resource followed by "&referer=wechat&groomcid=<cId>&groomuid=<uId>", so
            // that resource must already carry a query string.
            weixinContent.setShareContent("");
            weixinContent.setTitle("");
            weixinContent.setShareImage(new UMImage(this, getShareBitmap()));
            String shareUrl = getResources().getString(R.string.share_url) + "&referer=wechat&groomcid="
                    + EngineConst.cId + "&groomuid=" + EngineConst.uId;
            weixinContent.setTargetUrl(shareUrl);
        } else if (actionType.equals("MainActivityGroup")) {
            weixinContent.setShareContent(mContext.getResources().getString(R.string.recommend_body_without_url));
            weixinContent.setTitle(mContext.getResources().getString(R.string.recommend_title));
            // The recommendation mode uses a bundled drawable instead of a decoded file, so
            // imagepath is not needed here.
            weixinContent.setShareImage(new UMImage(mContext, R.drawable.weichat_share));
            String shareUrl = getResources().getString(R.string.share_url) + "&referer=wechat&groomcid="
                    + EngineConst.cId + "&groomuid=" + EngineConst.uId;
            weixinContent.setTargetUrl(shareUrl);
        } else if (actionType.equals("CardActivity")) {
            weixinContent.setShareContent(card_shareContent);
            weixinContent.setTitle(card_shareTitle);
            weixinContent.setTargetUrl(card_targetUrl);
            weixinContent.setShareImage(new UMImage(this, getShareBitmap()));
        } else if (actionType.equals("BannerDetailActivity")) {
            weixinContent.setShareContent(banner_shareContent);
            weixinContent.setTitle(banner_shareTitle);
            // Banner links start their own query with "?", for example base +
            // "?referer=wechat&groomcid=<cId>&groomuid=<uId>". The banner URL passed in is
            // therefore expected to carry no query.
            weixinContent.setTargetUrl(bannerImageDetailUrl + "?referer=wechat&groomcid=" + EngineConst.cId
                    + "&groomuid=" + EngineConst.uId);
            weixinContent.setShareImage(new UMImage(this, getShareBitmap()));
        }
        // Registers the WeChat content; in the non-credit modes the WECHAT tap posts it without
        // rebuilding it.
        mController.setShareMedia(weixinContent);
        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        if (actionType.equals("TransActionActivity")) {
            // The screenshot mode sets only title, image and link for Moments, with no body text.
            circleMedia.setTitle("");
            circleMedia.setShareImage(new UMImage(this, getShareBitmap()));
            String shareUrl = getResources().getString(R.string.share_url) + "&referer=pengyouquan&groomcid="
                    + EngineConst.cId + "&groomuid=" + EngineConst.uId;
            circleMedia.setTargetUrl(shareUrl);
        } else if (actionType.equals("MainActivityGroup")) {
            circleMedia.setShareContent(mContext.getResources().getString(R.string.recommend_body_without_url));
            // For Moments the recommendation mode uses the body string as the title as well,
            // unlike the WeChat block.
            circleMedia.setTitle(mContext.getResources().getString(R.string.recommend_body_without_url));
            circleMedia.setShareImage(new UMImage(mContext, R.drawable.weichat_share));
            String shareUrl = getResources().getString(R.string.share_url) + "&referer=pengyouquan&groomcid="
                    + EngineConst.cId + "&groomuid=" + EngineConst.uId;
            circleMedia.setTargetUrl(shareUrl);
        } else if (actionType.equals("CardActivity")) {
            circleMedia.setShareContent(card_shareContent);
            circleMedia.setTitle(card_shareTitle);
            circleMedia.setShareImage(new UMImage(this, getShareBitmap()));
            circleMedia.setTargetUrl(card_targetUrl);
        } else if (actionType.equals("BannerDetailActivity")) {
            circleMedia.setShareContent(banner_shareContent);
            circleMedia.setTitle(banner_shareTitle);
            circleMedia.setTargetUrl(bannerImageDetailUrl + "?referer=pengyouquan&groomcid=" + EngineConst.cId
                    + "&groomuid=" + EngineConst.uId);
            circleMedia.setShareImage(new UMImage(this, getShareBitmap()));
        }
        mController.setShareMedia(circleMedia);
        // 设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        if (actionType.equals("TransActionActivity")) {
            qqShareContent.setShareContent("");
            qqShareContent.setTitle("");
            qqShareContent.setShareImage(new UMImage(this, getShareBitmap()));
            // The same link scheme as WeChat, with referer=qq, so the landing page can tell the
            // channels apart.
            String shareUrl = getResources().getString(R.string.share_url) + "&referer=qq&groomcid=" + EngineConst.cId
                    + "&groomuid=" + EngineConst.uId;
            qqShareContent.setTargetUrl(shareUrl);
        } else if (actionType.equals("MainActivityGroup")) {
            qqShareContent.setShareContent(mContext.getResources().getString(R.string.recommend_body_without_url));
            qqShareContent.setTitle(mContext.getResources().getString(R.string.recommend_title));
            // QQ and QZone use R.drawable.icon in the recommendation mode, while the WeChat
            // targets use R.drawable.weichat_share.
            qqShareContent.setShareImage(new UMImage(mContext, R.drawable.icon));
            String shareUrl = getResources().getString(R.string.share_url) + "&referer=qq&groomcid=" + EngineConst.cId
                    + "&groomuid=" + EngineConst.uId;
            qqShareContent.setTargetUrl(shareUrl);
        } else if (actionType.equals("CardActivity")) {
            qqShareContent.setShareContent(card_shareContent);
            qqShareContent.setTitle(card_shareTitle);
            qqShareContent.setTargetUrl(card_targetUrl);
            qqShareContent.setShareImage(new UMImage(this, getShareBitmap()));
        } else if (actionType.equals("BannerDetailActivity")) {
            qqShareContent.setShareContent(banner_shareContent);
            qqShareContent.setTitle(banner_shareTitle);
            qqShareContent.setTargetUrl(bannerImageDetailUrl + "?referer=qq&groomcid=" + EngineConst.cId
                    + "&groomuid=" + EngineConst.uId);
            qqShareContent.setShareImage(new UMImage(this, getShareBitmap()));
        }
        mController.setShareMedia(qqShareContent);
        // 设置腾讯空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        // There is no screenshot-mode branch here; that mode's grid offers no QZone entry, so this
        // content is never posted in that mode.
        if (actionType.equals("MainActivityGroup")) {
            qzone.setShareContent(mContext.getResources().getString(R.string.recommend_body_without_url));
            qzone.setTitle(mContext.getResources().getString(R.string.recommend_title));
            qzone.setShareImage(new UMImage(mContext, R.drawable.icon));
            String shareUrl = getResources().getString(R.string.share_url) + "&referer=qqZone&groomcid="
                    + EngineConst.cId + "&groomuid=" + EngineConst.uId;
            qzone.setTargetUrl(shareUrl);
        } else if (actionType.equals("CardActivity")) {
            qzone.setShareContent(card_shareContent);
            qzone.setTargetUrl(card_targetUrl);
            qzone.setTitle(card_shareTitle);
            qzone.setShareImage(new UMImage(this, getShareBitmap()));
        } else if (actionType.equals("BannerDetailActivity")) {
            qzone.setShareContent(banner_shareContent);
            qzone.setTitle(banner_shareTitle);
            qzone.setTargetUrl(bannerImageDetailUrl + "?referer=qqZone&groomcid=" + EngineConst.cId + "&groomuid="
                    + EngineConst.uId);
            qzone.setShareImage(new UMImage(this, getShareBitmap()));
        }
        mController.setShareMedia(qzone);

    }

    /**
     * Decodes the file at imagepath on every call, giving a fresh Bitmap each time. BitmapFactory
     * returns null when the file is missing or cannot be decoded; the card-mode check in
     * onClickRecommendItem uses that.
     */
    public Bitmap getShareBitmap() {
        return BitmapFactory.decodeFile(imagepath);
    }

    /**
     * 下载分享图片
     * 
     * @param shareImgUrl
     */
    public void downloadCrediteImg(String shareImgUrl) {

        // The callback is named by string, so renaming onDownloadShareImg also requires changing
        // this argument. It is bound before any download starts so that a result cannot arrive
        // unobserved.
        IMOApp.getApp().getFileTransferManager().evt_OnFileDownloadResult.Bind(this, "onDownloadShareImg");

        // The same URL always maps to the same file name, which is what makes the cache check
        // below work.
        shareThumbnailPath = IOUtil.getCrediteShareImageFilePath(MD5Encoder.encode(shareImgUrl));

        // If no path comes back, nothing is loaded and shareImgBitmap stays null, so credit shares
        // use the icon fallback.
        if (shareThumbnailPath != null) {
            File file = new File(shareThumbnailPath);
            // When the file already exists, no download starts and onDownloadShareImg is not
            // called from here. The cached file is decoded into shareImgBitmap instead.
            if (!file.exists()) {
                IMOApp.getApp().getFileTransferManager().dowloadFile(shareImgUrl, 0, shareThumbnailPath);
            } else {
                shareImgBitmap = ImageCompressor.getSmallBitmap(shareThumbnailPath);
            }
        }
    }

    /**
     * Receives results from the app-wide download manager, including downloads started elsewhere.
     * The path check keeps only this screen's file, then unbinds so later results are ignored, and
     * posts the assignment to the UI thread, where the click handlers read shareImgBitmap.
     */
    public void onDownloadShareImg(Integer taskId, String gUid, final String localPath, Integer errCode) {
        // The decode happens on the callback's thread, before the path check, so the UI-thread
        // runnable only stores the finished bitmap.
        final Bitmap tem_shareImgBitmap = ImageCompressor.getSmallBitmap(localPath);

        if (shareThumbnailPath.equals(localPath)) {
            //取消其它无用的下载事件
            IMOApp.getApp().getFileTransferManager().evt_OnFileDownloadResult.UnBind(this);
            getMyUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    shareImgBitmap = tem_shareImgBitmap;
                }
            });
        }

    }

    /** 点击某个分享按钮 */
    public void onClickRecommendItem(int position) {

        // The position indexes the mode's filtered list, so the switch goes by the entry's `what`
        // code. For example, in the screenshot mode position 3 is the Weibo entry, whose code is
        // WEBO (6).
        final ShareMedia shareMedia = (ShareMedia) mAdapter.getItem(position);
        

        // Card shares all carry the decoded card image, so a missing or undecodable file blocks
        // every target in card mode and only a toast is shown.
        if (actionType.equals("CardActivity") && getShareBitmap() == null) {

        	ToastUtil.aTimeShow(this, "用户头像为空");
        	
        } else {
            switch (shareMedia.getWhat()) {

            case SAOMA:
                IMOApp.getApp().reportEvent2Umeng(
                        "client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.user_recommendation_face_scan_code_click));
                /** 面对面扫一扫界面 */
                Intent ffScanIntent = new Intent(mContext, TwoDimensionCodeActivity.class);
                // Opens the QR-code screen; no Umeng share is involved.
                mContext.startActivity(ffScanIntent);
                
                break;

            case MESSAGE:
                IMOApp.getApp().reportEvent2Umeng(
                        "client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.user_recommendation_text_messages_click));
                /** 短信分享 */
                String sms_body = mContext.getResources().getString(R.string.recommend_body)
                        + "?source=Android&referer=duanxin&groomcid=" + EngineConst.cId + "&groomuid="
                        + EngineConst.uId;
                // An "smsto:" URI with no number opens the SMS composer with the recipient empty;
                // the body goes in the "sms_body" extra.
                Uri msgUri = Uri.parse("smsto:");
                Intent msgIntent = new Intent(Intent.ACTION_SENDTO, msgUri);
                msgIntent.putExtra("sms_body", sms_body);
                mContext.startActivity(msgIntent);
                
                break;

            case WECHAT:
                // Outside credit mode this branch only reports an analytics event and posts the
                // content already registered in initShareData.
                if (actionType.equals("TransActionActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.business_center_share_to_wechat_click));
                    
                } else if (actionType.equals("MainActivityGroup")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.user_recommendation_wechat_click));
                                                                
                } else if (actionType.equals("CardActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.imo_card_share_weichat));
                    
                } else if (actionType.equals("BannerDetailActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.banner_details_share_to_wechat_click));
                                                                
                } else if (actionType.equals("CreditActivity")) {
                    //积分规则分享微信好友
                    //分享内容
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    // Credit content is built at tap time so that it uses whatever shareImgBitmap
                    // holds by then; a download that has not finished yet falls back to the icon.
                    weixinContent.setShareContent(credit_shareTitle);
                    //分享URL
                    weixinContent.setTargetUrl(creditUrl);
                    //分享图片
                    if(shareImgBitmap != null){
                        weixinContent.setShareImage(new UMImage(this, shareImgBitmap));
                    }else{
                        weixinContent.setShareImage(new UMImage(this, R.drawable.icon));
                    }
                    
                    mController.setShareMedia(weixinContent);
                }
                // WECHAT - 2 = 0, which selects SHARE_MEDIA.WEIXIN in medias.
                postUmengShare(WECHAT - 2);
                
                break;

            case WECHAT_CIRCLE:

                if (actionType.equals("TransActionActivity")) {
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.business_center_share_to_circle_of_friends_click));
                    
                } else if (actionType.equals("MainActivityGroup")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.user_recommendation_circle_of_friends_click));                    

                } else if (actionType.equals("CardActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.imo_card_share_weichat_friendcircle));
                    
                } else if (actionType.equals("BannerDetailActivity")) {
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.banner_details_share_to_circle_of_friends_click));
                } else if (actionType.equals("CreditActivity")) {
                    //积分规则分享朋友圈
                    //分享内容

                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setShareContent(credit_shareTitle);
                    circleMedia.setTitle(credit_shareTitle);
                    //分享URL
                    circleMedia.setTargetUrl(creditUrl);
                  //分享图片
                    if(shareImgBitmap != null){
                        circleMedia.setShareImage(new UMImage(this, shareImgBitmap));
                    }else{
                        circleMedia.setShareImage(new UMImage(this, R.drawable.icon));
                    }
                    mController.setShareMedia(circleMedia);
                }

                // WECHAT_CIRCLE - 2 = 1, which selects SHARE_MEDIA.WEIXIN_CIRCLE.
                postUmengShare(WECHAT_CIRCLE - 2);                
                break;

            case QQ:
                if (actionType.equals("TransActionActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.business_center_share_to_qq_zone_click));
                    
                } else if (actionType.equals("MainActivityGroup")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.user_recommendation_qq_click));
                    
                } else if (actionType.equals("CardActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.imo_card_share_qq));
                    
                } else if (actionType.equals("BannerDetailActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.banner_details_share_to_qq_click));
                    
                } else if (actionType.equals("CreditActivity")) {
                    //积分规则分享好友
                    //分享内容

                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(credit_shareTitle);
                    // The credit QQ title is a single space, and the credit title goes in the
                    // body.
                    qqShareContent.setTitle(" ");
                    //分享URL
                    qqShareContent.setTargetUrl(creditUrl);
                    //分享图片
                    if(shareImgBitmap != null){
                        qqShareContent.setShareImage(new UMImage(this, shareImgBitmap));
                    }else{
                        qqShareContent.setShareImage(new UMImage(this, R.drawable.icon));
                    }
                    
                  //设置QQ分享内容
                    mController.setShareMedia(qqShareContent);
                }
               
        
                // QQ - 2 = 2, which selects SHARE_MEDIA.QQ.
                postUmengShare(QQ - 2);
                
                break;

            case QQZONE:

                if (actionType.equals("MainActivityGroup")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.user_recommendation_qq_zone_click));
                } else if (actionType.equals("CardActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.imo_card_share_qq_qzone));
                } else if (actionType.equals("BannerDetailActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.banner_details_share_to_qq_zone_click));

                } else if (actionType.equals("CreditActivity")) {
                    //积分规则分享QQ空间
                    //分享内容

                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(credit_shareTitle);
                    qzone.setTitle(" ");
                    //分享URL
                    qzone.setTargetUrl(creditUrl);
                    //分享图片
                    if(shareImgBitmap != null){
                        qzone.setShareImage(new UMImage(this, shareImgBitmap));
                    }else{
                        qzone.setShareImage(new UMImage(this, R.drawable.icon));
                    }
                    mController.setShareMedia(qzone);

                }

                // QQZONE - 2 = 3, which selects SHARE_MEDIA.QZONE.
                postUmengShare(QQZONE - 2);
                
                break;

            case WEBO:

                if (actionType.equals("TransActionActivity")) {
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.business_center_share_to_sina_weibo_click));
                    
                } else if (actionType.equals("MainActivityGroup")) { // 主界面推荐新浪微博
                    IMOApp.getApp()
                            .reportEvent2Umeng(
                                    "client_event",
                                    Functions.getUmengCustomId(CommonConst.UmengEvent.user_recommendation_sina_weibo_click));
                    
                } else if (actionType.equals("BannerDetailActivity")) { // BANNER
                                                                          // 新浪微博
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.banner_details_share_to_sina_weibo_click));
                } else if (actionType.equals("CreditActivity")) { // 积分规则分享
                                                                  // 新浪微博
                }
                // Weibo content is not set per mode here; shareToSina builds it once the account
                // is authorised.
                shareToSina();
                
                break;

            case COPY:

                // Acts only in banner mode, which is the only mode whose list keeps the COPY
                // entry. The raw banner link is copied, without the referer query.
                if (actionType.equals("BannerDetailActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.banner_copy_link_click));
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(bannerImageDetailUrl);
                    ToastUtil.aTimeShow(this, "链接已复制到剪切板");
                }

                break;

            case REFRESH:

                if (actionType.equals("BannerDetailActivity")) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.banner_refresh_click));
                    // Reloads the banner screen's web view through a static field, so the banner
                    // activity must have set bannerWeb before this screen opens.
                    BannerDetailActivity.bannerWeb.reload();
                }

                break;

            default:

                break;
            }
        }
    }

    /**
     * 友盟分享
     * 
     * @param index
     */
    private void postUmengShare(int index) {

        // Posts whatever content the controller holds for medias[index]; the valid range of index
        // is 0 to 4. The listener shows a success toast only for code 200, and any other code
        // passes without a message.
        mController.postShare(this, medias[index], new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                LogFactory.e(TAG, "IMO开始调用分享。。。。");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(IMOShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分享文字内容(是否需要图片和链接)
     * 
     */
    private void shareContentToSina() {

        // Weibo content goes through the controller-wide setShareContent and setShareImage rather
        // than a platform content object. The screenshot text comes from a format template that
        // receives shareContent_sina.
        if (actionType.equals("TransActionActivity")) {
            String sharebody = getResources().getString(R.string.trans_captureScreen_shareToSina);
            String shareContent = String.format(sharebody, shareContent_sina);
            mController.setShareContent(shareContent);
            mController.setShareImage(new UMImage(this, getShareBitmap()));
        } else if (actionType.equals("MainActivityGroup")) { // 主界面邀请新浪微博
            String sharebody = mContext.getResources().getString(R.string.recommend_body)
                    + "?source=Android&referer=weibo&groomcid=" + EngineConst.cId + "&groomuid=" + EngineConst.uId;
            mController.setShareContent(sharebody);
            mController.setShareImage(new UMImage(mContext, R.drawable.weibo_share));
        } else if (actionType.equals("BannerDetailActivity")) { // BANNER 新浪微博
            // The banner text is the description directly followed by the link, with no separator
            // between them.
            StringBuffer sb = new StringBuffer();
            sb.append(banner_shareContent);
            sb.append(bannerImageDetailUrl);
            mController.setShareContent(sb.toString());
            mController.setShareImage(new UMImage(this, getShareBitmap()));
        } else if (actionType.equals("CreditActivity")) { // 积分规则 新浪微博
             StringBuffer sb = new StringBuffer();
             sb.append(credit_shareTitle);
             sb.append(creditUrl);
             mController.setShareContent(sb.toString());
             // Uses the same image fallback as the other credit targets: the downloaded bitmap if
             // present, otherwise the app icon.
             if (shareImgBitmap != null) {
                 mController.setShareImage(new UMImage(this, shareImgBitmap));
             } else {
                 mController.setShareImage(new UMImage(this, R.drawable.icon));
             }
        }
        // WEBO - 2 = 4, which selects SHARE_MEDIA.SINA. Card mode has no branch above, and its
        // grid has no Weibo entry.
        postUmengShare(WEBO - 2);
    }

    private void shareToSina() {
        // If the account is already authorised, the share posts at once. Otherwise OAuth runs
        // first, and only its onComplete goes on to shareContentToSina; error and cancel show a
        // toast and post nothing.
        if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
            shareContentToSina();
        } else {
            mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

                @Override
                public void onStart(SHARE_MEDIA platform) {
                    Toast.makeText(IMOShareActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform) {
                    Toast.makeText(IMOShareActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform) {
                    Toast.makeText(IMOShareActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
                    shareContentToSina();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Toast.makeText(IMOShareActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The SSO login started by doOauthVerify reports back through this result. Passing it to
        // the handler that matches the request code lets the UMAuthListener in shareToSina receive
        // its callbacks.
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 授权登录的回调
         */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /** 判断是否安装有QQ */
    private boolean qqInstalled() {
        // Checks by package name whether the QQ client is installed.
        return AppPackagesUtil.isApkInstalled(this, "com.tencent.mobileqq");
    }

    /** 判断是否安装有微信 */
    private boolean weixinInstalled() {
        // Checks by package name whether the WeChat client is installed.
        return AppPackagesUtil.isApkInstalled(this, "com.tencent.mm");
    }

    /** 设置监听器 */
    @Override
    protected void registerEvents() {

        // A tap outside the grid closes the screen with a fast fade.
        view_transparent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
            }
        });

        m_gv_ShareTargets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickRecommendItem(position);
            }
        });

        // Consuming ACTION_MOVE stops the grid from scrolling. Returning false for every other
        // action lets taps still reach the item click listener.
        m_gv_ShareTargets.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows keys while the activity is already finishing, so a second back press does not
        // run the close path again.
        if (isFinishing())
            return true;

        // Only the first back event closes the screen with a fade; repeats from a held key and all
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void dispose() {

        // Runs the base cleanup first, then releases what credit mode acquired.
        super.dispose();

        // Written as a constant-first comparison so a null action does not throw. Unbinding covers
        // the case where no matching download result arrived, so the manager keeps no reference to
        // this activity.
        if ("CreditActivity".equals(actionType)) {
            IMOApp.getApp().getFileTransferManager().evt_OnFileDownloadResult.UnBind(this);
        }

        // In the code shown, shareThumbnailPath is set only by downloadCrediteImg, so in practice
        // the credit cache file is deleted on close. The next credit share of the same URL then
        // downloads it again.
        if (actionType != null && !actionType.equals("MainActivityGroup") && shareThumbnailPath != null) {
            File file = new File(shareThumbnailPath);
            file.delete();
        }
    }

}
