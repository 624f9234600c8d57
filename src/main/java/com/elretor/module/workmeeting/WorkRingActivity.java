/*
 * Shows an incoming work ring as a full-screen page that can appear over the lock screen, wakes
 * the screen, plays the ring sound and closes itself after ringSpan milliseconds. installViews
 * reads the ring details from the launching intent into fields, then starts the ring request,
 * sound, refuse dialog and countdown in that order. The user can enter or refuse with a canned
 * text reason through the attached listener objects. Results of later ring requests arrive through
 * onRingToUsers; a voice-meeting ringing closes the page, while a phone call only silences it. The
 * static isActive flag tracks whether such a page is showing, and onDestroy undoes the keyguard,
 * sound, bindings and timers before announcing the teardown.
 */
package com.elretor.module.workmeeting;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.SoundPoolUtil;
import com.elretor.view.WaitingDialog2;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class WorkRingActivity extends AbsBaseActivity {


    private String logTag = "WorkRingActivity";

    /** 工作响铃Id */
    String ringId;

    /** 工作响铃名称 */
    private String ringName;

    /**
     * Defaults to "0" and is reset to "0" when the intent carries an empty or missing ring type.
     */
    String ringType = "0";

    /**
     * Flow id returned by the first sendRingToUser call; onRingToUsers ignores results carrying
     * this id.
     */
    private int requestId;

    /** 聊天类型 */
    int chatType;

    /** 会话ID */
    int cid;

    /** 目标ID */
    int targetId;

    /** 发送者的UID */
    int senderUid;

    /** 响铃声音文件ID */
    private int ringFileId;

    /**
     * Lifetime of the ring page in milliseconds, 30000 unless the intent says otherwise.
     */
    private long ringSpan;

    String ringSort;

    /** 是否正在显示 */
    public static boolean isActive = false;

    boolean ringing = false;

    static private Map ringCache = new HashMap();

    static private Map sessionCache = new HashMap();

    private RingCountDownTimer countDownTimer = null;

    private long timeoutMillis = 14 * 1000;

    /**
     * Delivers the delayed sound message posted 500 ms after setup.
     */
    private RingHandler handler = new RingHandler(this);

    private BroadcastReceiver callReceiver = new RingReceiver(this);

    private TextView jobText;

    private TextView meetingNameText;

    private String topic;

    private String position;

    private WaitingDialog2 loadingDialog;

    private KeyguardManager.KeyguardLock keyguardLock;

    
    
    private Button refuseButton;
    private Button enterButton;

    /** 响铃名称 */
    private TextView ringNameText;

    private TextView tipText;

    /** 头像 */
    ImageView headImage;

    /** 文字的拒接方式 */
    Dialog refuseDialog;
    private TextView refuseText1;
    private TextView refuseText2;
    private TextView refuseText3;
    private TextView cancelText;

    
    /**
     * 创建Activity 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isActive = true;
        // The window flags are added before super.onCreate so they apply when the window is first
        // shown over the lock screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void installViews() {
        // 解除锁屏
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("");
        kl.disableKeyguard();
        // Kept so onDestroy can re-enable the keyguard that was disabled here.
        keyguardLock = kl;
        // 唤醒屏幕
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, so the lock can be
            // released at once; FLAG_KEEP_SCREEN_ON keeps it on afterwards.
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire();
            wl.release();
        }
        setContentView(R.layout.work_ring_activity);

        // 文字拒接与进入按钮
        refuseButton = (Button) findViewById(R.id.ll_text_refuse);
        enterButton = (Button) findViewById(R.id.iv_enter);

        // 响铃发起人信息
        ringNameText = (TextView) findViewById(R.id.tv_ring_name);
        headImage = (ImageView) findViewById(R.id.iv_head_pic);
        jobText = (TextView) findViewById(R.id.tv_ring_job);
        meetingNameText = (TextView) findViewById(R.id.tv_ring_meeting_name);
        tipText = (TextView)findViewById(R.id.tv_work_ring_tip);
        // Must run after the views are found, because it writes into them, and before startRing
        // and startCountdown, which use ringId, ringType and ringSpan.
        readIntentExtras();
        startRing();
        scheduleWakeMessage();
        initRefuseDialog();
        reportRingShown();
        startCountdown();

    };

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent only wakes the screen again and marks the page active; the displayed ring
        // details stay those from the first intent.
        super.onNewIntent(intent);
        // 唤醒屏幕
        isActive = true;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire();
            wl.release();
        }

    }
    
    private void startRing() {
        requestId = IMOApp.getApp().getWorkMeetingManager().sendRingToUser(ringId, 4, "", ringType);
    }
    
    private void reportRingShown() {
        ChatDataManager.getInstance().onWorkRingShown();
    }
    
    private void scheduleWakeMessage() {
        handler.sendEmptyMessageDelayed(1, 500);
    }

    class RingHandler extends Handler {
        /**
         * A soft reference lets the activity be reclaimed while a delayed message is still queued;
         * if it has gone, the message is dropped.
         */
        private SoftReference activityRef;

        RingHandler(WorkRingActivity activity) {
            activityRef = new SoftReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WorkRingActivity ringActivity = (WorkRingActivity) activityRef.get();
            if (ringActivity != null) {
                ringActivity.handleMessage2(msg);
            }
        }
    }

    protected void handleMessage2(Message msg) {
        // Ignores messages that arrive after the page has started finishing, so the sound does not
        // start on a closing page.
        if (!isFinishing()) {
            switch (msg.what) {
            // 播放响铃声音
            case 1: {
                SoundPoolUtil.playWorkRing(true);
                break;
            }
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        isActive = false;
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        // Teardown order: sound off, callbacks and receiver unbound, timers and dialogs cleared,
        // then the destroy signal fires after super.onDestroy.
        stopRing();
        unBindEvents();
        dispose();
        super.onDestroy();
        CallbackRegistry.getInstance().workRingDestroySignature.invoke();
    }

    public void stopRing() {
        SoundPoolUtil.stopWorkRing();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ringName = extras.getString("ring_name");
            ringId = extras.getString("ring_id");
            cid = extras.getInt("cid");
            senderUid = extras.getInt("sender_uid");
            targetId = extras.getInt("targetId");
            chatType = extras.getInt("chatType");
            ringFileId = SoundPoolUtil.getRawResId("work_ring");
            // Missing extra gives 30000, so the page closes about 30 seconds after startCountdown.
            ringSpan = extras.getLong("ringSpan", 30000);
            ringNameText.setText(ringName);
            ringType = extras.getString("ring_type");
            if (TextUtils.isEmpty(ringType)) {
                ringType = "0";
            }
            ringSort = extras.getString("ringSort");
            // Only a ringSort of exactly "1" gets the plain ring texts; null, empty or any other
            // value gets the work meeting texts.
            if (TextUtils.isEmpty(ringSort) || !ringSort.equals("1")) { //1为普通响铃
                tipText.setText(getResources().getString(R.string.work_meeting_ring_tip));
                enterButton.setText(getResources().getString(R.string.enter_workmeeting));
            } else {
                tipText.setText(getResources().getString(R.string.work_ring_tip));
                enterButton.setText(getResources().getString(R.string.enter_workring_chat));
            }
            topic = extras.getString("topic");
            if (!TextUtils.isEmpty(topic)) {
                meetingNameText.setVisibility(View.VISIBLE);
                meetingNameText.setText(topic);
            } else {
                // INVISIBLE rather than GONE keeps the topic line's space, so the layout does not
                // shift when there is no topic.
                meetingNameText.setVisibility(View.INVISIBLE);
            }
            position = extras.getString("position");
            jobText.setText(position);
            UserBaseInfo personValuesj =IMOApp.getApp().getUserManager()
                            .fetchUserBaseInfo(senderUid);
            // With sender info cached, the head picture is loaded and cropped to a circle now;
            // otherwise RingAvatarRunnable is posted to run after 2000 ms.
            if (personValuesj != null) {                             
                Bitmap bitmap = HeadPicLoader.getInstance().loadBitmap(senderUid, this, ringName, personValuesj.isMale());
                if (bitmap != null) {
                    headImage.setImageBitmap(toCircleBitmap(bitmap));
                }
            } else {
                getMyUIHandler().postDelayed(new RingAvatarRunnable(this), 2000L);
            }
            AppLog.logError(logTag, "initData: ringId=" + ringId + ",name=" + ringName + ",ringType=" + ringType + ",cid=" + cid + ",targetId=" + targetId + ",chatType=" + chatType
                    + ",ringFileId=" + ringFileId + ",ringSpan=" + ringSpan + ",ringSort=" + ringSort + ",topic=" + topic + ",position=" + position);
        }
    }

    /**
     * ringSpan 毫秒后响铃自动消失
     */
    private void startCountdown() {
        // Ticks every 1000 ms, but onTick does nothing, so only onFinish matters.
        countDownTimer = new RingCountDownTimer(ringSpan, 1000);
        countDownTimer.start();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    
    class RingCountDownTimer extends CountDownTimer {
        
        public RingCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onFinish() {
            // Stops the sound before finishing, so it does not keep playing after the page closes.
            stopRing();
            finish();
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            
        }
    }
    
    @Override
    public void finish() {
        isActive = false;
        super.finish();
    }
    
    private void initRefuseDialog() {
        refuseDialog = new Dialog(this, R.style.NewRequestDialogStyle);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout refuseContianer = (LinearLayout) inflater.inflate(R.layout.refuse_by_text, null);
        // The oversized minimum width makes the container stretch as wide as the dialog window
        // allows.
        refuseContianer.setMinimumWidth(10000);
        refuseText1 = (TextView) refuseContianer.findViewById(R.id.tv_refuse_1);
        refuseText2 = (TextView) refuseContianer.findViewById(R.id.tv_refuse_2);
        refuseText3 = (TextView) refuseContianer.findViewById(R.id.tv_refuse_3);
        cancelText = (TextView) refuseContianer.findViewById(R.id.tv_cancel);
        android.view.WindowManager.LayoutParams wl = refuseDialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;
        // Anchors the refuse-reason dialog to the bottom of the screen.
        wl.gravity = Gravity.BOTTOM;
        refuseDialog.onWindowAttributesChanged(wl);
        refuseDialog.setCanceledOnTouchOutside(true);
        refuseDialog.setContentView(refuseContianer);
    }
    
    void trackEvent(String event) {
        IMOApp.getApp().reportEvent("client_event", event);
    }
        
    @Override
    protected void registerEvents() {
        refuseButton.setOnClickListener(new RingGuideClickListener(this));
        enterButton.setOnClickListener(new RingAnswerClickListener(this));
        refuseText1.setOnClickListener(new RefuseReason1ClickListener(this));
        refuseText2.setOnClickListener(new RefuseReason2ClickListener(this));
        refuseText3.setOnClickListener(new RefuseReason3ClickListener(this));
        cancelText.setOnClickListener(new RingCancelClickListener(this));
    }

    final void showLoading() {
        // A new dialog is built only when none is showing, so repeated calls never stack waiting
        // dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new WaitingDialog2(this, getResources().getString(R.string.waiting));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropping the reference lets the next showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }
    
    public void onRingToUsers(Integer folwId, Integer resultCode) {
        AppLog.logError(logTag, "onRingToUsers,ret=" + resultCode);
        // The result of the initial ring request is skipped; a result with any other flow id opens
        // the target on code 0 or shows an error otherwise.
        if (folwId.intValue() != requestId) {
            if (resultCode.intValue() == 0) {
                runOnUiThread(new WorkRingJumpRunnable(this));
            } else {
            	runOnUiThread(new WorkRingErrorRunnable(this));
            }
        }
    }

    /**
     * Any voice-meeting ringing closes this page; the count and uri are not used.
     */
    public void onCallRinging(Integer ringingCount, String uri) {
        runOnUiThread(new FinishRunnable(this));
    }
    
    @Override
    protected void bindEvents() {
        
        // Each binding made here has a matching unbind in unBindEvents; the callbacks are bound by
        // method-name strings, so the names must stay in sync.
        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver,
                new IntentFilter("MtcCallIncomingNotification"));
        IMOApp.getApp().getWorkMeetingManager().ringUsersCallback.bind(this,"onRingToUsers");
        CallbackRegistry.getInstance().phoneCallRingSignature.bind(this,"onPhoneCallRing");
        IMOApp.getApp().getVoiceMeetingManager().callRingingCallback.bind(this,"onCallRinging");
        
    }

    @Override
    protected void unBindEvents() {
        IMOApp.getApp().getWorkMeetingManager().ringUsersCallback.unbind(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
        CallbackRegistry.getInstance().phoneCallRingSignature.unbind(this);
        IMOApp.getApp().getVoiceMeetingManager().callRingingCallback.unbind(this);
    }
    
    public void onPhoneCallRing(String message) {
        // Only silences the ring; the page stays open until the user acts or the countdown ends.
        SoundPoolUtil.stopWorkRing();
    }

    @Override
    protected void dispose() {
        hideLoading();
        // Cancelling the timer keeps onFinish from calling finish on an already destroyed page.
        cancelCountdown();
        refuseButton = null;
        enterButton = null;
        ringNameText = null;
        refuseText1 = null;
        refuseText2 = null;
        refuseText3 = null;
        cancelText = null;
        refuseDialog = null;
        // The caches are static and set to null here; the null checks let a later dispose on
        // another instance pass without error.
        if (ringCache != null) {
            ringCache.clear();
            ringCache = null;
        }
        if (sessionCache != null) {
            sessionCache.clear();
            sessionCache = null;
        }

        headImage = null;
        jobText = null;
        meetingNameText = null;
    }

    /** 裁剪为圆形 */
    public Bitmap toCircleBitmap(Bitmap orginBitmap) {
        if (orginBitmap == null) {
            return null;
        }
        int width = orginBitmap.getWidth();
        int height = orginBitmap.getHeight();
        // The side of the square output is the shorter edge; for example, a 200x120 image gives
        // 120 and radius 60.
        int side = width > height ? height : width;
        Bitmap outBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        int radius = side / 2;

        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();

        Rect src = new Rect(0, 0, 0, 0);
        Rect dst = new Rect(0, 0, 0, 0);
        // A tall or square image keeps its top square; for example, 100x160 copies rows 0 to 100.
        if (width <= height) {
            src.left = 0;
            src.top = 0;
            src.right = width;
            src.bottom = width;
            dst.left = 0;
            dst.top = 0;
            dst.right = width;
            dst.bottom = width;
        } else {
            // A wide image is center-cropped; for example, 200x120 gives an offset of 40, so
            // source columns 40 to 160 map onto 0 to 120.
            int widthFor = (width - height) / 2;
            src.left = widthFor;
            src.top = 0;
            src.right = width - widthFor;
            src.bottom = height;
            dst.left = 0;
            dst.top = 0;
            dst.right = height;
            dst.bottom = height;
        }
        RectF circleRect = new RectF(dst);

        paint.setAntiAlias(true);
        // The output starts fully transparent, so only the circle drawn next becomes opaque; the
        // gray color acts only as an opaque mask.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);

        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(orginBitmap, src, dst, paint);
        return outBitmap;
    }

}
