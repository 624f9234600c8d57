/*
 * Downloads one image to a local path and shows a reduced bitmap of it in a view. The
 * download-result event is bound on construction; a result whose guid equals the path unbinds,
 * decodes, and posts the bitmap to the main thread.
 */
package com.elretor.common.imagCache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.util.ThreadUtils;

/**
 * 用来下载图片
 *
 */
public class ImageDolownAndShow {

    private ImageView iv = null;
    private String localPath = "";
    private String url = "";
    //下载任务ID
    private int ntaskId = 0;

    public ImageDolownAndShow(String imgUrl, String savePath, ImageView view) {
        this.url = imgUrl;
        this.localPath = savePath;
        this.iv = view;
        // Tagging the view with the path lets a late result be dropped if the view's tag has since
        // changed.
        iv.setTag(this.localPath);
        IMOApp.getApp().getFileTransferManager().evt_OnFileDownloadResult.Bind(this, "OnFileDownloadResult");
    }

    public void OnFileDownloadResult(Integer taskId, String guid, String localfilePath, Integer errorCode) {
        if (this.localPath.equals(guid)) {

            IMOApp.getApp().getFileTransferManager().evt_OnFileDownloadResult.UnBind(this);
            final Bitmap decodeFile = ImageCompressor.getSmallBitmap(localfilePath);
            if (null != iv && null != decodeFile && localPath.equals(iv.getTag())) {
                // Decoding runs on the thread that delivered the result; only setImageBitmap is
                // posted to the main handler.
                ThreadUtils.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        iv.setImageBitmap(decodeFile);

                    }
                });
            }
        }
    }


    public void startDownload() {
        IMOApp.getApp().getFileTransferManager().evt_OnFileDownloadResult.Bind(this, "OnFileDownloadResult");
        ntaskId = IMOApp.getApp().getFileTransferManager().dowloadFile(this.url, 0, localPath);
    }

}
