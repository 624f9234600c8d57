/*
 * Runs a camera screen that scans QR and bar codes and sends each decoded text to a follow-up
 * screen. onResume opens the camera at once if the preview surface already exists, or else waits
 * for surfaceCreated. initCamera then opens the CameraManager driver and builds a DecodeHandler,
 * which calls handleDecode with each result. handleDecode routes by content: "qrkey=" goes to the
 * PC login confirm screen, "qrdata=" goes to JSON parsing for a contact, organization or group, a
 * valid URL goes to a web page, and anything else shows the invalid-code overlay. A connectivity
 * receiver, registered in onResume and removed in onPause, switches between the scanning view and
 * a no-network overlay.
 */
package com.elretor.module.config.qrcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.group.CheckUserGroupRequest;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.config.UserSettingCorpActivity;
import com.elretor.module.config.qrcode.camera.CameraManager;
import com.elretor.module.config.qrcode.decode.DecodeHandler;
import com.elretor.module.config.qrcode.decode.InactivityTimer;
import com.elretor.module.config.qrcode.view.ViewfinderView;
import com.elretor.module.organize.QrCodeJoinOrganizeActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.SoundPoolUtil;
import com.elretor.util.ToastUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *         扫描二维码
 */
public class CaptureActivity extends AbsBaseActivity implements
        SurfaceHolder.Callback {
    private static final long VIBRATE_DURATION = 200L;

    /**
     * True only between surfaceCreated and surfaceDestroyed; onResume reads it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private Vector decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private boolean playBeep;
    private boolean vibrate;
    private ViewfinderView viewfinderView;
    /**
     * Null before the camera first opens and again after onPause; getHandler can therefore return
     * null in those windows.
     */
    private DecodeHandler handler;
    /**
     * Set when connectivity is lost. It lets the receiver rerun onResume when the network returns,
     * and it makes initCamera build a fresh DecodeHandler in place of the one sent R.id.quit.
     */
    private boolean ifWrongNetBefor = false;

    private ImageView iv_without_net;
    private TextView tv_check_net;
    private Button cancle;
    private TextView tv_invalide_tdcode;
    private TextView tv_wrong_net;
    private View view_without_net;

    @Override
    protected void installViews() {
        setContentView(R.layout.scan_tdimension_code_activity_layout);
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        tv_invalide_tdcode = (TextView) findViewById(R.id.tv_invalide_tdcode);
        tv_wrong_net = (TextView) findViewById(R.id.tv_invalide_net);
        tv_check_net = (TextView) findViewById(R.id.tv_check_net);
        cancle = (Button) findViewById(R.id.iv_scan_back);
        iv_without_net = (ImageView) findViewById(R.id.iv_without_net);
        view_without_net = findViewById(R.id.view_without_net);
        // The initial overlay follows the connectivity state at creation; after that,
        // NetworkReceiver keeps it current.
        if(isNetWorkAvailable()) {
            withNetView();
        }else{
            withoutNetView();
        }
        String type = getIntent().getStringExtra("type");
        TextView title = (TextView) findViewById(R.id.tv_title);
        // A null or empty "type" gives the combined two-dimension-code/bar-code title, "barCode"
        // gives the bar-code title, and any other value gives the two-dimension-code title.
        if (type == null || type.length() == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.two_dimension_code));
            sb.append("/");
            sb.append(getString(R.string.bar_code));
            title.setText(sb.toString());
        } else {
            if ("barCode".equals(type)) {
                title.setText(getString(R.string.bar_code));
            } else {
                title.setText(getString(R.string.two_dimension_code));
            }
        }
    }

    @Override
    protected void registerEvents() {
        cancle.setOnClickListener(new CaptureFinishListener(this));
        // Starts false, so the first onResume registers the surface callback and does not touch
        // the camera before the surface exists.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Reset to null after any immediate initCamera call, so only a handler created later, in
        // surfaceCreated or a network-driven resume, is built with these nulls.
        decodeFormats = null;
        characterSet = null;

        // Both are re-enabled on every resume, so each decode beeps and vibrates.
        playBeep = true;
        vibrate = true;
        ifWrongNetBefor = false;
		registerNetworkReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // quitSynchronously runs before closeDriver, so the decoder is stopped before the camera
        // it reads from is released.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }


    /**
     * Hides the viewfinder and shows the invalid-code overlay; nothing here restarts decoding.
     */
    protected void handleDecodeUnknown(Result rawResult, Bitmap barcode) {
        viewfinderView.setVisibility(View.GONE);
        iv_without_net.setVisibility(View.VISIBLE);
        tv_invalide_tdcode.setVisibility(View.VISIBLE);
        view_without_net.setVisibility(View.VISIBLE);
    }

    public void handleDecode(Result rawResult, Bitmap barcode) {
        // The feedback runs before the content is checked, so empty and unrecognized codes also
        // beep and vibrate.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String result = rawResult.getText();
        if (TextUtils.isEmpty(result)) {

            viewfinderView.setVisibility(View.GONE);
            iv_without_net.setVisibility(View.VISIBLE);
            tv_invalide_tdcode.setVisibility(View.VISIBLE);

            view_without_net.setVisibility(View.VISIBLE);
        } else {
            if (result.contains("qrkey=")) {
                viewfinderView.setVisibility(View.VISIBLE);
                iv_without_net.setVisibility(View.GONE);
                tv_invalide_tdcode.setVisibility(View.GONE);
                // The key is everything after the first "qrkey=" in the text.
                String qrKey = result.substring(result.indexOf("qrkey=") + "qrkey=".length());
                // The key goes to the confirm screen and is also stored in the QR manager before
                // the scanner finishes.
                Intent i = new Intent(this, LoginOnPcConfirmActivity.class);
                Bundle b = new Bundle();
                b.putString("qrkey", qrKey);
                i.putExtras(b);
                startActivity(i);
                IMOApp.getInstance().getQRManager().setQrKey(qrKey);
                finish();
            } else if (result.contains("qrdata=")) {
                qrJoinGroup(result);
            } else if (AppUtils.isValidUrl(result)) {
                AppUtils.openWebPage(this, result);
                finish();
            } else {
                handleDecodeUnknown(rawResult, barcode);
            }

        }
    }

    private void qrJoinGroup(String contents) {
        // data[1] is the text between the first and second "=". A text such as "xqrdata=" splits
        // to one element, because trailing empty strings are dropped, so nothing happens and no
        // toast is shown.
        String[] data = contents.split("=");
        if (data.length > 1) {
            try {
                String dec = URLDecoder.decode(data[1], "UTF-8");
                JSONObject obj = new JSONObject(dec);
                // A missing or non-integer field yields -1 through getInt; a code without "type"
                // therefore falls to the group-check branch.
                int type = getInt(obj, "type");
                int uid = getInt(obj, "uid");
                int corpid = getInt(obj, "cid");
                if (type == 3) {

                    Intent intent = new Intent(mContext, ContactDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("cid", corpid);
                    bundle.putInt("uid", uid);
                    bundle.putBoolean("auto_add_flag", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();

                } else if (type == 4) {
                    // The settings screen opens only when the corp is already known and is also
                    // the system corp; every other corp id opens the organization join screen.
                    if (IMOApp.getInstance().getCorpManager().containsCorp(corpid)
                            && NetworkConstants.SYSTEM_CORP_ID == corpid) {
                        Intent intent = new Intent(mContext, UserSettingCorpActivity.class);
                        intent.putExtra("corp_id", corpid);
                        startActivity(intent);
                        finish();
                    } else {
                        //跳转到结构组织的添加界面
                        QrCodeJoinOrganizeActivity.start(mContext, corpid);
                        finish();
                    }
                } else {
                    // In this branch the scanner stays open; the check result goes to
                    // GroupCheckCallback together with the scanned uid and corp id.
                    int groupId = getInt(obj, "groupId");
                    CheckUserGroupRequest request = new CheckUserGroupRequest();
                    request.setListener(new GroupCheckCallback(this, uid, corpid));
                    request.requestCheck(type, groupId, NetworkConstants.USER_ID);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showLongToast(getApplicationContext(), "解析出错");
            }
        }

    }

    /**
     * Returns -1 both when the key is absent and when its value cannot be read as an int, so
     * callers cannot tell those cases apart from a stored -1.
     */
    public int getInt(JSONObject obj, String name) {
        try {
            if (obj.has(name)) {
                return obj.getInt(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }


    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If opening fails, the method returns early and leaves handler as it was, so no
            // decoding starts.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // After a network loss the old handler was sent R.id.quit but not cleared, so
        // ifWrongNetBefor forces a new one even though handler is non-null.
        if (handler == null || ifWrongNetBefor) {
            handler = new DecodeHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard means the camera opens only once for each surface lifetime, even if the
        // callback fires again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surfaceCreated instead of
        // opening the camera on a destroyed surface.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * The decode pipeline gets its handler from here, so it can receive null after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep) {
            SoundPoolUtil.playPoolSound(R.raw.beep);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_DURATION, which is 200 milliseconds.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 判断网络状态
     */
    private boolean isNetWorkAvailable(){
        return  NetworkUtils.isAnyNetworkConnected(this);
    }

    /**
     * 无网络
     */
    private void withoutNetView(){
        viewfinderView.setVisibility(View.GONE);
        view_without_net.setVisibility(View.VISIBLE);
        iv_without_net.setVisibility(View.VISIBLE);
        tv_wrong_net.setVisibility(View.VISIBLE);
        tv_check_net.setVisibility(View.VISIBLE);
    }

    /**
     * 有网络
     */
    private void withNetView(){
        viewfinderView.setVisibility(View.VISIBLE);
        view_without_net.setVisibility(View.GONE);
        iv_without_net.setVisibility(View.GONE);
        tv_wrong_net.setVisibility(View.GONE);
        tv_check_net.setVisibility(View.GONE);
    }

    /**
     * 注册网络监听
     */
    private void registerNetworkReceiver(){
        // onResume runs repeatedly; drop the previous receiver so it is not leaked
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The filter priority is set to 1000.
        intentFilter.setPriority(1000);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 网络监听
     */
    private NetworkReceiver networkReceiver;
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A null active network counts as offline. The overlay is shown, the preview is
                // stopped, and the decoder is told to quit, but the camera driver stays open.
                if (NetworkUtils.getActiveNetworkInfo2(getApplicationContext()) == null) {
                    //无网络
                    ifWrongNetBefor = true;
                    withoutNetView();
                    CameraManager.get().stopPreview();
                    if (handler != null) {
                        handler.obtainMessage(R.id.quit).sendToTarget();
                    }
                } else {
                    //有网络
                    if (ifWrongNetBefor) {
                        // Reruns the full resume path: the receiver is re-registered, and if the
                        // surface exists the camera reopens. At that point ifWrongNetBefor is
                        // still true, so a new DecodeHandler is built before onResume clears the
                        // flag.
                        onResume();
                        ifWrongNetBefor = false;
                    }
                    withNetView();
                }
            }
        }
    };

    @Override
    protected void dispose() {
        super.dispose();
		// onPause normally unregisters and nulls the receiver already, so this only acts if
		// dispose runs while the receiver is still registered.
		if(networkReceiver!=null) {
			unregisterReceiver(networkReceiver);
		}
        viewfinderView = null ;
        // decodeFormats is nulled on every resume, so it is usually null by the time this runs.
        if(null != decodeFormats){
            decodeFormats.clear();
            decodeFormats = null ;
        }
        cancle = null ;
        iv_without_net = null ;
        tv_invalide_tdcode = null ;
        tv_wrong_net = null ;
        tv_check_net = null ;
    }
}
