/*
 * Shows one image attachment full-screen and lets the user save it. onCreate reads the paths,
 * title, URL and size from the intent and shows the local image if it decodes. Otherwise it starts
 * a download and shows the HD copy, if there is one, while the download runs. The downloader calls
 * OnFileDownloadResult by name, which reloads the image and passes it to handler. The menu key
 * opens a bottom dialog whose visible button copies the fully downloaded original to external
 * storage and asks the media scanner to index it.
 */
package com.elretor.templus.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;

import java.io.File;

public class AccessoryImageActivity extends AbsBaseActivity {

    private String localHdPath;
    private String localPath;
    private int size; // 原图文件大小
    private int requestId; // 下载原图的request id
    private View rootView;
    private TextView nameView;
    ImageView imageView;
    RelativeLayout loadingLayout;
    Dialog dialog;
    MediaScannerConnection scannerConnection;

    /**
     * Receives decoded bitmaps from OnFileDownloadResult as what 0.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new AccessoryImageHandler(this);

    @Override
    protected void installViews() {
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_accessory_image_view);
        imageView = (ImageView) findViewById(R.id.iv_big_task_image);
        nameView = (TextView) findViewById(R.id.tv_accessory_iamge_name);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_isloading);
        rootView = findViewById(R.id.rl_image_root);

        // 获取intent
        Intent intent = getIntent();
        localPath = intent.getStringExtra("localPath");
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        size = intent.getIntExtra("size", 0);
        localHdPath = intent.getStringExtra("localHDPath");
        // Registers this activity under the method name OnFileDownloadResult, so that name and the
        // method below must change together; onDestroy unbinds it.
        IMOApp.getInstance().getFileDownloader().downloadCallbacks.bind(this, "OnFileDownloadResult");
        nameView.setText(title);


        Bitmap bitmap = ImageCompressor.loadCompressedBitmap(localPath);
        // The loading layout is hidden by default and shown only when the local file does not
        // decode and a download starts.
        loadingLayout.setVisibility(View.GONE);
        if (bitmap == null) {
            // localPath is passed here, and OnFileDownloadResult later reacts only to results
            // equal to it.
            requestId = IMOApp.getInstance().getFileDownloader().download(url, size, localPath);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        // The HD copy only fills the view while the download runs; the download starts even when
        // the HD copy decodes.
        if (bitmap == null &&!TextUtils.isEmpty(localHdPath)) {
            	bitmap = ImageCompressor.loadCompressedBitmap(localHdPath);
        }

        imageView.setOnClickListener(new AccessoryImageCloseListener(this));

        setupDialog();

        rootView.setOnLongClickListener(new AccessoryImageLongClickListener(this));
        imageView.setOnLongClickListener(new AccessoryLongClickListener(this));
        // bitmap may still be null here, leaving the view empty until the download result arrives.
        imageView.setImageBitmap(bitmap);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press of a held menu key shows the dialog;
        // other keys get the default handling.
        boolean ret = false;
        // show the dialog
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            dialog.show();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Same order as onCreate: the local file first, the HD copy only when a path is set and the
     * local file fails to decode.
     */
    public Bitmap loadBitmap() {

        Bitmap bit = ImageCompressor.loadCompressedBitmap(localPath);
        if (!TextUtils.isEmpty(localHdPath) && bit == null) {
            bit = ImageCompressor.loadCompressedBitmap(localHdPath);
        }

        return bit;
    }

    /**
     * Acts only when result equals localPath and the file decodes; the bitmap goes to handler as
     * what 0 rather than being set on the view here.
     */
    public void OnFileDownloadResult(Integer reqId, String result, String type, Integer error) {
        if (TextUtils.equals(localPath, result)) {
            Bitmap bit = loadBitmap();
            if (bit != null) {
                Message msg = handler.obtainMessage();
                msg.obj = bit;
                msg.what = 0;
                handler.sendMessage(msg);

            }
        }
    }

    @Override
    protected void onDestroy() {
        IMOApp.getInstance().getFileDownloader().downloadCallbacks.unbind(this);
        super.onDestroy();
    }

    /**
     * Complete means the file exists and its length equals size exactly, e.g. 2048 bytes for size
     * 2048; a partial download fails, and any exception returns false.
     */
    public boolean isFileComplete(String path, int size) {
        try {
            File file = new File(path);
            if (file.exists() && file.length() == size) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the dialog anchored at the bottom with only the save button visible; touches outside
     * it close it.
     */
    private void setupDialog() {
        dialog = new AccessoryImageDialog(this, mContext, R.style.NewRequestDialogStyle);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.save_dialog_pic, null);
        layout.setMinimumWidth(10000);
        dialog.setContentView(layout);
        TextView btnCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView btnSave = (TextView) layout.findViewById(R.id.tv_savepic);
        TextView btnForWard = (TextView) layout.findViewById(R.id.tv_forWard);
        btnForWard.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);

        btnSave.setOnClickListener(new AccessoryImageClickListener(this));
    }

    /**
     * Saves only when the original is fully downloaded, copying it under its own file name into a
     * fixed folder on external storage and creating that folder first.
     */
    protected void saveImage() {
        IMOApp.getInstance().reportEvent("client_event", "task_save_taskimage");
        // 原图已下载 直接保存
        if (isFileComplete(localPath, size)) {
            String srcPath = localPath;
            String originPictureName = FileUtil.getFileName(srcPath);
            String destPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
                + File.separator + "IMO_Image" + File.separator + originPictureName;
            File file = new File(destPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (FileStorage.copyFile(new File(srcPath), file)) {
                // Have the media scanner pick up the copied image
                scanFile(destPath);
                Toast.makeText(IMOApp.getInstance(), "图片已保存至SD卡IMO_Image", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(IMOApp.getInstance(), "图片保存失败！", Toast.LENGTH_LONG).show();
            }

        } else { // 原图不存在， 检查是否有略缩图
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(localHdPath) && new File(localHdPath).exists()) {
                bitmap = BitmapFactory.decodeFile(localHdPath);
            }
            if (bitmap == null) {
                Toast.makeText(IMOApp.getInstance(), "图片保存失败！", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Disconnects any earlier scanner connection before opening a new one, so only the latest is
     * kept; the client is given the path to scan.
     */
    private void scanFile(String path) {
        if (scannerConnection != null) {
            scannerConnection.disconnect ();
        }
        scannerConnection = new MediaScannerConnection(this, new AccessoryImageScanClient(this, path));
        scannerConnection.connect();
    }
}
