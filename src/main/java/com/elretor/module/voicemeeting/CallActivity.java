/*
 * Drives a one-to-one voice call screen for outgoing calls (callType 0) and incoming calls
 * (callType 1), from invitation through channel join and talk time to hang-up. Callbacks from the
 * voice SDK, the meeting manager, message events, phone-state and proximity receivers are bound by
 * method name in bindEvents. Most of them only post numbered messages to the UI handler, so
 * MyHandleMsg is where the call state actually changes. changeState maps each state code to
 * sounds, button layout, status text and the manager's call state, and it stores callState only
 * after its switch. A dynamic key must arrive before joinChannel can enter the channel, and single
 * outgoing calls fall back to PSTN invitations for peers not confirmed within the verification
 * expiry.
 */
package com.elretor.module.voicemeeting;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.corp.CorpBizManager;
import com.elretor.corp.VoiceMeetingManager;
import com.elretor.corp.VoiceSdkManager;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.receiver.ProximityReceiver;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AudioHelper;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.NetworkUtils;
import com.elretor.util.SoundPoolUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmTitleDialog;
import com.elretor.view.FadeAnmiTextView;
import com.elretor.view.FloatVoiceView;
import com.elretor.view.RippleBackground;
import com.cyvabex.cloud.juscall.FloatWindowService;
import com.cyvabex.cloud.juscall.MtcCallDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CallActivity extends AbsBaseActivity {
    private ImageView centerImage, dialButton, leftButton, rightButton, closeButton;
    private TextView nameText;
    FadeAnmiTextView actionText;


    /**
     * Read by updateMuteButton to pick the pressed or normal mic icon; it starts false, so the
     * first in-call layout shows the normal icon.
     */
    boolean muted = false;
    /**
     * Static flag set true in installViews and set false in dispose, so it is true while an
     * instance of this screen is between those two points.
     */
    public static boolean active = false;

    /* 用户信息 */
    private int peerType = 1;
    /**
     * Used in the status texts through String.format; it starts empty and is filled from the
     * intent, peerInfo or a user-info reply.
     */
    private String peerName = "";
    /**
     * Raw number from the intent for outgoing calls to a phone-only peer; invitePeers replaces it
     * with the country-code-stripped form, which saveCallRecord then stores.
     */
    private String phoneNumber;

    /* 呼叫类型：主呼，被呼 */
    int callType;
    /**
     * When true, readIntent and invitePeers skip the single-peer setup, the verification request
     * and the 60 s no-answer timeout.
     */
    private boolean multiCall;
    /**
     * Country-code-stripped numbers still eligible for PSTN fallback; message 5 first removes
     * those listed in receivedPhones and invites the rest.
     */
    private HashSet pstnPhones = new HashSet();
    /**
     * Numbers whose owners confirmed receipt of the call notice (onGetVoiceReceive); they are
     * removed from pstnPhones before any PSTN move.
     */
    private ArrayList receivedPhones = new ArrayList();
    /**
     * Maps each number invited over PSTN to a uid, 0 until event 107 supplies one; dispose ends
     * one PSTN call per entry on outgoing calls.
     */
    HashMap uidByPhone = new HashMap();
    /**
     * Numbers returned by a successful verification; message 4 invites each over PSTN and then
     * clears the list.
     */
    private ArrayList pendingPhones = new ArrayList();
    /**
     * Cached profile of the peer; updateAvatar copies its name and sex into peerName and peerType
     * whenever it is set.
     */
    private UserBaseInfo peerInfo;

    /* 呼叫状态：呼叫中，通话中，  */
    int callState = -1;
    private RippleBackground rippleBackground;
    /**
     * A cancelled java.util.Timer cannot be scheduled again, so every branch that changes the call
     * layout cancels the old one and changeState(2) creates a new one.
     */
    private Timer timer;
    /**
     * Talk seconds written to the call record by leaveChannel. It stays at -4 until CallTimer's
     * constructor resets it to 0; a refusal sets -2 and busy sets -3, while ring and no-answer
     * timeouts write -1 directly through updateCallDuration.
     */
    int callDuration = -4;

    /**
     * Channel shared with the SDK; leaveChannel compares it with the SDK's current channel, so it
     * must still hold the old value when leaving before a line switch.
     */
    String channelId;
    /**
     * Corporate number passed as caller id on every PSTN invitation.
     */
    private String callerId;
    /**
     * Uid of the remote party; 0 marks a phone-only peer, which makes updateAvatar draw a name
     * avatar instead of loading a head picture.
     */
    int peerUid;

    /* 网络提示对话框 */
    ConfirmCancelDialog wifiHintDialog;

    /**
     * Activity that was in front before this screen, captured in onResume; moveToBackground makes
     * it current again.
     */
    private Activity previousActivity;
    /**
     * Message 14 compares it before incrementing, so values 0 to 4 allow five rejoins before a
     * network error.
     */
    private int rejoinCount;

    /* 悬浮窗 */
    FloatVoiceView floatView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Proximity screen-off wake lock created in onCreate, acquired in onDistance and released in
     * onStop.
     */
    private PowerManager.WakeLock proximityLock;
    /**
     * Keyguard lock disabled for incoming calls in wakeUpScreen and re-enabled in dispose.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    private boolean rippleWasRunning; // 避免在亮灭屏切换时停止动画
    boolean ended = false;
    /**
     * Arrival time of the last key; needRenewKey treats keys older than 60 s as stale, and the
     * starting value 0 makes the first check ask for a key.
     */
    private long lastKeyTime;
    /**
     * Id of a renewal request; the reply to it posts message 1, which renews the key on the engine
     * instead of joining.
     */
    private int lastKeyRequestId;
    /**
     * Id of the key request issued by joinChannel when it had no key; it starts at -1, and a
     * matching reply posts message 13 to retry the join.
     */
    private int pendingKeyRequestId = -1;
    /**
     * Id of the key request raised by a 107 warning; its reply clears lastWarningTime and renews
     * the key.
     */
    private int warningKeyRequestId;
    /**
     * Time of the last handled 107 warning, which limits those key requests to one per 5 s.
     */
    private long lastWarningTime = 0L;
    /**
     * Written by onGetDynamicKey and read by the UI handler; volatile makes the write visible
     * across threads. Message 6 empties it, so the next join fetches a key for the new channel.
     */
    private volatile String dynamicKey;

    /**
     * 启动通话页面
     *
     * @param context 当前Activity，用于弹出提示对话框
     * @param intent  跳转intent
     * @return 是否启动
     */
    public static boolean startCallActivity(Activity context, Intent intent) {
        // Starts the call screen only when no system call, no voice meeting call and no CyvaBex
        // call or float window is active, and the user's own phone is bound. Returns true only
        // when the activity was started.
        boolean started = false;
        // All three guards show the same system-call message and return false; they run before the
        // phone check, so a busy line never opens the bind dialog.
        if (IMOApp.getInstance().getVoiceMeetingManager().isPhoneInCall()) {
            ConfirmTitleDialog dialog = new ConfirmTitleDialog(context);
            dialog.setMessage(IMOApp.getInstance().getString(R.string.voice_is_system_call_err));
            dialog.setSureButton(IMOApp.getInstance().getString(R.string.ok), null);
            dialog.show();
            return false;
        } else if (IMOApp.getInstance().getVoiceMeetingManager().getActiveCalls() > 0) {
            ConfirmTitleDialog dialog = new ConfirmTitleDialog(context);
            dialog.setMessage(IMOApp.getInstance().getString(R.string.voice_is_system_call_err));
            dialog.setSureButton(IMOApp.getInstance().getString(R.string.ok), null);
            dialog.show();
            return false;
        } else if (FloatWindowService.sIsShow || MtcCallDelegate.isCalling()) {
            ConfirmTitleDialog dialog = new ConfirmTitleDialog(context);
            dialog.setMessage(IMOApp.getInstance().getString(R.string.voice_is_system_call_err));
            dialog.setSureButton(IMOApp.getInstance().getString(R.string.ok), null);
            dialog.show();
            return false;
        } else if (checkPhoneBound(context)) {
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            started = true;
        }
        return started;

    }

    /**
     * Reads the signed-in user's mobile account. A missing user, an empty number or a number
     * rejected by isValidPhoneNumber opens a dialog offering to bind a phone and returns false;
     * otherwise it returns true without any UI.
     */
    public static boolean checkPhoneBound(Context context) {
        String phoneNum = "";
        UserBaseInfo user = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(NetworkConstants.myCid, NetworkConstants.uid);
        if (user != null) {
            phoneNum = user.getMobileAccount();
        }
        if (TextUtils.isEmpty(phoneNum) || !VoiceSdkManager.isValidPhoneNumber(phoneNum)) {
            ConfirmCancelDialog hintDialog = new ConfirmCancelDialog(context);
            hintDialog.setCancelText(context.getString(R.string.cancel));
            hintDialog.setSureText(context.getString(R.string.voice_go2_bind_phone));
            hintDialog.setMessage(context.getString(R.string.voice_bind_phone_desc));
            hintDialog.setSureClickListener(new BindPhoneClickListener(context, hintDialog));
            hintDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Runs on the UI thread for each message posted by the callbacks below. Most cases act only
     * when callState still matches, because a delayed timeout can arrive after the call has moved
     * on. Codes 104 to 111 and 1061 reuse the numbers of the SDK events that post them, and 108,
     * 109, 111 and 112 are also posted for voice actions.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        boolean isDialing;
        VoiceMember item;
        switch (msg.what) {
            case 1: // 刷新动态Key
                AppLog.logDebug("VoiceCallActivity", "RENEW_DYNAMIC_KEY");
                // Renews the key on the running engine rather than rejoining; dynamicKey holds the
                // value onGetDynamicKey has just stored.
                IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().renewDynamicKey(dynamicKey);
                break;
            case 3: // 切换到新来电的通道
                HideWaitDialog();
                // dynamicKey was emptied by message 6, so this join requests a fresh key, and the
                // real join happens when message 13 arrives.
                joinChannel();
                // If the new peer is still not in the channel 7 s later, message 10 reports a
                // network error; event 103 for that peer cancels it.
                getMyUIHandler().sendEmptyMessageDelayed(10, 7000L);
                IMOApp.getInstance().getVoiceMeetingManager().answerRemoteCall(1, peerUid, channelId);
                // The switched call goes straight to the talking layout, which also restarts the
                // timer and resets callDuration to 0.
                changeState(2);
                break;
            case 4: // 已验证为IMO用户
                AppLog.logDebug("VoiceCallActivity", "ON_VERIFT_IMO_USER: ");
                // Each verified number is invited over PSTN at once and recorded with uid 0, so
                // dispose can end it.
                if (pendingPhones != null) {
                    for (String phone : (ArrayList<String>) pendingPhones) {
                        IMOApp.getInstance().getVoiceSdkManager().invitePstnCall(channelId, phone, callerId);
                        uidByPhone.put(phone, 0);
                    }
                    pendingPhones.clear();
                }
                break;
            case 5: // 迁移PSTN
                AppLog.logDebug("VoiceCallActivity", "ON_MOVE_2_PSTN move2PstnList =" + pstnPhones + ",receiveList=" + receivedPhones);
                if (callState == 0) { // 只有呼叫状态才迁移PSTN
                    // Peers confirmed by onGetVoiceReceive are removed first; for example
                    // pstnPhones {A, B} with receivedPhones [A] leaves only B to invite.
                    for (String phone : (ArrayList<String>) receivedPhones) {
                        pstnPhones.remove(phone);
                    }
                    if (pstnPhones != null && !pstnPhones.isEmpty()) {
                        for (String phone : (HashSet<String>) pstnPhones) {
                            if (VoiceSdkManager.isValidPhoneNumber(phone)) {
                                IMOApp.getInstance().getVoiceSdkManager().invitePstnCall(channelId, phone, callerId);
                                uidByPhone.put(phone, 0);
                                IMOApp.getInstance().getVoiceMeetingManager().answerRemoteCall(5, peerUid, channelId);
                            }
                        }
                        // Joins only when at least one number was left to move; both collections
                        // are then cleared, so a later message 5 does nothing.
                        joinChannel();
                        receivedPhones.clear();
                        pstnPhones.clear();
                    }
                }
                break;
            case 6: { // 接听新来电
                String newChannelId = (String) msg.obj;
                int newUid = msg.arg1;
                AppLog.logDebug("VoiceCallActivity", "ANSWER_NEW_INCALL newChannelId=" + newChannelId + ",newUid=" + newUid);
                UserBaseInfo info = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(newUid);
                // Uses a generic line-switch text when the new caller's name is unknown.
                String name = getString(R.string.voice_new_incall_switch_line);
                if (info != null && info.getName() != null) {
                    name = String.format(getString(R.string.voice_new_incall_answer_wait), info.getName());
                }
                ShowWaitingDialog(name);
                // The current peer gets action 3 before leaving. leaveChannel must run while
                // channelId still names the old channel; otherwise its channel check fails and
                // nothing is left or recorded.
                IMOApp.getInstance().getVoiceMeetingManager().answerRemoteCall(3, peerUid, channelId);
                leaveChannel();
                channelId = newChannelId;
                peerUid = newUid;

                if (info != null) {
                    peerName = info.getName();
                    peerType = info.getSex();
                    peerInfo = info;
                }
                // An empty key makes joinChannel in message 3 request one for the new channel.
                dynamicKey = "";
                getMyUIHandler().sendEmptyMessage(3);
                updateAvatar();
            }
            break;
            case 7: // 播放来电铃声
                AppLog.logDebug("VoiceCallActivity", "PLAY_RING ");
                // Posted 500 ms after wakeUpScreen; any other ring is stopped before the incoming
                // ring starts.
                SoundPoolUtil.stopWorkRing();
                SoundPoolUtil.playInCallRing(true);
                break;
            case 8: { // 来电振铃超时
                // Fires 60 s after an incoming call arrived; only a call still ringing (state 4)
                // is recorded with duration -1 and closed at once.
                boolean isRing = callState == 4;
                AppLog.logDebug("VoiceCallActivity", "ON_RINGING_TIMEOUT check==> isRing = " + isRing);
                if (isRing) {
                    ChatDataManager.getInstance().updateCallDuration(channelId, -1);
                    scheduleFinish(0L);
                }
                break;
            }
            case 9: // 用户信息已更新
                recordCall();
                break;
            case 10: { // 接听后对方未进入通道
                // Posted 7 s after a line switch; only a peer still missing from the channel ends
                // the call as a network error.
                boolean inChannel = IMOApp.getInstance().getVoiceSdkManager().isUserInChannel(peerUid);
                AppLog.logDebug("VoiceCallActivity", "ON_ANSWER_CALL_TIMEOUT -->check isUserInChannel = " + inChannel);
                if (!inChannel) {
                    changeState(6);
                }
                break;
            }
            case 11: // 对方无应答
                // Posted 60 s after inviting; acts only while still dialing (state 0), showing no
                // answer, sending action 3 and recording duration -1.
                isDialing = callState == 0;
                AppLog.logDebug("VoiceCallActivity", "ON_REMOTE_NOT_ANSWER_TIMEOUT --> check isDialing = " + isDialing);
                if (isDialing) {
                    changeState(8);
                    IMOApp.getInstance().getVoiceMeetingManager().answerRemoteCall(3, peerUid, channelId);
                    ChatDataManager.getInstance().updateCallDuration(channelId, -1);
                }
                break;
            // Posted by event 107 once a PSTN number has been mapped to a uid.
            case 12:
                joinChannel();
                break;
            case 13: // 加入等待中的通道
                joinChannel();
                break;
            case 14: { // 加入通道失败，重新加入
                AppLog.logDebug("VoiceCallActivity", "ON_JOIN_CHANNEL_ERR rejoinChannel");
                // Rejoins only when the SDK is not already in this channel. rejoinCount is
                // compared before incrementing, so counts 0 to 4 rejoin, and the sixth error, or
                // any error while already joined, ends with a network error.
                boolean equals = TextUtils.equals(IMOApp.getInstance().getVoiceSdkManager().getCurrentChannel(), channelId);
                if (rejoinCount++ <= 4 && !equals) {
                    joinChannel();
                    break;
                }
                changeState(6);
                break;
            }
            case 15: // 对方已进入通道
                // Only a call that is still dialing is promoted; an incoming or already active
                // call keeps its state.
                if (callState == 0) {
                    changeState(2);
                }
                break;
            case 16: // 验证号码失败
                changeState(6);
                break;
            case 104: { // 对方离线
                // Posted 30 s after the offline event and cancelled by event 103 for the peer, so
                // only a peer that stayed away ends the call.
                boolean isUserInChannel = IMOApp.getInstance().getVoiceSdkManager().isUserInChannel(peerUid);
                AppLog.logDebug("VoiceCallActivity", "ACTION_USER_OFFLINE check isUserInChannel = " + isUserInChannel);
                if (!isUserInChannel) {
                    changeState(3);
                }
                break;
            }
            case 108: // 用户接听
                AppLog.logDebug("VoiceCallActivity", "ACTION_INVITE_ACCEPTED ");
                // Stops ringing and joins in every state, but switches to the talking layout only
                // when this side was dialing.
                stopRing();
                joinChannel();
                if (callState == 0) {
                    changeState(2);
                }
                break;
            case 109: // 用户拒绝接听
                AppLog.logDebug("VoiceCallActivity", "ACTION_INVITE_REFUSED ");
                // -2 is the recorded duration for a refused call; changeState(3) hands it to
                // leaveChannel.
                callDuration = -2;
                changeState(3);
                break;
            case 110: // 用户呼叫失败
                AppLog.logDebug("VoiceCallActivity", "ACTION_INVITE_FAILED: ");
                // State 1 leaves, plays the error tone and closes after 2 s; the toast shows the
                // status of the VoiceMember carried in msg.obj.
                changeState(1);
                item = (VoiceMember) msg.obj;
                ToastUtil.showLongToast(mContext, "邀请失败 - " + item.getStatus());
                break;
            case 111: // 用户挂断
                AppLog.logDebug("VoiceCallActivity", "ACTION_INVITE_END ");
                changeState(3);
                break;
            case 112: // 用户忙
                AppLog.logDebug("VoiceCallActivity", "ACTION_INVITE_BUSY ");
                // -3 marks a busy peer in the record.
                callDuration = -3;
                changeState(7);
                break;
            case 1061: { // 连接中断后检查是否仍在通道中
                // Posted 30 s after the SDK reported an interruption and cancelled by event 101,
                // so only a connection still lost after that delay ends the call.
                boolean isConn = TextUtils.equals(IMOApp.getInstance().getVoiceSdkManager().getCurrentChannel(), channelId);
                Log.e("VoiceCallActivity", "ACTION_CONNECTION_INTERRUPTED  inChannel = " + isConn);
                if (!isConn) {
                    changeState(6);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Needs a key first. Without one it asks for a key and stores the request id, and
     * onGetDynamicKey turns the matching reply into message 13, which calls this method again.
     * keyRetryCount is compared before incrementing, so six requests (counts 0 to 5) are made and
     * the seventh keyless attempt reports a network error; a join with a key resets the count.
     */
    private void joinChannel() {
        if (TextUtils.isEmpty(dynamicKey)) {
            if (keyRetryCount++ <= 5) {
                pendingKeyRequestId = IMOApp.getInstance().getVoiceMeetingManager().requestDynamicKey(channelId);
            } else {
                AppLog.logDebug("VoiceCallActivity", "joinChannel: getDynamicKey error");
                changeState(6);
            }
        } else {
            keyRetryCount = 0;
            IMOApp.getInstance().getVoiceSdkManager().joinChannel2(dynamicKey, channelId);
        }
    }

    /**
     * Shared by all joinChannel calls on this screen and reset only when a key is present.
     */
    private int keyRetryCount = 0;

    /**
     * Message 9 lands here after fresh user info, so redrawing the avatar also copies the new name
     * and sex from peerInfo.
     */
    private void recordCall() {
        updateAvatar();
    }

    /**
     * Maps a state code to sounds, views and the manager's call state. callState is assigned only
     * after the switch, so the branches, and anything they call, still see the previous state. A
     * code without a case changes only callState.
     */
    void changeState(int state) {
        AppLog.logDebug("VoiceCallActivity", "changeState: state=" + state + " sound isPlaying:" + SoundPoolUtil.isSoundPlaying());
        switch (state) {
            case 0:// 正在呼叫，播放回铃音
                // Case 0 plays the ringback and then falls through into case 9 for the dialing
                // layout; case 9 alone, used by readIntent, shows the same layout silently.
                SoundPoolUtil.stopSound(false);
                SoundPoolUtil.playSound(true, R.raw.call_long_do, null);
                // 继续设置呼叫界面
            case 9: {// 呼叫界面
                // The layout branches cancel the timer so a talk counter from an earlier state
                // cannot keep ticking.
                if (timer != null) {
                    timer.cancel();
                }
                rippleBackground.startRippleAnimation();
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                dialButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                dialButton.setImageResource(R.drawable.icon_end_call);
                nameText.setText(peerName);
                String callName = String.format(getString(R.string.voice_call_action_now_calling), peerName);
                actionText.animateText(1500L, callName, -1);
                IMOApp.getInstance().getVoiceMeetingManager().setCallState(1);
                break;
            }
            case 1: {// 呼叫失败
                if (timer != null) {
                    timer.cancel();
                }
                // A failure leaves the channel first, then closes the screen 2 s later while the
                // error tone plays.
                leaveChannel();
                SoundPoolUtil.stopSound(false);
                SoundPoolUtil.playSound(false, R.raw.call_error_do, null);
                scheduleFinish(2000L);
                rippleBackground.stopRippleAnimation();
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                dialButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                dialButton.setImageResource(R.drawable.icon_end_call);
                String failText = String.format(getString(R.string.voice_call_action_call_fail), peerName);
                actionText.animateText(1500L, failText, getResources().getColor(R.color.voice_call_action_error_color));
                IMOApp.getInstance().getVoiceMeetingManager().setCallState(4);
                showFloatCallEnded();
                break;
            }
            case 2:// 通话中
                // Entering the talking state restarts counting: a new CallTimer resets
                // callDuration to 0, and its first tick comes after 1 s, then every second.
                stopRing();
                SoundPoolUtil.stopSound(false);
                rippleBackground.stopRippleAnimation();
                closeButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                dialButton.setVisibility(View.VISIBLE);
                dialButton.setImageResource(R.drawable.icon_end_call);
                // Icons are refreshed from the muted flag and the engine's speaker state, since
                // both can change before the call connects.
                updateMuteButton();
                updateSpeakerButton();
                if (timer != null) {
                    timer.cancel();
                }
                CallTimer timerTask = new CallTimer();
                timer = new Timer();
                timer.schedule(timerTask, 1000L, 1000L);
                actionText.animateText(1500L, VoiceMeetingManager.formatDuration(0), -1);
                nameText.setText(peerName);
                IMOApp.getInstance().getVoiceMeetingManager().setCallState(3);

                break;
            case 3:// 通话结束（对方结束）
                // Peer ended the call: leave, close after 2 s and show the ended text; a visible
                // floating window is expanded by showFloatCallEnded.
                leaveChannel();
                scheduleFinish(2000L);
                if (timer != null) {
                    timer.cancel();
                }
                SoundPoolUtil.stopSound(false);
                SoundPoolUtil.playSound(false, R.raw.call_error_do, null);
                rippleBackground.stopRippleAnimation();
                String phoneNumber = String.format(getString(R.string.voice_call_action_call_end_by_peer), peerName);
                actionText.animateText(1500L, phoneNumber, getResources().getColor(R.color.voice_call_action_error_color));
                IMOApp.getInstance().getVoiceMeetingManager().setCallState(4);
                showFloatCallEnded();
                break;
            case 4:// 被叫等待接听
                if (timer != null) {
                    timer.cancel();
                }
                // Ringing layout: the left and right buttons show end and answer icons, and the
                // centre button is hidden and loses its click listener.
                rippleBackground.startRippleAnimation();
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                dialButton.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.GONE);
                leftButton.setImageResource(R.drawable.icon_end_call);
                rightButton.setImageResource(R.drawable.icon_answer_call);
                nameText.setText(peerName);
                actionText.setText(String.format(getString(R.string.voice_call_incoming), peerName));
                dialButton.setOnClickListener(null);
                IMOApp.getInstance().getVoiceMeetingManager().setCallState(2);
                break;
            case 5:// 通话结束,自己挂断
                // Self hang-up passes a completion listener to the error tone and also schedules
                // the 2 s finish; scheduleFinish ignores repeat requests, so the first one counts.
                leaveChannel();
                stopRing();
                if (timer != null) {
                    timer.cancel();
                }
                SoundPoolUtil.stopSound(false);
                SoundPoolUtil.playSound(false, R.raw.call_error_do, new RingtoneCompletionListener(this));
                scheduleFinish(2000L);
                rippleBackground.stopRippleAnimation();
                closeButton.setVisibility(View.GONE);
                actionText.animateText(1500L, getString(R.string.voice_call_action_call_end_by_self), getResources().getColor(R.color.voice_call_action_error_color));
                IMOApp.getInstance().getVoiceMeetingManager().setCallState(4);
                showFloatCallEnded();
                break;
            case 6:// 网络错误
                // Reached from key, join, verification, connection and network-check failures; it
                // does the same teardown from any state.
                leaveChannel();
                stopRing();
                SoundPoolUtil.stopSound(false);
                SoundPoolUtil.playSound(false, R.raw.call_error_do, null);
                actionText.animateText(1500L, getString(R.string.voice_call_action_net_error), getResources().getColor(R.color.voice_call_action_error_color));
                IMOApp.getInstance().getVoiceMeetingManager().setCallState(4);
                showFloatCallEnded();
                scheduleFinish(2000L);
                break;
            case 7:// 对方忙
                // Busy plays the call-later prompt with a completion listener; unlike the other
                // end states this branch does not call scheduleFinish.
                leaveChannel();
                if (timer != null) {
                    timer.cancel();
                }
                SoundPoolUtil.stopSound(false);
                SoundPoolUtil.playSound(false, R.raw.call_plz_call_later, new RingbackCompletionListener(this));
                rippleBackground.stopRippleAnimation();
                String phoneNumber1 = String.format(getString(R.string.voice_call_action_call_end_by_peer_busy), peerName);
                actionText.animateText(1500L, phoneNumber1, getResources().getColor(R.color.voice_call_action_error_color));
                IMOApp.getInstance().getVoiceMeetingManager().setCallState(4);
                showFloatCallEnded();
                break;
            case 8:// 对方无应答
                // No answer is reached only from message 11.
                leaveChannel();
                stopRing();
                SoundPoolUtil.stopSound(false);
                SoundPoolUtil.playSound(false, R.raw.call_error_do, null);
                String phoneNumberNotAnswer = String.format(getString(R.string.voice_call_action_call_peer_not_answer), peerName);
                actionText.animateText(1500L, phoneNumberNotAnswer, getResources().getColor(R.color.voice_call_action_error_color));
                IMOApp.getInstance().getVoiceMeetingManager().setCallState(4);
                showFloatCallEnded();
                scheduleFinish(2000L);
                break;
            default:
                break;
        }
        // Stored last, so handlers checking callState see the old state until every branch above
        // has run.
        callState = state;
    }

    /**
     * Leaves and records callDuration only while the SDK reports this channel as current, so
     * repeated calls from the end states and dispose act only while that holds. A call that never
     * joined keeps any duration written elsewhere, such as -1 from a timeout.
     */
    private void leaveChannel() {
        String curChannel = IMOApp.getInstance().getVoiceSdkManager().getCurrentChannel();
        AppLog.logDebug("VoiceCallActivity", "leaveChannel: channelID=" + channelId + ", totalTime = " + callDuration + "s curChannel:" + curChannel);
        if (TextUtils.equals(channelId, curChannel)) {
            IMOApp.getInstance().getVoiceSdkManager().leaveChannel2(channelId);
            ChatDataManager.getInstance().updateCallDuration(channelId, callDuration);
        }
    }

    /**
     * Shows the pressed speaker icon when the engine reports speakerphone on.
     */
    final void updateSpeakerButton() {
        if (IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().isSpeakerphoneEnabled()) {
            rightButton.setImageResource(R.drawable.icon_icon_speaker_press);
        } else {
            rightButton.setImageResource(R.drawable.icon_icon_speaker);
        }
    }

    final void updateMuteButton() {
        if (muted) {
            leftButton.setImageResource(R.drawable.icon_mute_mic_press);
        } else {
            leftButton.setImageResource(R.drawable.icon_mute_mic);
        }
    }

    /**
     * Acts only while the floating window is visible: it expands the window and invokes
     * answerCallback with 1 and empty text.
     */
    private void showFloatCallEnded() {
        if (floatView != null && floatView.isShown()) {
            floatView.setExpanded(true);
            IMOApp.getInstance().getVoiceMeetingManager().answerCallback.invoke(new Object[]{Integer.valueOf(1), ""});
        }
    }

    /**
     * TimerTask behind the talk-time display. Its constructor resets callDuration to 0 when
     * changeState(2) creates it; run executes on the Timer's own thread, so it only hands a
     * CallTimerRunnable to the UI thread.
     */
    class CallTimer extends TimerTask {
        final CallActivity activity = CallActivity.this;

        public CallTimer() {
            callDuration = 0;
        }

        @Override
        public void run() {
            runOnUiThread(new CallTimerRunnable(this));
        }
    }

    /**
     * Views are bound before readIntent because readIntent calls changeState and updateAvatar,
     * which use them. Invitations start here only on Wi-Fi; on other networks checkNetworkState
     * has shown a dialog whose listeners take over, and with no network the call is already in
     * state 6.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.activity_voice_dial);
        rippleBackground = (RippleBackground) findViewById(R.id.rb_content);
        centerImage = (ImageView) findViewById(R.id.iv_center);
        nameText = (TextView) findViewById(R.id.tv_dial_name);
        actionText = (FadeAnmiTextView) findViewById(R.id.tv_dial_action);
        dialButton = (ImageView) findViewById(R.id.iv_dial_btn);
        leftButton = (ImageView) findViewById(R.id.iv_btn_left);
        rightButton = (ImageView) findViewById(R.id.iv_btn_right);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        readIntent();
        checkNetworkState();
        boolean wifiConnected = NetworkUtils.isWifiConnected(mContext);
        if (wifiConnected) {
            invitePeers();
        }
        updateAvatar();

        nameText.setText(peerName);
        active = true;

        AudioHelper.disableProximitySwitch();
        // Requests fresh profile data for any non-negative uid, 0 included; the reply comes back
        // through onGetUsersInfo.
        if (peerUid >= 0) {
            IMOApp.getInstance().getUserManager().requestUserInfo(peerUid);
        }

    }

    /**
     * peerInfo, when set, overrides peerName and peerType. A non-zero uid loads a head picture
     * with peerType == 1 as its flag, while uid 0 draws an avatar from the name. The result is
     * cropped to a circle as wide as the bitmap.
     */
    private void updateAvatar() {
        if (peerInfo != null) {
            peerName = peerInfo.getName();
            peerType = peerInfo.getSex();
        }
        Bitmap avatar;
        if (peerUid != 0) {
            avatar = HeadPicLoader.getInstance().loadBitmap(peerUid, mContext, peerName, peerType == 1);
        } else {
            avatar = AvatarUtil.createNameAvatar(peerName, mContext, true);
        }
        avatar = AvatarUtil.toCircleBitmap(avatar, avatar.getWidth());
        centerImage.setImageBitmap(avatar);
    }

    /**
     * A callType of -1 means the extra is absent, and the screen finishes without any further
     * setup.
     */
    private void readIntent() {
        callerId = CorpBizManager.getCorpPhoneNum();
        callType = getIntent().getIntExtra("callType", -1);
        if (callType == -1) {
            finish();
        } else {
            multiCall = getIntent().getBooleanExtra("multiCall", false);
            if (callType == 1) { // 被呼
                channelId = getIntent().getStringExtra("channelId");
                peerUid = getIntent().getIntExtra("uid", 0);
                peerInfo = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(peerUid);
                if (peerInfo != null) {
                    peerName = peerInfo.getName();
                    peerType = peerInfo.getSex();
                }
                // Incoming: show the ringing layout, wake the screen, arm the 60 s ring timeout
                // (message 8) and fetch the channel key before answering.
                changeState(4);
                wakeUpScreen();
                getMyUIHandler().sendEmptyMessageDelayed(8, 60000L);
                IMOApp.getInstance().getVoiceMeetingManager().requestDynamicKey(channelId);
            } else if (callType == 0) { // 主呼
                // Outgoing calls get a generated channel id here; invitePeers generates another
                // one before inviting.
                channelId = IMOApp.getInstance().getVoiceMeetingManager().generateChannelId();
                if (!multiCall) {
                    boolean isImo = getIntent().getBooleanExtra("isImo", false);
                    if (isImo) {
                        peerUid = getIntent().getIntExtra("uid", 0);
                        // A uid of 0 returns early and skips changeState(9) and updateAvatar.
                        if (peerUid == 0) {
                            return;
                        }
                        peerInfo = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(peerUid);
                        if (peerInfo != null) {
                            peerType = peerInfo.getSex();
                            peerName = peerInfo.getName();
                        } else {
                            // For an unknown user the toast and finish run, and the method still
                            // goes on to changeState(9) below.
                            ToastUtil.showLongToast(mContext, "错误，用户不存在");
                            finish();
                        }
                    } else {
                        phoneNumber = getIntent().getStringExtra("phoneNumber");
                        peerName = getIntent().getStringExtra("userName");
                    }
                }
                // Dialing layout without ringback; invitePeers switches to state 0 once
                // invitations go out.
                changeState(9);
            }
            updateAvatar();
        }
    }

    /**
     * Only outgoing calls invite. For a single peer it collects a uid and a number, queues the
     * stripped number for PSTN fallback, asks the manager to verify and notify, and arms the 60 s
     * no-answer timeout; the verification result comes back in OnVeriftAndNoticeIMOUser. Every
     * outgoing call, multi-party included, gets a call record.
     */
    final void invitePeers() {
        IMOApp.getInstance().getVoiceSdkManager().getRtcEngine();
        if (callType == 0) {
            changeState(0);
            channelId = IMOApp.getInstance().getVoiceMeetingManager().generateChannelId();
            List uidList = new ArrayList<>();
            List phoneList = new ArrayList<>();

            if (!multiCall) {
                boolean isImo = getIntent().getBooleanExtra("isImo", false);
                if (isImo) {
                    String phone = "";
                    // The number comes from the profile, or else from the extended info's dept
                    // code; only a valid one is stripped into pstnPhones, while phoneList gets it
                    // as found, even when empty.
                    if (peerInfo != null) {
                        phone = peerInfo.getPhoneNumber();
                    }
                    IMOApp.getInstance().getUserManager().getUserExtInfo(peerUid);
                    if (TextUtils.isEmpty(phone)) {
                        UserProfileItem item = IMOApp.getInstance().getUserManager().getUserExtInfo(peerUid);
                        if (item != null) {
                            phone = item.getDeptCode();
                        }
                    }
                    if (!TextUtils.isEmpty(phone) && VoiceSdkManager.isValidPhoneNumber(phone)) {
                        pstnPhones.add(VoiceSdkManager.stripCountryCode(phone));
                    }
                    uidList.add(Integer.valueOf(peerUid));
                    phoneList.add(phone);
                } else {
                    // Phone-only peer: the key is requested up front, and uid 0 is sent for the
                    // peer.
                    IMOApp.getInstance().getVoiceMeetingManager().requestDynamicKey(channelId);
                    uidList.add(Integer.valueOf(0));
                    phoneList.add(phoneNumber);
                    // phoneList keeps the original form; the stripped number goes into pstnPhones
                    // and later into the saved record.
                    phoneNumber = VoiceSdkManager.stripCountryCode(phoneNumber);
                    pstnPhones.add(phoneNumber);
                }
                IMOApp.getInstance().getVoiceMeetingManager().verifyAndNotifyUsers(channelId, uidList, phoneList);
                getMyUIHandler().sendEmptyMessageDelayed(11, 60000L);
            }
            saveCallRecord();
        }
    }

    /**
     * Start time is stored in whole seconds (12345 ms becomes 12), and the record starts in state
     * 0.
     */
    private void saveCallRecord() {
        VoiceInfo record = new VoiceInfo(NetworkConstants.myCid, channelId, System.currentTimeMillis() / 1000L, peerUid, phoneNumber);
        record.setState(0);
        ChatDataManager.getInstance().saveVoiceInfo(record);
    }

    /**
     * Disables the keyguard and keeps the lock so dispose can re-enable it. If the screen is off,
     * a wake lock with ACQUIRE_CAUSES_WAKEUP is acquired and released at once to turn the screen
     * on. The ring starts 500 ms later through message 7.
     */
    private void wakeUpScreen() {
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("");
        lock.disableKeyguard();
        keyguardLock = lock;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl.acquire();
            wl.release();
        }
        getMyUIHandler().sendEmptyMessageDelayed(7, 500L);
    }

    /**
     * Every reply stores the key and its arrival time, whatever its request id; the id then picks
     * the follow-up. A renewal id posts message 1, the joinChannel id posts 13 to join, and a
     * warning id clears the throttle and renews. Replies to other requests, such as those in
     * readIntent and invitePeers, only store the key for the next join.
     */
    public void onGetDynamicKey(Integer code, Integer requestId, final String key, String channeID) {
        dynamicKey = key;
        lastKeyTime = System.currentTimeMillis();

        if (requestId.intValue() == lastKeyRequestId) { //  需要刷新Key
            getMyUIHandler().sendEmptyMessage(1);
        } else if (requestId.intValue() == pendingKeyRequestId) { // 加入等待中的通道
            getMyUIHandler().sendEmptyMessage(13);
        } else if (warningKeyRequestId == requestId.intValue()) {
            lastWarningTime = 0L;
            getMyUIHandler().sendEmptyMessage(1);
        }
    }

    /**
     * A non-zero result ends the call as a network error through message 16. Otherwise message 4
     * invites the returned numbers over PSTN, and message 5 is armed expiredTime seconds later (30
     * becomes 30000 ms) to move still-unconfirmed peers to PSTN.
     */
    public void OnVeriftAndNoticeIMOUser(Integer result, Integer sessionId, ArrayList phoneNum, Integer expiredTime) {
        AppLog.logDebug("VoiceCallActivity", "onCheckIsImo phones=" + phoneNum + ",expiredtime=" + expiredTime);
        if (result.intValue() != 0) {
            getMyUIHandler().sendEmptyMessage(16);
        } else {
            pendingPhones.addAll(phoneNum);
            getMyUIHandler().obtainMessage(4).sendToTarget();
            long timeOut = expiredTime.intValue() * 1000;
            getMyUIHandler().sendEmptyMessageDelayed(5, timeOut); // 到达失效时间，走PSTN
        }
    }

    /**
     * Handles SDK events. Apart from key requests it only posts or cancels UI messages, so the
     * state changes happen in MyHandleMsg in queue order. Events 107 to 111 first cancel the
     * pending PSTN move (message 5), so no move follows any of them.
     */
    public void OnVoiceCallBack(Integer event, VoiceMember member) {
        switch (event) {
            case 101: // 加入通道成功
                getMyUIHandler().removeMessages(1061);
                break;
            case 102: { // 出错
                int status = member.getStatus();
                // Status 109 requests a key for renewal, status 17 retries the join through
                // message 14 after 10 ms, and any other status only shows a toast.
                if (status == 109) {
                    lastKeyRequestId = IMOApp.getInstance().getVoiceMeetingManager().requestDynamicKey(channelId);
                    break;
                }
                if (status == 17) {
                    getMyUIHandler().sendEmptyMessageDelayed(14, 10L);
                    break;
                }
                runOnUiThread(new ErrorToastRunnable(this, status));
                break;
            }
            case 103: // 用户加入
                // Only the peer's own join cancels the answer timeout (10) and a pending offline
                // check (104).
                if (member.getUid() == peerUid) {
                    getMyUIHandler().removeMessages(10);
                    getMyUIHandler().removeMessages(104);
                    getMyUIHandler().sendEmptyMessage(15);
                }
                break;
            case 104: { // 用户离线
                AppLog.logDebug("VoiceCallActivity", "OnVoiceCallBack: ACTION_USER_OFFLINE uid = " + member.getUid());
                // The offline report is held back so that event 103 from a quick rejoin can cancel
                // it.
                Message message = getMyUIHandler().obtainMessage(104, member);
                getMyUIHandler().sendMessageDelayed(message, 30000L); // 延迟30秒
                break;
            }
            case 106:
                // Requests a new key only when the current one is older than 60 s.
                if (needRenewKey()) {
                    lastKeyRequestId = IMOApp.getInstance().getVoiceMeetingManager().requestDynamicKey(channelId);
                }
                break;
            case 107:
                getMyUIHandler().removeMessages(5);
                // Compares channelId with the member's phone field; on a match the member's name
                // becomes a uidByPhone key with its uid, and message 12 joins.
                if (TextUtils.equals(channelId, member.getPhone())) {
                    uidByPhone.put(member.getName(), member.getUid());
                    getMyUIHandler().sendEmptyMessage(12);
                }
                break;
            case 108:
                getMyUIHandler().removeMessages(5);
                getMyUIHandler().obtainMessage(108).sendToTarget();
                break;
            case 109:
                getMyUIHandler().removeMessages(5);
                getMyUIHandler().obtainMessage(109).sendToTarget();
                break;
            case 110:
                getMyUIHandler().removeMessages(5);
                getMyUIHandler().obtainMessage(110, member).sendToTarget();
                break;
            case 111:
                getMyUIHandler().removeMessages(5);
                getMyUIHandler().obtainMessage(111).sendToTarget();
                break;
            case 1061: { // 连接中断
                if (needRenewKey()) {
                    lastKeyRequestId = IMOApp.getInstance().getVoiceMeetingManager().requestDynamicKey(channelId);
                }
                // The channel check runs 30 s later unless event 101 arrives first and removes it.
                getMyUIHandler().sendEmptyMessageDelayed(1061, 30000L);
                break;
            }
            case 1062: { // 警告
                // Only warning status 107 counts, at most once per 5 s: warnings at 0 s and 3 s
                // give one key request, at 0 s and 6 s two, unless the reply to the first has
                // already reset lastWarningTime to 0.
                if (107 == member.getStatus() && System.currentTimeMillis() - lastWarningTime > 5000L) {
                    AppLog.logError("VoiceCallActivity", "onWarning:107");
                    lastWarningTime = System.currentTimeMillis();
                    warningKeyRequestId = IMOApp.getInstance().getVoiceMeetingManager().requestDynamicKey(channelId);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * True when more than 60000 ms have passed since the last key arrived; for example 45000 ms
     * gives false and 61000 ms gives true.
     */
    private boolean needRenewKey() {
        long now = System.currentTimeMillis();
        long useTime = now - lastKeyTime;
        boolean need = useTime > 60000L;
        AppLog.logDebug("VoiceCallActivity", "last get Key time:" + useTime + " need renew:" + need);
        return need;
    }

    /**
     * Drops actions older than their expiry, in server seconds: sent at 960 with expiry 30 and
     * server time 1000 gives 40 > 30, so it is ignored. Fresh actions for this channel become
     * messages 108 (answer), 109 (refuse), 111 (hang up) or 112 (busy).
     */
    public void onGetVoiceAction(Integer type, String channelId, Integer fromuid, String phone, Long time, Integer expiredtime, Boolean isImo) {
        long serTime = AppUtils.getServerTimeSeconds();
        long diffTime = serTime - time;
        AppLog.logDebug("VoiceCallActivity", "onGetVoiceAction: type=" + type + ",channelId=" + channelId + ",fromUid=" + fromuid + ",fromPhone=" + phone + "\ntime=" + time + ",expiredtime=" + expiredtime + ",serTime=" + serTime + ",elapsed=" + diffTime);
        if (diffTime > expiredtime) {
            return;
        }
        switch (type) {
            case 1: // 接听
                if (TextUtils.equals(channelId, this.channelId)) {
                    getMyUIHandler().obtainMessage(108).sendToTarget();
                }
                break;
            case 2: // 拒绝
                if (TextUtils.equals(channelId, this.channelId)) {
                    getMyUIHandler().obtainMessage(109).sendToTarget();
                }
                break;
            case 3: // 挂断
                if (TextUtils.equals(channelId, this.channelId)) {
                    getMyUIHandler().obtainMessage(111).sendToTarget();
                }
                break;

            case 4: // 忙
                if (TextUtils.equals(channelId, this.channelId)) {
                    getMyUIHandler().obtainMessage(112).sendToTarget();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same expiry check as onGetVoiceAction. A receipt from the current peer, on any
     * channel, cancels the PSTN move, and that check runs before peerUid is replaced below. A
     * receipt on this channel puts the sender's stripped number in receivedPhones, adopts the
     * sender as peerUid and requests extended info for OnUserExtInfoGot.
     */
    public void onGetVoiceReceive(String channelId, Integer fromUid, String phone, Long time, Integer expiredtime, Boolean isImo) {
        long serTime = AppUtils.getServerTimeSeconds();
        long diffTime = serTime - time;
        AppLog.logDebug("VoiceCallActivity", "onGetVoiceReceive: channelId=" + channelId + ",fromUid=" + fromUid + ",fromPhone=" + phone + ",time=" + time + " ,expiredtime=" + expiredtime + ",diffTime=" + diffTime);
        if (diffTime > expiredtime) {
            return;
        }
        if (fromUid.intValue() == peerUid) {
            getMyUIHandler().removeMessages(5);// 不迁移线路
        }
        if (TextUtils.equals(channelId, this.channelId)) {
            phone = VoiceSdkManager.stripCountryCode(phone);
            receivedPhones.add(phone);//已与服务器确定对方已接到通知，后续不走PSTN
            peerUid = fromUid;
            IMOApp.getInstance().getUserManager().getUserExtInfo(peerUid);
        }
    }

    /**
     * Another phone call ringing posts MuteAudioRunnable to the UI handler; onPhoneCallIdle posts
     * UnmuteAudioRunnable the same way.
     */
    public void onPhoneCallRing(String sPhoneNumer) {
        AppLog.logDebug("VoiceCallActivity", "onPhoneCallRing() params: sPhoneNumer = [" + sPhoneNumer + "]");
        getMyUIHandler().post(new MuteAudioRunnable(this));
    }

    public void onPhoneCallIdle(String sPhoneNumer) {
        AppLog.logDebug("VoiceCallActivity", "onPhoneCallIdle");
        getMyUIHandler().post(new UnmuteAudioRunnable(this));
    }

    /**
     * Bound to the proximity receiver's distanceEvent; when isFar is true and the proximity lock
     * is not held, the lock is acquired, and onStop releases a held lock.
     */
    public void onDistance(Boolean isFar) {
        if (isFar) {
            if (!proximityLock.isHeld()) {
                proximityLock.acquire();
            }
        } else {
            if (!proximityLock.isHeld()) {
                proximityLock.setReferenceCounted(false);
                proximityLock.release();
            }
        }
    }

    /**
     * Uses only the first item, and only when its getLevel value equals peerUid; its dept code,
     * stripped, is added to pstnPhones so that number can still receive the PSTN fallback.
     */
    public void OnUserExtInfoGot(final UserProfileItem[] items, Integer sessionId, Integer result) {
        if (items.length > 0 && items[0] != null) {
            if (items[0].getLevel() == peerUid) {
                String phone = items[0].getDeptCode();
                if (!TextUtils.isEmpty(phone)) {
                    phone = VoiceSdkManager.stripCountryCode(phone);
                    if (!pstnPhones.contains(phone)) {
                        pstnPhones.add(phone);
                    }
                }
            }
        }
    }

    /**
     * Ignores empty or failed replies; an entry whose cid equals peerUid replaces the cached
     * profile and posts message 9, so the avatar is redrawn on the UI thread.
     */
    public void onGetUsersInfo(final UserBaseInfo[] infos, Integer result, Integer sessionId) {
        if (infos == null || infos.length == 0 || result.intValue() != 0) {
            return;
        }
        for (UserBaseInfo userInfo : infos) {
            if (userInfo.getCid() == peerUid) {
                peerInfo = userInfo;
                peerName = userInfo.getName();
                peerType = userInfo.getSex();
                getMyUIHandler().sendEmptyMessage(9);
            }
        }
    }

    /**
     * The proximity lock is created once here and reused for the whole life of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        proximityLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CallPower");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLog.logDebug("VoiceCallActivity", "=============onTrimMemory() params: level = [" + level + "]==============");
    }

    @Override
    protected void onResume() {
        // Records the activity shown before this one, skipping call screens, as the target for
        // moveToBackground.
        Activity currentActivity = IMOApp.getInstance().getCurrentActivity();
        if (!(currentActivity instanceof CallActivity)) {
            previousActivity = currentActivity;
        }
        super.onResume();
        // Returning to the full screen removes the floating window and invokes answerCallback with
        // -1.
        if (floatView != null && floatView.isShown()) {
            IMOApp.getInstance().getVoiceMeetingManager().answerCallback.invoke(new Object[]{Integer.valueOf(-1), ""});
            windowManager.removeViewImmediate(floatView);
        }
        // Lets the call screen show over the lock screen, turn the display on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        ProximityReceiver.getInstance().startListening();
        if (rippleWasRunning) {
            rippleBackground.startRippleAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remembers whether the ripple was running before stopping it, so onResume restarts only
        // an animation that was active.
        rippleWasRunning = rippleBackground.isRippleAnimationRunning();
        if (rippleWasRunning) {
            rippleBackground.stopRippleAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Proximity handling stops with the screen, and a held proximity lock is released so it no
        // longer controls the display.
        ProximityReceiver.getInstance().stopListening();
        if (proximityLock.isHeld()) {
            proximityLock.release();
        }
        // Leaving while dialing or talking shows the floating window as the way back to the call.
        if (callState == 0 || callState == 2) {
            showFloatWindow();
        }
    }

    /**
     * Type 11 shows the new-call prompt fragment with the bundled arguments; type 12 posts message
     * 6 with the new channel in obj and the caller's uid in arg1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type = intent.getIntExtra("type", 0);
        AppLog.logDebug("VoiceCallActivity", "onNewIntent:   type=" + type);
        int uid = intent.getIntExtra("uid", 0);
        String channelId = intent.getStringExtra("channelId");
        if (type == 11) { // 通话中有新来电
            NewInCallFragment fragment = new NewInCallFragment();
            fragment.setArguments(intent.getBundleExtra("bundle"));
            fragment.show(getFragmentManager(), "newincall");
        } else if (type == 12) { // 接听新来电
            Message msg = getMyUIHandler().obtainMessage(6, channelId);
            msg.arg1 = uid;
            msg.sendToTarget();
        }
    }

    /**
     * No network ends the call as a network error at once; a non-Wi-Fi network on any call that is
     * not incoming shows a confirmation dialog whose two listeners decide whether invitations go
     * out.
     */
    private void checkNetworkState() {
        if (!ConnectionChangeReceiver.isNetworkAvailable(mContext)) {
            changeState(6);
        } else if (!NetworkUtils.isWifiConnected(mContext) && callType != 1) {
            wifiHintDialog = new ConfirmCancelDialog(this);
            wifiHintDialog.setMessage(getString(R.string.voice_meeting_wifi_network_hint));
            wifiHintDialog.setCancelClickListener(new RejectClickListener(this));
            wifiHintDialog.setSureClickListener(new CancelClickListener(this));
            wifiHintDialog.show();
        }
    }

    /**
     * Back while dialing or talking minimises to the floating window. While ringing it rejects the
     * call (action 3, ring stopped, state 5) before the normal back handling. In other states it
     * asks for an immediate finish, which is ignored if one is already pending.
     */
    @Override
    public void onBackPressed() {
        if (callState == 0
                || callState == 2) {
            checkFloatPermission(true);
        } else if (callState == 4) {
            IMOApp.getInstance().getVoiceMeetingManager().answerRemoteCall(3, peerUid, channelId);
            stopRing();
            changeState(5);
            super.onBackPressed();
        } else {
            scheduleFinish(0L);
        }
    }

    final void stopRing() {
        AppLog.logDebug("VoiceCallActivity", "stopRing");
        SoundPoolUtil.stopInCallRing(false);
    }

    /**
     * Without overlay permission a dialog offers to open the settings or to end, and its cancel
     * listener receives isFinish; with permission and isFinish the screen moves to the background.
     * showFloatWindow is called in both cases.
     */
    void checkFloatPermission(boolean isFinish) {
        boolean ret = VoiceMeetingManager.hasOverlayPermission(mContext);
        AppLog.logDebug("VoiceCallActivity", "minizedActivity AppOps=" + ret);
        if (!ret) {
            ConfirmTitleDialog dialog = new ConfirmTitleDialog(mContext);
            dialog.setTitle(getString(R.string.voice_get_float_wm_permission));
            dialog.setCancelText(getString(R.string.cancel));
            dialog.setSureText(getString(R.string.voice_goto_setting));
            dialog.setMessage(getString(R.string.voice_float_wm_permission_desc));
            dialog.setCancelClickListener(new OptionalEndClickListener(this, dialog, isFinish));
            dialog.setSureClickListener(new PermissionSettingsClickListener(this, dialog));
            dialog.show();
        } else if (isFinish) {
            moveToBackground();
        }
        showFloatWindow();
    }

    /**
     * Makes previousActivity current again in the app, then returns to the last activity with a
     * slow fade.
     */
    final void moveToBackground() {
        IMOApp.getInstance().setCurrentActivity(previousActivity);
        IMOApp.getInstance().goLastActivity(mContext);
        overridePendingTransition(R.anim.fade_in_slow, R.anim.fade_out_slow);
    }

    /**
     * Creates the floating view once and reuses it: a 60 dp square at the view's own saved
     * position. It is added only when it is not already shown, right after answerCallback receives
     * 0 and the in-call tip text.
     */
    private void showFloatWindow() {
        if (floatView == null) {
            floatView = new FloatVoiceView(mContext);
            floatView.setOnClickListener(new CallActivityLauncher(this));
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = AppUtils.dpToPxGlobal(60);
            layoutParams.height = AppUtils.dpToPxGlobal(60);

            layoutParams.x = floatView.getPositionX();
            layoutParams.y = floatView.getPositionY();
            // 系统提示型窗口，一般都在应用程序窗口之上
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so keys and touches outside the small square
            // reach the windows underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            floatView.setLayoutParams(layoutParams);
            floatView.setWindowManager(windowManager);
        }
        if (!floatView.isShown()) {
            IMOApp.getInstance().getVoiceMeetingManager().answerCallback.invoke(new Object[]{Integer.valueOf(0), getString(R.string.voice_now_calling_tip)});
            windowManager.addView(floatView, layoutParams);
        }
    }

    /**
     * Callbacks are bound by method name string, so renaming any of these handlers breaks delivery
     * without a compile error. Each binding here has a matching unbind in unBindEvents.
     */
    @Override
    protected void bindEvents() {
        super.bindEvents();
        IMOApp.getInstance().getVoiceMeetingManager().verifyCallback.bind(this, "OnVeriftAndNoticeIMOUser");
        IMOApp.getInstance().getVoiceMeetingManager().dynamicKeyCallback.bind(this, "onGetDynamicKey");
        IMOApp.getInstance().getVoiceSdkManager().eventDispatcher.bind(this, "OnVoiceCallBack");
        IMOApp.getInstance().getMsgMultiFuncManager().voiceActionEvent.bind(this, "onGetVoiceAction");
        IMOApp.getInstance().getMsgMultiFuncManager().voiceReceiveEvent.bind(this, "onGetVoiceReceive");
        CallbackRegistry.getInstance().phoneCallRingEvent.bind(this, "onPhoneCallRing");
        CallbackRegistry.getInstance().phoneCallIdleEvent.bind(this, "onPhoneCallIdle");
        IMOApp.getInstance().getUserManager().userBaseInfoCallback.bind(this, "onGetUsersInfo");
        IMOApp.getInstance().getUserManager().userExtInfoCallback.bind(this, "OnUserExtInfoGot");
        ProximityReceiver.getInstance().distanceEvent.bind(this, "onDistance");
    }

    /**
     * Mirrors bindEvents one for one; a handler added there needs its unbind here.
     */
    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getVoiceMeetingManager().verifyCallback.unbind(this);
        IMOApp.getInstance().getVoiceMeetingManager().dynamicKeyCallback.unbind(this);
        IMOApp.getInstance().getVoiceSdkManager().eventDispatcher.unbind(this);
        IMOApp.getInstance().getMsgMultiFuncManager().voiceActionEvent.unbind(this);
        IMOApp.getInstance().getMsgMultiFuncManager().voiceReceiveEvent.unbind(this);
        CallbackRegistry.getInstance().phoneCallRingEvent.unbind(this);
        CallbackRegistry.getInstance().phoneCallIdleEvent.unbind(this);
        IMOApp.getInstance().getUserManager().userBaseInfoCallback.unbind(this);
        IMOApp.getInstance().getUserManager().userExtInfoCallback.unbind(this);
        ProximityReceiver.getInstance().distanceEvent.unbind(this);
    }

    /**
     * Tears down everything the call set up. Outgoing calls end one PSTN call per uidByPhone
     * entry, with uid 0 for numbers never matched to a user. All handler messages and callbacks
     * are removed and finishTask is cleared, so no delayed timeout or finish runs afterwards. The
     * engine is released last, after leaveChannel and logout2 have used it.
     */
    @Override
    protected void dispose() {
        super.dispose();
        if (callType == 0 && uidByPhone != null) {
            Iterator iter = uidByPhone.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Integer val = (Integer) entry.getValue();
                IMOApp.getInstance().getVoiceSdkManager().endPstnCall(channelId, key, val.intValue());
            }
        }
        active = false;
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        AudioHelper.disableProximitySwitch();
        // Sends action 3 to the peer, then leaves the channel and records callDuration if still
        // joined.
        IMOApp.getInstance().getVoiceMeetingManager().answerRemoteCall(3, peerUid, channelId);
        leaveChannel();
        IMOApp.getInstance().getVoiceSdkManager().logout2();
        getMyUIHandler().removeCallbacksAndMessages(null);
        finishTask = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        IMOApp.getInstance().getVoiceMeetingManager().setCallState(0);
        IMOApp.getInstance().getVoiceMeetingManager().resetActiveCalls();
        SoundPoolUtil.stopInCallRing(true);
        SoundPoolUtil.stopSound(true);
        if (floatView != null) {
            if (floatView.isShown()) {
                windowManager.removeViewImmediate(floatView);
            }
            floatView = null;
        }
        if (previousActivity != null && previousActivity instanceof CallActivity) {
            IMOApp.getInstance().setCurrentActivity(previousActivity);
        }
        IMOApp.getInstance().getVoiceMeetingManager().answerCallback.invoke(new Object[]{Integer.valueOf(-1), ""});
        if (wifiHintDialog != null) {
            if (wifiHintDialog.isShowing()) {
                wifiHintDialog.cancel();
            }
            wifiHintDialog = null;
        }
        IMOApp.getInstance().getVoiceSdkManager().releaseEngine();
    }

    /**
     * The same four listeners stay attached in every state while changeState swaps the icons; in
     * state 4 the left and right buttons show end and answer, and the centre button's listener is
     * removed.
     */
    @Override
    protected void registerEvents() {
        leftButton.setOnClickListener(new MuteClickListener(this));
        rightButton.setOnClickListener(new SpeakerClickListener(this));
        dialButton.setOnClickListener(new HangupClickListener(this));
        closeButton.setOnClickListener(new ShowPanelClickListener(this));
    }

    /**
     * While ringing, either volume key silences the ring and is consumed. In any other state the
     * volume keys adjust the volume through SoundPoolUtil and are consumed, and all other keys
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (callState == 4) { // 来电振铃时按音量键静音
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                stopRing();
                return true; // Disable default behavior
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                SoundPoolUtil.adjustVolume(AudioManager.ADJUST_RAISE);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                SoundPoolUtil.adjustVolume(AudioManager.ADJUST_LOWER);
                return true; // Disable default behavior
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts one FinishRunnable with the given delay; later calls are ignored while finishTask is
     * set, so the first delay wins. For example, a 2000 ms finish followed by a 0 ms request still
     * finishes after 2 s.
     */
    void scheduleFinish(long time) {
        if (finishTask == null) {
            finishTask = new FinishRunnable();
            getMyUIHandler().postDelayed(finishTask, time);
        }
    }

    private FinishRunnable finishTask;

    /**
     * Returns to the previous activity unless it is a call screen, then finishes this one.
     */
    class FinishRunnable implements Runnable {
        @Override
        public void run() {
            if (!(previousActivity instanceof CallActivity)) {
                moveToBackground();
            }
            finish();
        }
    }
}
