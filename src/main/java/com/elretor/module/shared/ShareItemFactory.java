/*
 * Builds share-menu entries as KeyValue objects and composes ordered lists of them. Social
 * platform entries use key 0 with a ShareInfo holding a platform, a type number, a sub-type
 * drawable, a title, content, a target URL and an image URL. Local actions (SMS, send to friend,
 * copy URL, open browser) use key 2 with a RecommendCard holding a type number, a title, an icon
 * and content. The Default methods read string resources and tag URLs with referer, groomcid and
 * groomuid from NetworkConstants. The short Share methods forward to the Full ones, and the list
 * methods combine entries in a fixed order.
 */
package com.elretor.module.shared;

import com.elretor.R;
import com.elretor.common.share.ShareInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.KeyValue;
import com.elretor.orgtree.RecommendCard;
import com.elretor.util.AppInstallChecker;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class ShareItemFactory {

    // ==================== Default share content creation ====================

    public static KeyValue createSmsDefault() {
        // The SMS default uses only the body resource as its content; it carries no URL.
        return createSmsShare(IMOApp.getInstance().getResources()
                .getString(R.string.recommend_body_without_url_sms));
    }

    /**
     * Key 2 with a RecommendCard of type 1; the content is stored unchanged.
     */
    public static KeyValue createSmsShare(String content) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(2);
        RecommendCard card = new RecommendCard();
        card.setType(1);
        card.setTitle(IMOApp.getInstance().getString(R.string.message));
        card.setIconRes(com.elretor.R.drawable.duanxin);
        card.setContent(content);
        keyValue.setValue(card);
        return keyValue;
    }

    /**
     * The referer=wechat tag and the current cid and uid are joined with & onto the share_url
     * resource, and their values are read at call time.
     */
    public static KeyValue createWechatDefault() {
        return createWechatShare(
                IMOApp.getInstance().getResources().getString(R.string.recommend_title),
                IMOApp.getInstance().getResources().getString(R.string.recommend_body_without_url),
                IMOApp.getInstance().getString(R.string.share_url)
                        + "&referer=wechat&groomcid=" + NetworkConstants.cid
                        + "&groomuid=" + NetworkConstants.uid);
    }

    /**
     * Passes null as the image URL, whereas the friend-circle, QQ and QZone short forms pass an
     * empty string.
     */
    public static KeyValue createWechatShare(String title, String content, String url) {
        return createWechatShareFull(title, content, url, null);
    }

    /**
     * ShareInfo of type 1 with platform WEIXIN and the weixin drawable as sub-type. All four
     * arguments are stored as given, nulls included.
     */
    public static KeyValue createWechatShareFull(String title, String content, String url,
                                                  String imageUrl) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(0);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSubType(R.drawable.weixin);
        shareInfo.setIconRes(R.drawable.share_default_icon);
        shareInfo.setType(1);
        shareInfo.setPlatform(SHARE_MEDIA.WEIXIN);
        shareInfo.setSummary(IMOApp.getInstance().getString(R.string.score_invite_wechat));
        shareInfo.setTitle(title);
        shareInfo.setShareContent(content);
        shareInfo.setTargetUrl(url);
        shareInfo.setImageUrl(imageUrl);
        keyValue.setValue(shareInfo);
        return keyValue;
    }

    /**
     * The same recommend_body_without_url text serves as both title and content, and the URL is
     * tagged referer=pengyouquan.
     */
    public static KeyValue createFriendCircleDefault() {
        return createFriendCircleShare(
                IMOApp.getInstance().getResources().getString(R.string.recommend_body_without_url),
                IMOApp.getInstance().getResources().getString(R.string.recommend_body_without_url),
                IMOApp.getInstance().getResources().getString(R.string.share_url)
                        + "&referer=pengyouquan&groomcid=" + NetworkConstants.cid
                        + "&groomuid=" + NetworkConstants.uid);
    }

    public static KeyValue createFriendCircleShare(String title, String content, String url) {
        return createFriendCircleShareFull(title, content, url, "");
    }

    /**
     * Type 2 with platform WEIXIN_CIRCLE and the pengyouquan drawable as sub-type.
     */
    public static KeyValue createFriendCircleShareFull(String title, String content, String url,
                                                        String imageUrl) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(0);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSubType(R.drawable.pengyouquan);
        shareInfo.setIconRes(R.drawable.share_default_icon);
        shareInfo.setType(2);
        shareInfo.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareInfo.setSummary(IMOApp.getInstance().getResources()
                .getString(R.string.friend_circle));
        shareInfo.setTitle(title);
        shareInfo.setShareContent(content);
        shareInfo.setTargetUrl(url);
        shareInfo.setImageUrl(imageUrl);
        keyValue.setValue(shareInfo);
        return keyValue;
    }

    /**
     * Weibo gets no separate URL. The recommend_body resource is followed directly by
     * ?source=Android&referer=weibo and the cid and uid tags, all inside the text.
     */
    public static KeyValue createWeiboDefault() {
        return createWeiboShare(
                IMOApp.getInstance().getResources().getString(R.string.recommend_body)
                        + "?source=Android&referer=weibo&groomcid=" + NetworkConstants.cid
                        + "&groomuid=" + NetworkConstants.uid);
    }

    public static KeyValue createWeiboShare(String content) {
        return createWeiboShareFull(content, "");
    }

    /**
     * Type 5 with platform SINA; no title or target URL is set. The share_weibo_end text is
     * appended after a space, so content abc with end text xyz becomes abc xyz.
     */
    public static KeyValue createWeiboShareFull(String content, String imageUrl) {
        String shareEnd = IMOApp.getInstance().getResources()
                .getString(R.string.share_weibo_end);
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(0);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSubType(R.drawable.weibo);
        shareInfo.setIconRes(R.drawable.share_default_icon);
        shareInfo.setType(5);
        shareInfo.setPlatform(SHARE_MEDIA.SINA);
        shareInfo.setSummary(IMOApp.getInstance().getString(R.string.sina_weibo));
        shareInfo.setShareContent(content + " " + shareEnd);
        shareInfo.setImageUrl(imageUrl);
        keyValue.setValue(shareInfo);
        return keyValue;
    }

    /**
     * QQ default built from the same resources as the Weixin default, with the URL tagged
     * referer=qq.
     */
    public static KeyValue createQqDefault() {
        return createQqShare(
                IMOApp.getInstance().getResources().getString(R.string.recommend_title),
                IMOApp.getInstance().getResources().getString(R.string.recommend_body_without_url),
                IMOApp.getInstance().getString(R.string.share_url)
                        + "&referer=qq&groomcid=" + NetworkConstants.cid
                        + "&groomuid=" + NetworkConstants.uid);
    }

    public static KeyValue createQqShare(String title, String content, String url) {
        return createQqShareFull(title, content, url, "");
    }

    /**
     * Type 3 with platform QQ and the qq_recommend drawable as sub-type.
     */
    public static KeyValue createQqShareFull(String title, String content, String url,
                                              String imageUrl) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(0);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSubType(R.drawable.qq_recommend);
        shareInfo.setIconRes(R.drawable.share_default_icon);
        shareInfo.setType(3);
        shareInfo.setPlatform(SHARE_MEDIA.QQ);
        shareInfo.setSummary(IMOApp.getInstance().getResources()
                .getString(R.string.score_invite_qq));
        shareInfo.setTitle(title);
        shareInfo.setShareContent(content);
        shareInfo.setTargetUrl(url);
        shareInfo.setImageUrl(imageUrl);
        keyValue.setValue(shareInfo);
        return keyValue;
    }

    /**
     * QZone default, with the URL tagged referer=qqZone.
     */
    public static KeyValue createQZoneDefault() {
        return createQZoneShare(
                IMOApp.getInstance().getResources().getString(R.string.recommend_title),
                IMOApp.getInstance().getResources().getString(R.string.recommend_body_without_url),
                IMOApp.getInstance().getString(R.string.share_url)
                        + "&referer=qqZone&groomcid=" + NetworkConstants.cid
                        + "&groomuid=" + NetworkConstants.uid);
    }

    public static KeyValue createQZoneShare(String title, String content, String url) {
        return createQZoneShareFull(title, content, url, "");
    }

    /**
     * Type 4 with platform QZONE and the qq_space drawable as sub-type.
     */
    public static KeyValue createQZoneShareFull(String title, String content, String url,
                                                 String imageUrl) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(0);
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSubType(R.drawable.qq_space);
        shareInfo.setIconRes(R.drawable.share_default_icon);
        shareInfo.setType(4);
        shareInfo.setPlatform(SHARE_MEDIA.QZONE);
        shareInfo.setSummary(IMOApp.getInstance().getString(R.string.qq_space));
        shareInfo.setTitle(title);
        shareInfo.setShareContent(content);
        shareInfo.setTargetUrl(url);
        shareInfo.setImageUrl(imageUrl);
        keyValue.setValue(shareInfo);
        return keyValue;
    }

    /**
     * Key 2 with a RecommendCard of type 4; the URL lists pass the raw URL as its content.
     */
    public static KeyValue createSendFriendItem(String content) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(2);
        RecommendCard card = new RecommendCard();
        card.setType(4);
        card.setTitle(IMOApp.getInstance().getResources().getString(R.string.share_send_friend));
        card.setIconRes(R.drawable.share_send);
        card.setContent(content);
        keyValue.setValue(card);
        return keyValue;
    }

    /**
     * Key 2 with a RecommendCard of type 2, holding the given content.
     */
    public static KeyValue createCopyUrlItem(String content) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(2);
        RecommendCard card = new RecommendCard();
        card.setType(2);
        card.setTitle(IMOApp.getInstance().getResources().getString(R.string.share_copy_url));
        card.setIconRes(R.drawable.share_copy_url);
        card.setContent(content);
        keyValue.setValue(card);
        return keyValue;
    }

    /**
     * Key 2 with a RecommendCard of type 5, holding the given content.
     */
    public static KeyValue createOpenBrowserItem(String content) {
        KeyValue keyValue = new KeyValue();
        keyValue.setKey(2);
        RecommendCard card = new RecommendCard();
        card.setType(5);
        card.setTitle(IMOApp.getInstance().getResources().getString(R.string.share_open_browser));
        card.setIconRes(R.drawable.share_browser);
        card.setContent(content);
        keyValue.setValue(card);
        return keyValue;
    }

    // ==================== Share list compositions ====================

    public static ArrayList createDefaultShareList() {
        // Six entries in menu order: SMS, Weixin, friend circle, QQ, QZone and Weibo. Each is
        // built fresh, so the URL tags reflect cid and uid at call time.
        ArrayList items = new ArrayList();
        items.add(createSmsDefault());
        items.add(createWechatDefault());
        items.add(createFriendCircleDefault());
        items.add(createQqDefault());
        items.add(createQZoneDefault());
        items.add(createWeiboDefault());
        return items;
    }

    /**
     * Four entries, with no QZone. content is used as the image URL for each of them. Weixin,
     * friend circle and QQ get an empty title and empty content with tagged share URLs. Weibo's
     * text is the trans_captureScreen_shareToSina resource formatted with phoneCount.
     */
    public static ArrayList createImageShareList(String content, int phoneCount) {
        ArrayList items = new ArrayList();
        items.add(createWechatShareFull("", "", IMOApp.getInstance().getResources()
                .getString(R.string.share_url)
                + "&referer=wechat&groomcid=" + NetworkConstants.cid
                + "&groomuid=" + NetworkConstants.uid, content));
        items.add(createFriendCircleShareFull("", "", IMOApp.getInstance().getResources()
                .getString(R.string.share_url)
                + "&referer=pengyouquan&groomcid=" + NetworkConstants.cid
                + "&groomuid=" + NetworkConstants.uid, content));
        items.add(createQqShareFull("", "", IMOApp.getInstance().getResources()
                .getString(R.string.share_url)
                + "&referer=qq&groomcid=" + NetworkConstants.cid
                + "&groomuid=" + NetworkConstants.uid, content));
        items.add(createWeiboShareFull(
                String.format(IMOApp.getInstance().getResources()
                        .getString(R.string.trans_captureScreen_shareToSina),
                        phoneCount), content));
        return items;
    }

    /**
     * Weixin, friend circle, QQ and QZone entries, all built from the same four arguments; the URL
     * is not tagged.
     */
    public static ArrayList createAllPlatformShareList(String title, String content, String url,
                                                       String imageUrl) {
        ArrayList items = new ArrayList();
        items.add(createWechatShareFull(title, content, url, imageUrl));
        items.add(createFriendCircleShareFull(title, content, url, imageUrl));
        items.add(createQqShareFull(title, content, url, imageUrl));
        items.add(createQZoneShareFull(title, content, url, imageUrl));
        return items;
    }

    /**
     * Five platform entries and no RecommendCard entry. The friend circle gets content as its
     * title too, and Weibo gets content only, so its text has no URL.
     */
    public static ArrayList createAllPlatformShareListWithSms(String title, String content,
                                                               String url, String imageUrl) {
        ArrayList items = new ArrayList();
        items.add(createWechatShareFull(title, content, url, imageUrl));
        items.add(createFriendCircleShareFull(content, content, url, imageUrl));
        items.add(createQqShareFull(title, content, url, imageUrl));
        items.add(createQZoneShareFull(title, content, url, imageUrl));
        items.add(createWeiboShareFull(content, imageUrl));
        return items;
    }

    public static ArrayList createShareListWithUrl(String title, String content, String url,
                                                   String imageUrl) {
        ArrayList items = new ArrayList();
        items.add(createSendFriendItem(url));
        items.add(createCopyUrlItem(url));
        items.add(createOpenBrowserItem(url));
        items.add(createWechatShareFull(title, content,
                url + "?referer=wechat&groomcid=" + NetworkConstants.cid
                        + "&groomuid=" + NetworkConstants.uid, imageUrl));
        items.add(createFriendCircleShareFull(title, content,
                url + "?referer=pengyouquan&groomcid=" + NetworkConstants.cid
                        + "&groomuid=" + NetworkConstants.uid, imageUrl));
        items.add(createQqShareFull(title, content,
                url + "?referer=qq&groomcid=" + NetworkConstants.cid
                        + "&groomuid=" + NetworkConstants.uid, imageUrl));
        items.add(createQZoneShareFull(title, content,
                url + "?referer=qqZone&groomcid=" + NetworkConstants.cid
                        + "&groomuid=" + NetworkConstants.uid, imageUrl));
        items.add(createWeiboShareFull(content + url, imageUrl));
        return items;
    }

    /**
     * Weixin and friend circle are added only when com.tencent.mm is installed, QQ only when
     * com.tencent.mobileqq is, and Weibo always. The list therefore holds one to four entries. The
     * Tencent entries get null title, content and URL, and weiboUrl becomes the Weibo text.
     */
    public static ArrayList createInstalledShareList(String weiboUrl, String imageUrl) {
        ArrayList items = new ArrayList();
        if (AppInstallChecker.isAppInstalled(IMOApp.getInstance(), "com.tencent.mm")) {
            items.add(createWechatShareFull(null, null, null, imageUrl));
            items.add(createFriendCircleShareFull(null, null, null, imageUrl));
        }
        if (AppInstallChecker.isAppInstalled(IMOApp.getInstance(), "com.tencent.mobileqq")) {
            items.add(createQqShareFull(null, null, null, imageUrl));
        }
        items.add(createWeiboShareFull(weiboUrl, imageUrl));
        return items;
    }

    /**
     * Same order as createShareListWithUrl, but the platform URLs are passed untagged and the
     * Weibo text is title plus url instead of content plus url.
     */
    public static ArrayList createShareListWithSmsItem(String title, String content, String url,
                                                        String imageUrl) {
        ArrayList items = new ArrayList();
        items.add(createSendFriendItem(url));
        items.add(createCopyUrlItem(url));
        items.add(createOpenBrowserItem(url));
        items.add(createWechatShareFull(title, content, url, imageUrl));
        items.add(createFriendCircleShareFull(title, content, url, imageUrl));
        items.add(createQqShareFull(title, content, url, imageUrl));
        items.add(createQZoneShareFull(title, content, url, imageUrl));
        items.add(createWeiboShareFull(title + url, imageUrl));
        return items;
    }
}
