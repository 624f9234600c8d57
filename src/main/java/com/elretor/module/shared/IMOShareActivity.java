/*
 * A bottom-sheet style screen that lets the user pick a share target from a grid. The items come
 * from the "datas" intent extra and are shown through a RecommendGridAdapter. A click routes
 * through ShareItemClickListener to shareItem or shareEntry. When an item's image file is not yet
 * on disk, the image is downloaded from the "ImgUrl" extra, and the stored pendingItem is shared
 * again by ShareItemRunnable once the matching download succeeds. shareResult gathers the outcome
 * (2 untouched, 0 success, 1 failure), and finish returns it to the caller.
 */
package com.elretor.module.shared;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.ImageCompressor;
import com.elretor.common.share.ShareInfo;
import com.elretor.common.share.ShareManager;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.RecommendCard;
import com.elretor.view.RecommendGridAdapter;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * 类IMOShareActivity.java的实现描述：分享数据
 */
public class IMOShareActivity extends AbsBaseActivity {

    private View transparentView;// 透明视图
    private GridView shareTargetList;//分享列表
    BaseAdapter adapter;
    private ShareManager shareController = null;
    /**
     * The item waiting on an image download. ShareItemRunnable replays it once the download
     * finishes.
     */
    ShareInfo pendingItem = null;
    private String imageUrl;
    private ArrayList shareData;
    private TextView titleText;
    /**
     * Starts at 2. SharePostListener sets 0 on success, and a failed post or download sets 1.
     */
    int shareResult = 2;
    private int requestId;// id of the pending image download

    // entry points for the listener and runnable classes of this package
    static void performShare(IMOShareActivity activity, ShareInfo item) {
        activity.shareItem(item);
    }

    static void performAction(IMOShareActivity activity, RecommendCard entry) {
        activity.shareEntry(entry);
    }

    protected void installViews() {
        this.setContentView(R.layout.activity_img_social_share);
        transparentView = findViewById(R.id.view_transparent);
        shareTargetList = (GridView) findViewById(R.id.share_target_list);
        titleText = (TextView) findViewById(R.id.tv_shareTitle);
        shareController = new ShareManager(this);
        // A missing "datas" extra becomes an empty list, so the adapter still gets a list.
        shareData = (ArrayList) this.getIntent().getSerializableExtra("datas");
        imageUrl = this.getIntent().getStringExtra("ImgUrl");
        if (shareData == null) {
            shareData = new ArrayList();
        }

        adapter = new RecommendGridAdapter(this, shareData);
        shareTargetList.setAdapter(adapter);
    }

    public void downloadShareImage(String url, String thumbPath) {
        // The listener is bound by the method name "onDownloadShareImg", so that method must keep
        // its name and signature.
        IMOApp.getInstance().getFileTransferManager().downloadEvent.bind(this, "onDownloadShareImg");
        // A download starts only when thumbPath is non-null. Its id is kept so the callback can
        // ignore other downloads.
        if(thumbPath != null)
            requestId = IMOApp.getInstance().getFileTransferManager().download(url, 0, thumbPath);
    }

    public void onDownloadShareImg(Integer requestId, String targetId, String url,
                                   Integer errorCode) {
        // Results for other request ids are ignored. After the first matching result, the handler
        // unbinds, so later downloads do not reach this activity.
        if (requestId == this.requestId) {
            if (errorCode == 0) {
                getMyUIHandler().post(new ShareItemRunnable(this));
            } else {
                getMyUIHandler().post(new ShareFailRunnable(this));
            }
            HideWaitingDialog();
            IMOApp.getInstance().getFileTransferManager().downloadEvent.unbind(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = shareController.getSocialService().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    protected void registerEvents() {
        transparentView.setOnClickListener(new ShareCloseClickListener(this));
        shareTargetList.setOnItemClickListener(new ShareItemClickListener(this));
        // ShareTouchListener consumes move events, so the grid does not scroll.
        shareTargetList.setOnTouchListener(new ShareTouchListener(this));
    }

    private void shareItem(ShareInfo item) {
        Bitmap icon = null;
        // The item is ready if it already has an icon, or if its image path points to an existing
        // file that decodes to a bitmap. The decoded bitmap is only a readiness test and is not
        // passed to share. For example, a missing file leaves ready false, which starts a download
        // to that same path.
        boolean ready = item.hasIcon();
        if (!ready) {
            String ffullPath = item.getImageUrl();
            File file = new File(ffullPath);
            boolean isexists = file.exists();
            if (isexists == true) {
                icon = ImageCompressor.loadCompressedBitmap(ffullPath);
            }
            ready = icon != null;
        }

        if (ready) {
            shareController.share(item, new SharePostListener(this));
        } else {
            // The waiting dialog stays up until onDownloadShareImg runs for this request.
            ShowWaitingDialog("");
            pendingItem = item;
            downloadShareImage(imageUrl, item.getImageUrl());
        }
    }

    private void shareEntry(RecommendCard entry) {
        shareController.handleAction(entry);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once finishing, key presses are swallowed. A first, non-repeated back press finishes
        // with a fade.
        if (isFinishing()) {
            return true;
        }
        if (0 == event.getRepeatCount() && keyCode == KeyEvent.KEYCODE_BACK) { // 退出
            this.finish();
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void dispose() {
        super.dispose();
        // Unbinds in case a download is still pending when the activity is disposed.
        IMOApp.getInstance().getFileTransferManager().downloadEvent.unbind(this);
    }

    @Override
    public void finish() {
        // The result code is always RESULT_OK. The outcome is stored as the shareResult extra on
        // the result intent.
        Intent result = new Intent();
        result.putExtra("shareResult", shareResult);
        setResult(RESULT_OK, result);
        super.finish();
    }
}
