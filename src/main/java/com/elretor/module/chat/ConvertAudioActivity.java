/*
 * Speech-to-text screen for one voice message. installViews reads the message's ids from the
 * intent and picks one of three states. It shows failure when cid, uid or fid is missing, and
 * shows the stored text when ChatDataManager already holds it for msgId. Otherwise it shows
 * converting and asks the corp business manager to convert the audio. The result returns through
 * orgChangeEvent to onConvertAudio, which posts message 0 with the text or message 1 with an error
 * code to the UI handler. MyHandleMsg then shows the text, or a toast from errorText followed by
 * the failure layout.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

public class ConvertAudioActivity extends AbsBaseActivity {
    /**
     * Static, so one handler serves every instance; it only delays the start of the loading
     * animation.
     */
    private static final Handler handler = new Handler();
    private FrameLayout wholeLayout;
    private LinearLayout convertingLayout;
    private LinearLayout failLayout;
    private ImageView loadingIcon;
    private ScrollView scrollView;

    private int cid,groupId,chatType;
    int uid;
    long voiceTime;
    private String fid;
    String audioPath;

    private long msgId;
    private int tokenUid;
    private String word;
    private TextView cancelView;
    TextView wordView;
    private TextView toTaskView;

    /**
     * The what values of the UI messages: flagZero carries the converted text as a String, flagOne
     * an Integer error code.
     */
    private final int flagZero = 0, flagOne = 1;
    private final String TAG = "ConvertAudioActivity";
	@Override
	protected void installViews() {
        setContentView(R.layout.convert_audio_activity);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        wholeLayout = (FrameLayout) findViewById(R.id.fl_whole);
        convertingLayout = (LinearLayout) findViewById(R.id.lv_converting);
        failLayout = (LinearLayout) findViewById(R.id.lv_fail);
        wordView = (TextView) findViewById(R.id.tv_word);

        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        scrollView = (ScrollView) findViewById(R.id.sl_word);
        toTaskView = (TextView) findViewById(R.id.tv_to_task);
        readIntent();
        // A request needs all three of these; msgId is not checked, so with its -1 default the
        // cache lookup runs with -1.
        if (cid == -1 || uid == -1 || TextUtils.isEmpty(fid)) {
            showFailure();
        } else {
            word = ChatDataManager.getInstance().getConvertedWord(msgId);
            // A request is made only when no text is stored and a network is connected; offline,
            // the screen goes straight to failure.
            if (TextUtils.isEmpty(word)) {
                if (isNetworkAvailable()){
                    showConverting();
                    // For chatType 1 the uid is sent, otherwise groupId; the answer arrives later
                    // through onConvertAudio.
                    IMOApp.getInstance().getCorpBizManager().reportCorpEvent(cid, chatType == 1 ? uid : groupId, fid, msgId, tokenUid);
                }
                else showFailure();
            } else {
                showWord(word);
            }
        }
        AppLog.logError(TAG,"init,word = " + word);
	}

    private void readIntent(){
        Intent intent = getIntent();
        cid = intent.getIntExtra("cid", -1);
        uid = intent.getIntExtra("uid", -1);
        fid = intent.getStringExtra("fid");
        msgId = intent.getLongExtra("msg_id", -1);
        tokenUid = intent.getIntExtra("tokenuid", -1);
        audioPath = intent.getStringExtra("audioPath");
        voiceTime = intent.getLongExtra("voiceTime", 0);
        groupId = intent.getIntExtra("groupId", 0);
        chatType = intent.getIntExtra("chatType",0);
        AppLog.logError(TAG,"getInitData,cid=" + cid + ",uid=" + uid + ",fid=" + fid);
    }

    /**
     * The image's drawable must be an AnimationDrawable or the cast fails; the runnable starts it
     * 100 ms later on the static handler.
     */
    private void startLoadingAnim(ImageView imageView) {
        AnimationStartRunnable animationRunnable = new AnimationStartRunnable(this);
        animationRunnable.ani = (AnimationDrawable) imageView.getDrawable();
        handler.postDelayed(animationRunnable, 100);
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isAnyNetworkConnected(this);
    }

    /**
     * Text state: shows the scrollable text and the to-task action, and gives taps on the outer
     * layout and on the text separate listeners.
     */
    private void showWord(String words) {
        convertingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        toTaskView.setVisibility(View.VISIBLE);
        wordView.setText(words);
        failLayout.setVisibility(View.GONE);
        wholeLayout.setOnClickListener(new ConvertAudioCloseListener(this));
        wordView.setOnClickListener(new ConvertAudioBackListener(this));
    }

    /**
     * The cancel listener is attached only in the converting state.
     */
    private void showConverting() {
        convertingLayout.setVisibility(View.VISIBLE);
        startLoadingAnim(loadingIcon);
        scrollView.setVisibility(View.GONE);
        toTaskView.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        cancelView.setOnClickListener(new ConvertAudioCancelClickListener(this));
    }

    /**
     * In the failure state, a tap anywhere on the outer layout goes to ConvertAudioExitListener.
     */
    private void showFailure() {
        convertingLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        toTaskView.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        wholeLayout.setOnClickListener(new ConvertAudioExitListener(this));
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            case flagZero:
                String converted = (String)msg.obj;
                showWord(converted);
            break;
            case flagOne:
                // Unboxed from the Integer that onConvertAudio put in msg.obj.
                int errCode = (Integer)msg.obj;
                String errMsg = errorText(errCode);
                ToastUtil.showCustomToastView(mContext,getResources().getString(R.string.err),
                        errMsg, Toast.LENGTH_SHORT, false);
                showFailure();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the service codes 3300 to 3305 and 3316 to 3319 to fixed Chinese texts. For example,
     * 3318 returns "语音文件不存在", while any other code, such as 3306, falls back to the
     * convert_to_word_fail resource string.
     */
    private String errorText(int err) {
        String error;
        switch (err) {
            case 3300:
                error = "输入参数不正确";
                break;
            case 3301:
                error = "识别错误";
                break;
            case 3302:
                error = "验证失败";
                break;
            case 3303:
                error = "语音服务器后端问题";
                break;
            case 3304:
                error = "请求 GPS 过大，超过限额";
                break;
            case 3305:
                error =  "产品线当前日请求数超过限额";
                break;
            case 3316:
                error = "POST参数错误";
                break;
            case 3317:
                error = "token验证失败";
                break;
            case 3318:
                error = "语音文件不存在";
                break;
            case 3319:
                error = "服务器连接失败";
                break;
            default:
                error = getResources().getString(R.string.convert_to_word_fail);
                break;
        }
        return error;
    }

    /**
     * Reached by name through orgChangeEvent and touches no views itself. resultCode 0 posts
     * message 0 with the word, and any other code posts message 1 with error; each is followed by
     * a success or failure tracking event.
     */
    public void onConvertAudio(Integer resultCode, String word, Integer error) {
        if(resultCode == 0) {
            Message message = new Message();
            message.what = flagZero;
            message.obj = word;
            getMyUIHandler().sendMessage(message);
            CommonConfig.TrackEvent voice_change_to_words_success_times = CommonConfig.TrackEvent.voice_change_to_words_success_times;
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(voice_change_to_words_success_times));
        }
        else {
            Message message = new Message();
            message.what = flagOne;
            message.obj = error;
            getMyUIHandler().sendMessage(message);
            CommonConfig.TrackEvent voice_change_to_words_failure_times = CommonConfig.TrackEvent.voice_change_to_words_failure_times;
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(voice_change_to_words_failure_times));
        }
    }

    @Override
    protected void registerEvents() {
        // Only the to-task button is wired here; the other listeners are set by the show methods
        // as the state changes.
        toTaskView.setOnClickListener(new ConvertToTaskClickListener(this));
    }

    @Override
	protected void bindEvents() {
		super.bindEvents();
        IMOApp.getInstance().getCorpBizManager().orgChangeEvent.bind(this, "onConvertAudio");
	}

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getCorpBizManager().orgChangeEvent.unbind(this);
    }


    /**
     * Drops the view references on disposal, so any view field read after this is null.
     */
    @Override
	protected void dispose() {
		super.dispose();
        cancelView = null;
        wordView = null;
        wholeLayout = null;
        convertingLayout = null;
        failLayout = null;
        loadingIcon = null;
        scrollView = null;
	}

}
