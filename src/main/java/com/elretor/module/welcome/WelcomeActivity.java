/*
 * Launch screen that decides where the app goes at start. onCreate first checks the intent for a
 * share (send, send-multiple or view); when a user and local cache exist, it opens the contact
 * picker and finishes. Otherwise it either returns to the activity already running, or shows a
 * full-screen logo while PreloadDataTask loads data on a background thread. PreloadDoneTask then
 * calls runLocalLogic on the UI thread. That method starts push and routes to the intro pager,
 * login, the meeting ring screen or the main group before finishing.
 */
package com.elretor.module.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.corp.CyvabexSoLoader;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.login.LoginActivity;
import com.elretor.module.workmeeting.WorkMeetingManager;
import com.elretor.module.workmeeting.WorkRingInfo;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.BitmapScaler;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.LoginUtil;
import com.elretor.util.NetworkUtils;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class WelcomeActivity extends Activity {


    private final int splashDelay = 100;
    private ImageView logoView;
    private Bitmap logoBitmap;
    private AlphaAnimation fadeAnimation;
    /**
     * Latest work ring. hasPendingMeeting fills it and runLocalLogic reads it.
     */
    private WorkRingInfo pendingMeeting;
    /**
     * Extras of the launch intent, forwarded to LoginActivity. It stays null until setupViews
     * calls readIntent, so the share and resume paths never set it.
     */
    private Bundle launchExtras = null;
    /**
     * Set to 2 whenever handleShareIntent passes content on; otherwise it stays 0.
     */
    private int shareSource = 0;

    /**
     * Makes onWindowFocusChanged post its delayed check at most once per instance.
     */
    boolean hasFocused;

    public WelcomeActivity(){
        hasFocused = false;
    }

    public void setShareSource(int source){
        shareSource = source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.logError("WelcomeActivity", "onCreate begin," + this.toString());
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);

        IMOApp app = IMOApp.getInstance();
        new ScreenUtils();
        app.memoryScale = ScreenUtils.getMemoryScale(this);
        super.onCreate(savedInstanceState);

        // By the time this returns, handleShareIntent has already passed any shared content to the
        // shared manager, before the login checks below run.
        boolean handleShareIntent = handleShareIntent();
        if (handleShareIntent) {
            AppLog.logError("WelcomeActivity", "to share");
            // Records whether a user was logged in before this call. It decides whether init data,
            // the background preload and the delayed initPush are needed.
            boolean loginResult = NetworkConstants.uid > 0;
            if (!loginResult) {
                LoginUtil.loadInitData();
            }
            if (!IMOApp.getInstance().hasLocalCache()) {
                IMOApp.getInstance().loadLocalCacheOnStart();
            }
            // If there is still no cache or user after loading, the launch is treated as normal
            // and control falls through to the block below.
            if (!IMOApp.getInstance().hasLocalCache() || NetworkConstants.uid <= 0) {
                handleShareIntent = false;
            } else {
                if (!loginResult) {
                    new Thread(new ActivityPreloadTask(this)).start();
                }
                IMOApp.getInstance().getSharedManager().openContactPicker(this);
                if (!loginResult) {
                    // initPush is deferred 3000 ms on the main handler, while the activity
                    // finishes right away below.
                    IMOApp.getInstance().getMainHandler().postDelayed(new WelcomeHideTask(this), 3000L);
                }
                finish();
                return;
            }
        }
        if (!handleShareIntent) {
            // && binds tighter than ||. The app resumes only if some activity is current and
            // either the cache is loaded with no restart needed, or that current activity is
            // LoginActivity.
            if (IMOApp.getInstance().getCurrentActivity() != null && (IMOApp.getInstance().hasLocalCache() && !IMOApp.getInstance().needsRestart() || IMOApp.getInstance().getCurrentActivity() instanceof LoginActivity)) {
                initPush();
                IMOApp.getInstance().goLastActivity((Context) this);
                finish();
                return;
            } else {
                AppLog.logError("WelcomeActivity", "versioninfo:" + ScreenUtils.getVersionInfo() + " svn=" + getString(R.string.svn_code));
                // The preload thread starts before the views are built. Its completion drives
                // navigation through runLocalLogic, so meanwhile this activity only shows the
                // logo.
                preloadData();
                setupViews();
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                AppLog.logError("WelcomeActivity", "onCreate end");
                return;
            }
        }
    }

    protected boolean setupViews() {
        buildLayout();
        readIntent();
        IMOApp.debugFlag = NetworkUtils.isSlowMobileNetwork(this);

        return true;
    }

    private void readIntent() {
        Intent intent = getIntent();
        launchExtras = intent.getExtras();
        AppLog.logError("WelcomeActivity", "intent content:" + intent.toString());
    }

    private void buildLayout() {
        AppLog.logError("WelcomeActivity","buildLayout begin");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        logoView = new ImageView(this);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        DisplayMetrics dm = getResources().getDisplayMetrics();


        AppLog.logError("WelcomeActivity","buildLayout, width:" + dm.widthPixels + ",height:" + dm.heightPixels);
        // Decoded at the screen's pixel size and kept in logoBitmap so releaseResources can
        // recycle it.
        logoBitmap = BitmapScaler.decodeResourceScaled(this, R.drawable.welcome_logo, dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        // From API 16 the bitmap becomes the window decor background and the image view stays
        // empty. Older versions draw it in the view instead.
        if (Build.VERSION.SDK_INT >= 16) {
            getWindow().getDecorView().setBackground(new BitmapDrawable(logoBitmap));

        } else {
            logoView.setImageBitmap(logoBitmap);
        }


        setContentView(logoView, params);
        AppLog.logError("WelcomeActivity","buildLayout end");
    }

    private boolean hasPendingMeeting() {
        // Each call reads the latest work ring from the chat database again and caches it in
        // pendingMeeting.
        pendingMeeting = ChatDataManager.getInstance().getLatestWorkRing();
        return pendingMeeting != null;
    }

    /**
     * Returns true when the intent counts as a share and its content was handed to the shared
     * manager. Example: ACTION_SEND with type text/plain and EXTRA_TEXT "hello" sends "hello" as
     * JSON messages, sets shareSource to 2 and returns true.
     */
    private boolean handleShareIntent() {
        boolean isShareIntent = false;
        try {
            // 取出拦截到的分享Intent
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            Uri dataUri = intent.getData();

            String data = null;
            if (dataUri != null)
                data = dataUri.toString();
            if (data != null && data.contains("imo://im/open")) { //URI中是否带有imo://打开的标志，是的话就跳过
                isShareIntent = false;
            } else {
                AppLog.logError("WelcomeActivity", "action=" + action + " type=" + type);
                if (Intent.ACTION_SEND.equals(action) && type != null) { //判断从外部分享的消息是文本类型的还是图片视频类型的
                    // A text share without EXTRA_TEXT falls back to EXTRA_STREAM. The result is
                    // true even if neither extra is present.
                    if (type.startsWith("text/")) { //文本处理
                        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                        if (!TextUtils.isEmpty(sharedText)) {
                            setShareSource(2);
                            IMOApp.getInstance().getSharedManager().sendJsonMessages(sharedText, this);
                        } else {
                            Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                            if (streamUri != null) {
                                // Log-directory files are swapped for a tmp copy before being
                                // passed on.
                                streamUri = resolveSharedUri(streamUri);
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                uris.add(streamUri);
                                setShareSource(2);
                                if (type.startsWith("image/")) {
                                    IMOApp.getInstance().getSharedManager().handleSelectedFiles(uris, this, true);
                                } else {
                                    IMOApp.getInstance().getSharedManager().handleSelectedFiles(uris, this, false);
                                }
                            }
                        }
                        isShareIntent = true;
                    } else { //视频和图片处理
                        Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        String shareUrl = intent.getStringExtra("com.miui.share.extra.url");
                        String shareSubject = intent.getStringExtra(Intent.EXTRA_SUBJECT);

                        shareSubject = intent.getStringExtra(Intent.EXTRA_TEXT);
                        // A URL extra takes priority over the stream. If neither is present
                        // nothing is passed on, yet the method still reports a share.
                        if (!TextUtils.isEmpty(shareUrl)) {
                            setShareSource(2);
                            IMOApp.getInstance().getSharedManager().sendJsonMessages(shareUrl, this);
                        } else {
                            if (streamUri != null) {
                                // Unlike the text branch, this stream is not passed through
                                // resolveSharedUri.
                                ArrayList<Uri> uris = new ArrayList<Uri>();
                                uris.add(streamUri);
                                setShareSource(2);
                                if (type.startsWith("image/")) {
                                    IMOApp.getInstance().getSharedManager().handleSelectedFiles(uris, this, true);
                                } else {
                                    IMOApp.getInstance().getSharedManager().handleSelectedFiles(uris, this, false);
                                }
                            }
                        }
                        isShareIntent = true;
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                    // All streams go in one call and are classed as images only by the intent's
                    // overall type.
                    ArrayList<Uri> streamUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    setShareSource(2);
                    if (type.startsWith("image/")) {
                        IMOApp.getInstance().getSharedManager().handleSelectedFiles(streamUris, this, true);
                    } else {
                        IMOApp.getInstance().getSharedManager().handleSelectedFiles(streamUris, this, false);
                    }
                    isShareIntent = true;
                } else if (Intent.ACTION_VIEW.equals(action)
                        && (type != null || !TextUtils.isEmpty(data))) {
                    // For view intents, http and https data is sent as messages, and any other
                    // data URI is treated as a file.
                    String scheme = intent.getScheme();
                    if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(scheme) && (scheme.equals("http") || scheme.equals("https"))) {
                        setShareSource(2);
                        IMOApp.getInstance().getSharedManager().sendJsonMessages(data, this);
                        isShareIntent = true;
                    } else {
                        Uri streamUri = intent.getData();
                        if (streamUri != null) {
                            streamUri = resolveSharedUri(streamUri);
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            uris.add(streamUri);
                            setShareSource(2);
                            if (type != null && type.startsWith("image/")) {
                                IMOApp.getInstance().getSharedManager().handleSelectedFiles(uris, this, true);
                                // Image view intents return true here; other types go on to the
                                // non-image call.
                                return true;
                            }
                            IMOApp.getInstance().getSharedManager().handleSelectedFiles(uris, this, false);
                        }
                        isShareIntent = true;
                    }
                } else {
                    isShareIntent = false;
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed. isShareIntent is set after each hand-off, so a failing
            // hand-off yields false and onCreate continues as a normal launch.
            e.printStackTrace();
        }
        return isShareIntent;
    }

    /**
     * Copies a file shared from the SD-card log directory into that directory's tmp subfolder and
     * returns a URI for the copy; any other URI is returned unchanged. Example: a file in logDir
     * is copied to logDir + "tmp/" + its suffix followed by its name.
     */
    private Uri resolveSharedUri(Uri streamUri) {
        String filePath = streamUri.getPath();
        String ldir = FileUtil.getParentPath(filePath) + File.separator;
        // The parent path plus a separator must equal logDir exactly, so a match needs logDir to
        // end with a separator.
        boolean isLLog = !TextUtils.isEmpty(ldir) && ldir.equals(com.elretor.network.Log.SdCardLogThread.logDir);
        // files shared from the log directory are copied to its tmp folder first
        if (isLLog) {
            String name = FileUtil.getFileName(filePath);
            String suffix = FileUtil.getFileSuffix(filePath);
            String tlPath = FileUtil.getParentPath(filePath) + File.separator + "tmp" + File.separator + suffix + name;
            File df = new File(tlPath);
            if (df.exists()) {
                // An earlier copy with the same target path is deleted before copying.
                FileStorage.deleteRecursively(df);
            }
            FileUtil.copyFile(filePath, tlPath);
            // The returned URI is parsed from a plain file path, with no scheme.
            streamUri = Uri.parse(tlPath);
        }
        return streamUri;
    }

    @Override
    protected void onResume() {
        AppLog.logError("WelcomeActivity","onResume begin");
        super.onResume();
        // Analytics session resume, paired with the pause call in onPause.
        MobclickAgent.onResume(this);
        AppLog.logError("WelcomeActivity","onResume end");
    }

    private void preloadData() {
        AppLog.logError("WelcomeActivity","preLoadDataFromDb begin");
        // Returns at once, so both log lines run before the thread's work rather than around it.
        new Thread(new PreloadDataTask(this)).start();
        AppLog.logError("WelcomeActivity","preLoadDataFromDb end");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, key presses are consumed and none reach super.
        if (isFinishing()) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back leaves the splash for the login screen with the launch extras, then still
                // passes the event to super.
                LoginActivity.launchWithBundle(this, launchExtras);
                finish();
            }

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        AppLog.logError("WelcomeActivity","onDestroy");
        super.onDestroy();
        releaseResources();
    }

    /**
     * Cancels the fade animation and drops the view and the bitmap. The bitmap is recycled, so
     * nothing may draw it afterwards.
     */
    protected void releaseResources(){
        AppLog.logError("WelcomeActivity","dispose");
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
            fadeAnimation = null;
        }
        if (logoView != null) {
            logoView.setImageDrawable(null);
            logoView = null;
        }
        if (logoBitmap != null) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
    }

    /**
     * Called from the resume path in onCreate, from runLocalLogic and from WelcomeHideTask. It
     * runs the app's push setup with false, then a push SDK call on the application context.
     */
    final void initPush(){
        IMOApp.getInstance().initPushAndFresco(false);
        com.xiaomi.mipush.sdk.b_2.f(getApplicationContext());
    }

    final void runLocalLogic(){
        AppLog.logError("WelcomeActivity", "localLogic() " + this.toString());
        initPush();
        // For a lite login it records the first-login preference and shows the intro pager, with
        // no further routing.
        if (NetworkConstants.liteLogin) {// mark first login and show the index pages
            PrefsUtil.savePref("init_file", new String[]{"is_first_login", "state_true"});
            Intent in = new Intent(this, IndexPagerActivity.class);
            startActivity(in);
            finish();
        } else {
            AppLog.logError("WelcomeActivity","LiteLogin - LocalCache - has:" + IMOApp.getInstance().hasLocalCache());
            // Without a local cache the user must log in again, and the launch extras are
            // forwarded.
            if (!IMOApp.getInstance().hasLocalCache()) {
                LoginActivity.launchWithBundle(this, launchExtras);
            } else {
                IMOApp.getInstance().reconnectIfDisconnected();
                if(hasPendingMeeting()){
                    // A ring shows only if now lies within [timeStamp, timeStamp + responseTime]
                    // and ringing is not disabled. Example: with timeStamp 1000 and responseTime
                    // 500, now 1200 rings, while now 1600 opens the main group.
                    if(pendingMeeting != null &&
                            (pendingMeeting.getTimeStamp() <= System.currentTimeMillis()) &&
                            (System.currentTimeMillis() <= pendingMeeting.getTimeStamp() + pendingMeeting.getResponseTime())){
                        if(!IMOApp.getInstance().getSettingsManager().isRingDisabled()) {
                            WorkMeetingManager.startRingActivity(pendingMeeting);
                        } else {
                            MainActivityGroup.launch(this);
                        }
                    }else{
                        MainActivityGroup.launch(this);
                    }
                }else {
                    MainActivityGroup.launch(this);
                }
            }
            // Reached in every non-lite branch, after whichever screen was launched.
            finish();

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLog.logError("WelcomeActivity", "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        // Fires on the first focus gain once the so loader reports loaded. If it is not loaded
        // yet, hasFocused stays false and a later focus gain tries again.
        if(hasFocus && !hasFocused && CyvabexSoLoader.initCpuInfo().isSoLoaded()){
            hasFocused = true;
            IMOApp.getInstance().postDelayedCheck(0);
        }
    }
}
