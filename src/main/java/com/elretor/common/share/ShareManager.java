/*
 * Drives social sharing through one Umeng UMSocialService and handles recommendation card actions.
 * The constructor registers the WeChat, WeChat circle, QQ, QZone and Sina handlers, so it must run
 * before any share. shareWithBitmap builds a picture, configures platform-specific content and
 * posts it. For Sina it may first hand off to ShareAuthListener, which reads this object's
 * activity and service fields to finish the post later. handleAction maps a card's action code to
 * SMS, the clipboard, a registered callback, the contact picker or a browser view.
 */
package com.elretor.common.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;

import com.elretor.R;
import com.elretor.task2.CallbackRegistry;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.RecommendCard;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ShareContactFilter;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;
import com.elretor.util.ServerConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

@SuppressLint("NewApi")
public class ShareManager
{

    /**
     * Package-visible together with activity, so ShareAuthListener can post on the same configured
     * service after authorization.
     */
    UMSocialService         socialService   = null;

    Activity                activity;

    public ShareManager(Activity a)
    {
        this.activity = a;

        String weiXinAppId = a.getResources().getString(R.string.weixin_appid);
        String weiXinAppSecret = a.getResources().getString(R.string.weixin_appsecret);

        String qqAppId = a.getResources().getString(R.string.qq_appid);
        String qqAppKey = a.getResources().getString(R.string.qq_appkey);

        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");

        // App ids and secrets come from string resources. Both WeChat handlers use the same pair,
        // and the second one targets the circle feed.
        UMWXHandler uwxHandler = new UMWXHandler(a, weiXinAppId, weiXinAppSecret);
        uwxHandler.addToSocialSDK();

        UMWXHandler uwxCircleHandler = new UMWXHandler(a, weiXinAppId, weiXinAppSecret);
        uwxCircleHandler.setToCircle(true);
        uwxCircleHandler.addToSocialSDK();

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(a, qqAppId, qqAppKey);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(a, qqAppId, qqAppKey);
        qZoneSsoHandler.addToSocialSDK();

        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    public void share(ShareInfo info, SocializeListeners.SnsPostListener l)
    {
        shareWithBitmap(info, null, l);
    }

    /**
     * A null info does nothing. A caller-supplied bitmap wins. With a null bitmap, a positive
     * iconRes loads that resource through IMOApp; otherwise the image at imageUrl is loaded
     * compressed.
     */
    public void shareWithBitmap(ShareInfo info, Bitmap bm, SocializeListeners.SnsPostListener l)
    {
        if (info == null)
            return;

        UMImage image;
        if (bm == null)
        {
            if (!info.hasIcon())
            {
                bm = ImageCompressor.loadCompressedBitmap(info.getImageUrl());
            }
            else
            {
                bm = IMOApp.getInstance().getBitmapById(info.getIconRes());
            }

        }
        image = new UMImage(activity, bm);

        // Types 1 to 4 wrap title, text, link and image in WeChat, WeChat circle, QQ or QZone
        // content. Type 5 is Sina. Any other type sets no media object before posting.
        switch (info.getType())
        {
        case 1:
        {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(info.getShareContent());
            weixinContent.setTitle(info.getTitle());
            weixinContent.setTargetUrl(info.getTargetUrl());
            weixinContent.setShareImage(image);
            socialService.setShareMedia(weixinContent);
        }
            break;

        case 2:
        {
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(info.getShareContent());
            circleMedia.setTitle(info.getTitle());
            circleMedia.setShareImage(image);
            circleMedia.setTargetUrl(info.getTargetUrl());
            socialService.setShareMedia(circleMedia);
        }
            break;

        case 3:
        {
            QQShareContent qqc = new QQShareContent();
            qqc.setShareImage(image);
            qqc.setTitle(info.getTitle());
            qqc.setShareContent(info.getShareContent());
            qqc.setTargetUrl(info.getTargetUrl());
            socialService.setShareMedia(qqc);
        }
            break;

        case 4:
        {
            QZoneShareContent qzone = new QZoneShareContent();
            qzone.setShareContent(info.getShareContent());
            qzone.setTitle(info.getTitle());
            qzone.setShareImage(image);
            qzone.setTargetUrl(info.getTargetUrl());
            socialService.setShareMedia(qzone);
        }
            break;
        case 5:

        {
            // Sina gets only text and image, with no title or link. If the app is not yet
            // authorized, OAuth starts and this method returns without posting; ShareAuthListener
            // posts once authorization completes, so nothing is posted on error or cancel.
            if (OauthHelper.isAuthenticated(activity, SHARE_MEDIA.SINA))
            {
                socialService.setShareContent(info.getShareContent());
                socialService.setShareImage(image);
            }
            else
            {
                // If passed authenticated, do share after authenticated.
                socialService.doOauthVerify(activity, SHARE_MEDIA.SINA, new ShareAuthListener(this, info, l, image));
                return;
            }
        }

            break;
        }

        // The target comes from info's platform field, not from type; type only chose the content
        // object above.
        socialService.postShare(activity, info.getPlatform(), l);
    }

    @SuppressLint("NewApi")
    public void handleAction(RecommendCard card)
    {
        // Action codes: 1 sends the card content by SMS with no recipient; 2 reports a click event
        // and copies the content to the clipboard; 3 invokes the registry's no-argument callback;
        // 5 opens the content as a URI with ACTION_VIEW; 4 opens the contact picker. Other codes
        // do nothing.
        if (card.getAction() == 1)
        {
            AppUtils.sendSms(activity, "", card.getContent());
        }
        else if (card.getAction() == 2)
        {
            IMOApp.getInstance().reportEvent("client_event",
                    AppUtils.toEventValue(CommonConfig.TrackEvent.banner_copy_link_click));
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(card.getContent());
            ToastUtil.showLongToast(
                    activity,
					activity.getResources().getString(R.string.has_copy_to_clip));
        }
        else if (card.getAction() == 3)
        {
            CallbackRegistry.getInstance().noArgSignature.invoke(new Object[0]);
        }
        else if (card.getAction() == 5) // Use system broser.
        {
            final Uri uri = Uri.parse(card.getContent());
            final Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        }
        else if (card.getAction() == 4) // Send to contacts.
        {
			final Intent i = new Intent(activity, SelectRecentlyContactActivity.class);
			// The filter travels as the value ObjectStore.store returns, put under cmd, not as an
			// intent extra itself.
			ShareContactFilter f = new ShareContactFilter(card.getContent());
			i.putExtra("title", activity.getResources().getString(R.string.share_send));
			i.putExtra("showSelfAsMyComputer", true);
			i.putExtra("multiSelect", false);
			// The SecEntryMask value depends on the connection type reported by ServerConfig.
			if (ServerConfig.isConnType1())
			{
				i.putExtra("SecEntryMask", 0x4);
			}
			else
			{
				i.putExtra("SecEntryMask", 0x7);
			}
			i.putExtra("listItemWithCheckBox", false);
			i.putExtra("cmd", ObjectStore.getInstance().store(f));
			i.putExtra("nonCatTitle", activity.getResources().getString(R.string.share_common_contact));

			// intentType goes in through a separate Bundle that putExtras merges alongside the
			// other extras.
			Bundle b = new Bundle();
			b.putInt("intentType", 0);

			i.putExtra("showBotList", false);
			i.putExtra("searchGroup", true);
			i.putExtras(b);

			activity.startActivity(i);
        }
    }

    public UMSocialService getSocialService()
    {
        return socialService;
    }

}
