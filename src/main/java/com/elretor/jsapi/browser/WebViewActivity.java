package com.elretor.jsapi.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.UploadInfo;
import com.elretor.common.ImageCompressor;
import com.elretor.common.MediaSettings;
import com.elretor.common.UploadProtocol;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.jsapi.biz.util.UploadImage;
import com.elretor.module.picture.PictureListActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.FileStorage;
import com.elretor.util.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts a company or third-party web app. The page talks to the app through the JS bridge: the
 * wrapper registers the basic handlers and "config", which registers the APIs the page asks for.
 * The navigation bar above the page is the one the biz.navigation.* handlers drive.
 * Extra "url": the page to open.
 */
public class WebViewActivity extends AbsBaseActivity {

    private static final String TAG = "WebViewActivity";

    /** The org picker of biz.contact.complexChoose answers under this request code. */
    public static final int REQUEST_ORG_SELECT = 3;
    public static final int REQUEST_PICK_PICTURE = 4;
    public static final int REQUEST_CAPTURE = 5;

    private NavigationBar navigationBar;
    private BridgeWebView webView;
    private JsBridgeWrapper jsBridgeWrapper;
    private String url;

    /** Callback key of the pending uploadImage / uploadImageFromCamera call, -1 when none. */
    private int uploadCallbackKey = -1;
    private boolean compressCapture = true;
    private String capturePath;
    /** Upload request ids still waiting for their result. */
    private final List<Integer> pendingUploads = new ArrayList<Integer>();
    private JSONArray uploadedUrls = new JSONArray();

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_js_webview);
        // The page's own navigation bar replaces the base title bar.
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
        navigationBar = (NavigationBar) findViewById(R.id.js_navigation_bar);
        webView = (BridgeWebView) findViewById(R.id.js_webview);

        url = getIntent().getStringExtra("url");
        if (url == null) {
            url = "";
        }
        jsBridgeWrapper = new JsBridgeWrapper(NetworkConstants.uid);
        jsBridgeWrapper.setUrl(url);
        jsBridgeWrapper.init(this, webView, navigationBar);

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    navigationBar.setTitle(title);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AppLog.logError(TAG, "onReceivedError " + errorCode + " " + description + " " + failingUrl);
                navigationBar.setTitle(getString(R.string.load_failed));
            }
        });
        if (url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void registerEvents() {
        navigationBar.setLeftBtnText(getString(R.string.back));
        // Without a page callback the left button closes the screen.
        jsBridgeWrapper.setNavigationLeftListener(null);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        CallbackRegistry.getInstance().fileUploadEvents.register(this, "onFileUploadResult");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        CallbackRegistry.getInstance().fileUploadEvents.unregister(this);
    }

    @Override
    protected void dispose() {
        super.dispose();
        jsBridgeWrapper.hideWaitingDilog();
        jsBridgeWrapper.dispose();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    public JsBridgeWrapper getJsBridgeWrapper() {
        return jsBridgeWrapper;
    }

    /**
     * biz.util.uploadImage: picks up to max pictures from the album, uploads them and answers the
     * callback saved under callbackKey with their download addresses.
     */
    public void startPictureSelect(int max, boolean multiple, int callbackKey) {
        uploadCallbackKey = callbackKey;
        Intent intent = new Intent(this, PictureListActivity.class);
        intent.putExtra("select_single_pic_flag", !multiple);
        intent.putExtra("max_select_count", max);
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    /**
     * biz.util.uploadImageFromCamera: takes one photo, compressed unless the page asked otherwise,
     * uploads it and answers the callback saved under callbackKey.
     */
    public void startCapture(int callbackKey, boolean isCompression) {
        uploadCallbackKey = callbackKey;
        compressCapture = isCompression;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            answerUploadFailed("no storage");
            return;
        }
        capturePath = FileStorage.imageDir + File.separator + "js_" + System.currentTimeMillis() + ".jpg";
        try {
            File file = FileStorage.ensureFile(capturePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            answerUploadFailed("camera");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ORG_SELECT) {
            // The org picker answers with the picks also when it is left with back.
            if (data != null) {
                int key = data.getIntExtra("jsCallBack", -1);
                String result = data.getStringExtra("result");
                try {
                    JSONObject json = TextUtils.isEmpty(result) ? new JSONObject() : new JSONObject(result);
                    JsBridgeWrapper.doCallBackFunctionSuccess(key, json);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsBridgeWrapper.doExceptionCallBackFunction(JsBridgeWrapper.getCallBackFunction(key));
                }
            }
        } else if (requestCode == REQUEST_PICK_PICTURE) {
            String urls = (resultCode == RESULT_OK && data != null) ? data.getStringExtra("urls") : null;
            if (TextUtils.isEmpty(urls)) {
                answerUploadFailed("cancel");
                return;
            }
            uploadPictures(urls.split(";"));
        } else if (requestCode == REQUEST_CAPTURE) {
            if (resultCode != RESULT_OK || capturePath == null || !new File(capturePath).exists()) {
                answerUploadFailed("cancel");
                return;
            }
            String path = capturePath;
            if (compressCapture) {
                String compressed = FileStorage.imageDir + File.separator + "js_c_" + System.currentTimeMillis() + ".jpg";
                try {
                    if (ImageCompressor.compressImage(capturePath, FileStorage.ensureFile(compressed), 0) != null) {
                        path = compressed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            uploadPictures(new String[]{path});
        }
    }

    private void uploadPictures(String[] paths) {
        pendingUploads.clear();
        uploadedUrls = new JSONArray();
        jsBridgeWrapper.showWaitingDialog(getString(R.string.uploading));
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            String fileMd5 = Md5Util.md5OfFile(file);
            String suid = UUID.randomUUID().toString().toUpperCase();
            UploadInfo request = new UploadInfo(fileMd5, path, 0, suid, (int) file.length(), true, 0, 0);
            request.configure(false, "");
            int requestId = TaskScheduler.uploadFile(request, UploadImage.getUrlQuery(), UploadImage.getUrlUpload(),
                    false, MediaSettings.packKey(0, 0, 1));
            if (requestId >= 0) {
                pendingUploads.add(requestId);
            }
        }
        if (pendingUploads.isEmpty()) {
            jsBridgeWrapper.hideWaitingDilog();
            answerUploadFailed("upload");
        }
    }

    public void onFileUploadResult(Integer requestID, String fileId, String checksum, Integer retCode, Integer percent,
                                   UploadInfo request, UploadProtocol.UploadResponse response) {
        // The registry is shared by every upload, so only the ids started here are taken.
        if (!pendingUploads.contains(requestID)) {
            return;
        }
        // -2 reports progress only.
        if (retCode == -2) {
            return;
        }
        pendingUploads.remove(requestID);
        if (retCode == 0) {
            uploadedUrls.put(String.format(UploadImage.getUrlDownload(), NetworkConstants.cid, NetworkConstants.uid, fileId));
        }
        if (pendingUploads.isEmpty()) {
            final JSONArray result = uploadedUrls;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsBridgeWrapper.hideWaitingDilog();
                    CallBackFunction cb = JsBridgeWrapper.getCallBackFunction(uploadCallbackKey);
                    uploadCallbackKey = -1;
                    if (result.length() > 0) {
                        JsBridgeWrapper.doCallBackFunction(cb, result, 0, "OK");
                    } else {
                        JsBridgeWrapper.doCallBackFunction(cb, new JSONObject(), -1, "upload failed");
                    }
                }
            });
        }
    }

    private void answerUploadFailed(String reason) {
        CallBackFunction cb = JsBridgeWrapper.getCallBackFunction(uploadCallbackKey);
        uploadCallbackKey = -1;
        JsBridgeWrapper.doCallBackFunction(cb, new JSONObject(), -1, reason);
    }
}
