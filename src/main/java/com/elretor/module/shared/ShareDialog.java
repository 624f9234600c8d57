/*
 * Builds a share dialog anchored to the bottom of the screen whose grid shows only the apps, out
 * of Weixin and QQ, that are installed. It also stores each installed app's content on one shared
 * UMSocialService. Callers construct it and then call shareText, shareImage or shareLink, each of
 * which sets the content for each installed platform and shows the dialog. A tap on a grid cell
 * goes to ShareItemClickListener2, which posts through the same socialService, and
 * ShareResultListener cancels the dialog when posting starts. The context, dialog and
 * socialService fields are package-visible because those two listener classes read them.
 */
package com.elretor.module.shared;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;

import com.elretor.module.config.ShareGridAdapter;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppInstallChecker;
import com.elretor.util.ServerConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    /**
     * Used for inflation, install checks, images and as the context given to postShare; it must be
     * an Activity when QQ is installed, because setupDialog casts it.
     */
    Context context;
    Dialog dialog;
    /**
     * One service instance, taken from the factory under a fixed descriptor. The share methods
     * store content on it and the click listener posts from it.
     */
    final UMSocialService socialService;

    private static final SHARE_MEDIA[] sharePlatforms = {SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.QQ};
    /**
     * Index-aligned with shareLabels: index 0 is the Weixin entry and index 1 the QQ entry.
     * setupDialog copies them in pairs by index, so both arrays must keep the same order.
     */
    private static final int[] shareIcons = {R.drawable.weixin,
            R.drawable.qq_recommend};
    private static final int[] shareLabels = {
            R.string.umeng_socialize_text_weixin_key,
            R.string.umeng_socialize_text_qq_key};

    public ShareDialog(Context context) {
        this.context = context;
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        setupDialog();
    }

    /**
     * Runs once, from the constructor, so the grid reflects which apps were installed at
     * construction time. The share methods later re-check install state on their own.
     */
    private void setupDialog() {
        dialog = new Dialog(context, R.style.NewRequestDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.share_dialog, null);
        // The oversized minimum width makes the layout as wide as the window allows instead of
        // wrapping its children.
        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);

        TextView infoText = (TextView) layout.findViewById(R.id.tv_share);
        infoText.setText("分享到");

        // Entries are collected in a fixed order, Weixin before QQ, and only for installed apps.
        // With only QQ installed, each array holds one element, the QQ icon and label at position
        // 0. With neither installed, the grid is empty.
        List<Integer> iconResList = new ArrayList<Integer>();
        List<Integer> labelResList = new ArrayList<Integer>();
        if (isWeixinInstalled()) {
            iconResList.add(shareIcons[0]);
            labelResList.add(shareLabels[0]);
        }
        if (isQqInstalled()) {
            iconResList.add(shareIcons[1]);
            labelResList.add(shareLabels[1]);
        }
        // Unboxed into int arrays for the adapter and the click listener. Both arrays have the
        // same length because entries are always added in pairs.
        int[] iconResArray = new int[iconResList.size()];
        for (int i = 0; i < iconResArray.length; i++) {
            iconResArray[i] = iconResList.get(i);
        }
        int[] labelResArray = new int[labelResList.size()];
        for (int i = 0; i < iconResArray.length; i++) {
            labelResArray[i] = labelResList.get(i);
        }

        GridView gridView = (GridView) layout.findViewById(R.id.share_gridview);
        // The listener gets the same icon array the adapter draws, so a clicked position resolves
        // to the icon shown in that cell.
        gridView.setOnItemClickListener(new ShareItemClickListener2(this,
                iconResArray));
        ShareGridAdapter adapter = new ShareGridAdapter(context, iconResArray,
                labelResArray);
        gridView.setAdapter(adapter);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        // Platform handlers are registered only for installed apps, matching the grid. The QQ
        // handler needs an Activity, so a context of another kind fails here with
        // ClassCastException.
        if (isWeixinInstalled()) {
            UMWXHandler wxHandler = new UMWXHandler(context,
                    "YOUR_WEIXIN_APP_ID",
                    "YOUR_WEIXIN_APP_SECRET");
            wxHandler.addToSocialSDK();
        }
        if (isQqInstalled()) {
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                    (Activity) context, "YOUR_QQ_APP_ID",
                    "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();
        }
    }

    private boolean isQqInstalled() {
        return AppInstallChecker.isAppInstalled(context, "com.tencent.mobileqq");
    }

    private boolean isWeixinInstalled() {
        return AppInstallChecker.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * For QQ, also sets a target URL: the work-chat URL with referer tags for the current cid and
     * uid appended. The Weixin content carries only the text.
     */
    public void shareText(String shareText) {
        if (isQqInstalled()) {
            QQShareContent qqContent = new QQShareContent();
            qqContent.setShareContent(shareText);
            qqContent.setTargetUrl(ServerConfig.getWorkChatUrl()
                    + "&refererApp=qq&refererCid=" + NetworkConstants.cid
                    + "&refererUid=" + NetworkConstants.uid);
            socialService.setShareMedia(qqContent);
        }
        if (isWeixinInstalled()) {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(shareText);
            socialService.setShareMedia(weixinContent);
        }
        showDialog();
    }

    /**
     * Wraps the same image path in a separate UMImage for each installed platform; no text or
     * target URL is set.
     */
    public void shareImage(String image) {
        if (isQqInstalled()) {
            QQShareContent qqContent = new QQShareContent();
            UMImage umImage = new UMImage(context, image);
            qqContent.setShareImage(umImage);
            socialService.setShareMedia(qqContent);
        }
        if (isWeixinInstalled()) {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            UMImage umImage = new UMImage(context, image);
            weixinContent.setShareImage(umImage);
            socialService.setShareMedia(weixinContent);
        }
        showDialog();
    }

    public void shareLink(String shareLink, String shareTitle,
                          String shareText, String iconFile) {
        // An empty or null text falls back to the link as passed in, before the rewriting below,
        // so the text may still start with https.
        if (TextUtils.isEmpty(shareText)) {
            shareText = shareLink;
        }
        if (shareLink.startsWith("https://")) {
            shareLink = shareLink.replaceFirst("https://", "http://");
        }
        if (!shareLink.startsWith("http://")) {
            shareLink = "http://" + shareLink;
        }
        if (isQqInstalled()) {
            QQShareContent qqContent = new QQShareContent();
            qqContent.setTargetUrl(shareLink);
            qqContent.setTitle(shareTitle);
            // The icon is attached only if a file exists at iconFile; otherwise the content is
            // sent without an image.
            File iconImage = new File(iconFile);
            if (iconImage.exists()) {
                UMImage umImage = new UMImage(context, iconFile);
                qqContent.setShareImage(umImage);
            }
            qqContent.setShareContent(shareText);
            socialService.setShareMedia(qqContent);
        }
        if (isWeixinInstalled()) {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTargetUrl(shareLink);
            weixinContent.setTitle(shareTitle);
            File iconImage = new File(iconFile);
            if (iconImage.exists()) {
                UMImage umImage = new UMImage(context, iconFile);
                weixinContent.setShareImage(umImage);
            }
            weixinContent.setShareContent(shareText);
            socialService.setShareMedia(weixinContent);
        }
        showDialog();
    }

    private void showDialog() {
        dialog.show();
    }

    /** Shows the bottom share dialog with whatever content was set up */
    public void show() {
        showDialog();
    }
}
