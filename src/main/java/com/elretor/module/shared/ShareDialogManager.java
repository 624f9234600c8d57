/*
 * Builds one bottom-anchored share dialog that offers only the WEIXIN and QQ targets whose apps
 * are installed, and sends a tapped target to the Umeng social service's postShare. The
 * constructor gets the shared UMSocialService and builds the dialog once. Each public share method
 * then loads content for every installed platform into that same service and only afterwards shows
 * the dialog, so a tap posts whatever content was set last. The grid click handler maps the tapped
 * icon back to a SHARE_MEDIA, reports an analytics event, and the dialog closes as soon as posting
 * starts.
 */
package com.elretor.module.shared;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ShareGridAdapter;
import com.elretor.util.AppPackagesUtil;
import com.elretor.util.Functions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;

public class ShareDialogManager {
    private final UMSocialService mController;
    private Context context;
    /**
     * Keys passed to UMWXHandler and UMQQSsoHandler when initDialog registers each platform.
     */
    private static final String appID = "YOUR_WEIXIN_APP_ID";
    private static final String appSecret = "YOUR_WEIXIN_APP_SECRET";
    private static final String qqAppID = "YOUR_QQ_APP_ID";
    private static final String qqAppKey = "YOUR_QQ_APP_KEY";
    private Dialog dialog;
    private static final SHARE_MEDIA[] medias = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ};
    /**
     * imgs and names are parallel arrays with entry 0 for WEIXIN and entry 1 for QQ, and
     * initDialog copies them by these fixed indices.
     */
    private static final int[] imgs = {R.drawable.weixin, R.drawable.qq_recommend};
    private static final int[] names = {R.string.umeng_socialize_text_weixin_key, R.string.umeng_socialize_text_qq_key};

    /**
     * When the QQ package is installed, context must be an Activity, because initDialog casts it
     * for the QQ handler and a plain Context would throw ClassCastException.
     */
    public ShareDialogManager(Context context) {
        this.context = context;
        // This service instance holds the content set by setShareMedia, and postShare in the click
        // handler sends that stored content.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.NewRequestDialogStyle);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.share_dialog, null);
        // A minimum width far above any screen width makes the content stretch across the whole
        // dialog window.
        layout.setMinimumWidth(10000);
        // set a large value put it in bottom
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        // The changed x, y and gravity only reach the window through this call, so without it the
        // dialog keeps its default position.
        dialog.onWindowAttributesChanged(lp);

        TextView sendTo = (TextView) layout.findViewById(R.id.tv_share);
        sendTo.setText("分享到");

        // only offer the apps that are installed
        ArrayList<Integer> tmpImgs = new ArrayList<>();
        ArrayList<Integer> tmpNames = new ArrayList<>();
        // Installed state is checked only once, at construction, so an app installed later shows
        // up only in a newly created manager.
        if (weixinInstalled()) {
            tmpImgs.add(imgs[0]);
            tmpNames.add(names[0]);
        }
        if (qqInstalled()) {
            tmpImgs.add(imgs[1]);
            tmpNames.add(names[1]);
        }
        // The two lists are filled together and always have the same length; for example, with
        // only QQ installed, arrImgs is {qq_recommend} and arrNames holds only the QQ label.
        final int[] arrImgs = new int[tmpImgs.size()];
        for (int i = 0; i < arrImgs.length; i++) arrImgs[i] = tmpImgs.get(i);
        final int[] arrNames = new int[tmpNames.size()];
        for (int i = 0; i < arrImgs.length; i++) arrNames[i] = tmpNames.get(i);

        GridView gridView = (GridView) layout.findViewById(R.id.share_gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped through the drawable id rather than the medias index,
                // because filtering shifts positions: with only QQ installed, position 0 is QQ,
                // not WEIXIN.
                int type = arrImgs[position];
                SHARE_MEDIA media = null;

                switch (type) {
                    case R.drawable.qq_recommend:
                        media = SHARE_MEDIA.QQ;
                        IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.imo_card_share_qq));
                        break;
                    case R.drawable.weixin:
                        media = SHARE_MEDIA.WEIXIN;
                        IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.imo_card_share_weichat));
                        break;
                    default:
                        break;
                }

                // Posts whatever content the last share call stored through setShareMedia for this
                // platform.
                mController.postShare(context, media,
                        new SocializeListeners.SnsPostListener() {

                            @Override
                            public void onStart() {
                                // The dialog is cancelled when posting begins, so it does not stay
                                // open behind the platform's own screen.
                                dialog.cancel();
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode,
                                                   SocializeEntity entity) {
                                // Only result code 200 produces a success toast; any other code
                                // finishes without a message.
                                if (eCode == 200) {
                                    Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
            }
        });
        ShareGridAdapter adapter = new ShareGridAdapter(context, arrImgs, arrNames);
        gridView.setAdapter(adapter);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        // wx
        if (weixinInstalled()) {
            // Each platform handler is registered only when its app is installed, matching the
            // targets offered in the grid.
            UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
            wxHandler.addToSocialSDK();
        }

        //添加QQ支持
        if (qqInstalled()) {
            // This cast requires the constructor's context to be an Activity.
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, qqAppID, qqAppKey);
            qqSsoHandler.addToSocialSDK();
        }
    }

    private boolean qqInstalled() {
        // Checks by package name through AppPackagesUtil; the share methods call this check again,
        // and so does initDialog, instead of caching the result.
        return AppPackagesUtil.isApkInstalled(context, "com.tencent.mobileqq");
    }

    private boolean weixinInstalled() {
        return AppPackagesUtil.isApkInstalled(context, "com.tencent.mm");
    }

    /**
     * 分享文字消息
     *
     * @param msg
     */
    public void shareTxtMsg(String msg) {
        //设置分享内容
        if (qqInstalled()) {
            // Each installed platform gets its own content object, and both go into the same
            // controller before the dialog appears.
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent(msg);
            mController.setShareMedia(qqShareContent);
        }
        if (weixinInstalled()) {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(msg);
            mController.setShareMedia(weixinContent);
        }
        // The dialog is shown only after the content is stored, so whichever target is tapped
        // posts this message.
        showShareDialog();
    }

    /**
     * 分享图片
     *
     * @param imgPath
     */
    public void shareImg(String imgPath) {
        if (qqInstalled()) {
            QQShareContent qqShareContent = new QQShareContent();
            // The same path goes into a separate UMImage for each platform.
            qqShareContent.setShareImage(new UMImage(context, imgPath));
            mController.setShareMedia(qqShareContent);
        }
        if (weixinInstalled()) {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareImage(new UMImage(context, imgPath));
            mController.setShareMedia(weixinContent);
        }
        showShareDialog();
    }


    /**
     * 分享文件
     *
     * @param filePath file path
     */
    public void shareFile(String filePath) {
        if (qqInstalled()) {
            QQShareContent qqShareContent = new QQShareContent();
            mController.setShareMedia(qqShareContent);
        }
        if (weixinInstalled()) {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            mController.setShareMedia(weixinContent);
        }
        showShareDialog();
    }


    /**
     * 分享url card
     */
    public void shareUrlCard(String url, String urlTitle, String urlContent, String imgPath) {
        // An empty or null description falls back to the raw url, so the card always carries some
        // text.
        if (TextUtils.isEmpty(urlContent)) {
            urlContent = url;
        }
        String lowerUrl = url;
        if (lowerUrl.startsWith("https://")) {
            lowerUrl = lowerUrl.replaceFirst("https://", "http://");
        }
        if (!lowerUrl.startsWith("http://")) {
            lowerUrl = "http://" + lowerUrl;
        }
        if (qqInstalled()) {
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setTargetUrl(lowerUrl);
            qqShareContent.setTitle(urlTitle);
            // The image is attached only if the file exists on disk; otherwise the card is sent
            // with a title, link and text but no picture.
            if (new File(imgPath).exists()) {
                qqShareContent.setShareImage(new UMImage(context, imgPath));
            }
            qqShareContent.setShareContent(urlContent);
            mController.setShareMedia(qqShareContent);
        }
        if (weixinInstalled()) {
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTargetUrl(lowerUrl);
            weixinContent.setTitle(urlTitle);
            if (new File(imgPath).exists()) {
                weixinContent.setShareImage(new UMImage(context, imgPath));
            }
            weixinContent.setShareContent(urlContent);
            mController.setShareMedia(weixinContent);
        }
        showShareDialog();
    }

    /**
     * Shows the single dialog built in the constructor, so its grid reflects which apps were
     * installed at construction time.
     */
    private void showShareDialog() {
        dialog.show();
    }

    private void hideShareDialog() {
    }
}
