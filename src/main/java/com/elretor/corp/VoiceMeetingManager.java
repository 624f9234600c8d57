/*
 * Coordinates voice-meeting calls by receiving invites and answers through delegates on the app's
 * message manager. For each invite it decides whether to show a call screen, reject it or mark it
 * expired. It also starts the HTTP request tasks whose replies come back through its public
 * CommonDelegate fields. Push-flagged invites and actions wait in pendingInvites and
 * pendingActions until onAppOffLineNoticesResult runs. callState and activeCalls decide how a new
 * invite is handled, and callHistoryRequestId limits history lookups to one at a time.
 */
package com.elretor.corp;

import com.elretor.network.conn.NetworkConstants;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.voicemeeting.CallActivity;
import com.elretor.module.voicemeeting.NewInCallActivity;
import com.elretor.module.voicemeeting.VoiceInfo;
import com.elretor.task.CommonDelegate;
import com.elretor.task.IdGenerator;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.Md5Util;
import com.elretor.util.SoundPoolUtil;
import com.cyvabex.cloud.juscall.FloatWindowService;
import com.cyvabex.cloud.juscall.MtcCallDelegate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VoiceMeetingManager {
    /**
     * Set from outside through setCallState. processIncomingInvite branches on 0, 3, and 1 or 2,
     * and takes no screen or reject step for other values.
     */
    private int callState;
    /** Last time checked calling record from server, millis */
    private long lastCheckTime;
    /**
     * decrementActiveCalls clamps it at 0. processIncomingInvite adds one for each call screen it
     * opens and allows a second screen only in state 3.
     */
    private int activeCalls;
    /**
     * Keyed by channel id and filled only by push invites; onAppOffLineNoticesResult and
     * stopIncomingCall empty it.
     */
    private HashMap pendingInvites;
    /**
     * Maps channel id to the result of each push action; read and cleared in
     * onAppOffLineNoticesResult.
     */
    private HashMap pendingActions;
    /**
     * -1 means no history request is in flight; otherwise it holds the id from requestCallHistory
     * until onGetCallHistory clears it.
     */
    private int callHistoryRequestId;
    /**
     * 向服务器请求动态密钥回调,回调参数(result, reqId, dynamicKey, channelId)
     */
    public CommonDelegate dynamicKeyCallback = new CommonDelegate(Integer.class, Integer.class, String.class, String.class);
    /**
     * Takes (result, reqId). CallHistoryRequest invokes it, and this class registers
     * onGetCallHistory on it.
     */
    public CommonDelegate callHistoryCallback = new CommonDelegate(Integer.class, Integer.class);
    /**
     * 验证用户回调,回调参数(result, reqId, phoneList, expiredTime)
     */
    public CommonDelegate verifyCallback = new CommonDelegate(Integer.class, Integer.class, ArrayList.class, Integer.class);
    /**
     * 收到来电邀请回调,回调参数(uid, channelId) uid - 通话对方uid
     */
    public CommonDelegate noticeCallback = new CommonDelegate(Integer.class, String.class);
    public CommonDelegate answerCallback = new CommonDelegate(Integer.class, String.class);

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public VoiceMeetingManager() {
        callState = 0;
        pendingInvites = new HashMap();
        pendingActions = new HashMap();
        callHistoryRequestId = -1;
        registerCallbacks();
    }

    @SuppressWarnings("unchecked")
    private void registerCallbacks() {
        // Handlers are registered by method-name string, so renaming onGetVoiceInvite,
        // onGetVoiceAction, onAppOffLineNoticesResult or onGetCallHistory without updating these
        // strings stops delivery.
        IMOApp.getInstance().getMsgMultiFuncManager().voiceInviteDelegate.register(this, "onGetVoiceInvite");
        IMOApp.getInstance().getMsgMultiFuncManager().voiceActionDelegate.register(this, "onGetVoiceAction");
        IMOApp.getInstance().getMsgMultiFuncManager().offlineNoticesDelegate.register(this, "onAppOffLineNoticesResult");
        callHistoryCallback.register(this, "onGetCallHistory");
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int state) {
        callState = state;
    }

    /**
     * 生成会话ID
     */
    public String generateChannelId() {
        // Hex MD5 of the server time in millis followed by the uid. Two calls by the same user in
        // the same millisecond yield the same id.
        return Md5Util.md5Hex("" + AppUtils.getServerTimeMillis() + com.elretor.network.conn.NetworkConstants.uid);
    }

    public int getActiveCalls() {
        return activeCalls;
    }

    public void incrementActiveCalls() {
        activeCalls++;
    }

    public void decrementActiveCalls() {
        activeCalls--;
        // A decrement at 0 leaves 0 rather than -1.
        activeCalls = activeCalls <= 0 ? 0 : activeCalls;
    }

    public void resetActiveCalls() {
        activeCalls = 0;
    }

    /**
     * Requests the call status of stored calls from the server, at most once a minute.
     */
    public void requestCallHistoryIfDue() {
        long curTime = System.currentTimeMillis();
        long lastCheckTime = getLastCheckTime();
        if (curTime - lastCheckTime > 60000) {
            // The timestamp is taken before the list is checked, so a run with no pending channels
            // still starts a new 60-second wait.
            this.lastCheckTime = System.currentTimeMillis();
        } else {
            return;
        }

        ArrayList arraylist = ChatDataManager.getInstance().getPendingCallChannelIds();
        // A negative id means no lookup is outstanding. requestCallHistory returns a fresh counter
        // value for a non-null list.
        if (callHistoryRequestId < 0 && arraylist != null && arraylist.size() > 0) {
            callHistoryRequestId = requestCallHistory(arraylist);
        }
    }

    public void onGetCallHistory(Integer errCode, Integer rerId) {
        // Only the reply carrying the outstanding id clears the guard.
        if (rerId == callHistoryRequestId) {
            callHistoryRequestId = -1;
        }
    }

    /**
     * Results are from server, maps history channel id and related call status.
     */
    public void applyCallStatusMap(HashMap map) {
        if (map != null) {
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                Integer status = (Integer) entry.getValue();
                Integer integer;
                // Maps server status to the stored call result: 1 and 2 stay, 0 becomes -1, -1
                // becomes -4, and anything else is stored unchanged. For example, {"ab":0} stores
                // -1 for channel "ab". A null value throws on unboxing in the switch.
                switch (status) {
                    case 1:
                        integer = Integer.valueOf(1);
                        break;

                    case 2:
                        integer = Integer.valueOf(2);
                        break;

                    case 0:
                        integer = Integer.valueOf(-1);
                        break;

                    case -1:
                        integer = Integer.valueOf(-4);
                        break;

                    default:
                        integer = status;
                        break;
                }
                String s = (String) entry.getKey();
                ChatDataManager.getInstance().updateCallResult(s, integer);
            }

        }
    }

    public void onAppOffLineNoticesResult(Integer errCode, Integer repId) {
        // Nothing runs while no invites are pending, so pending actions are then kept for a later
        // call.
        if (!pendingInvites.entrySet().isEmpty()) {
            AppLog.logError("VoiceMeetingManager", "onAppOffLineNoticesResult: " + pendingInvites + "  \n" + pendingInvites);
            for (Iterator iterator = pendingActions.keySet().iterator(); iterator.hasNext();) {
                String channelId = (String) iterator.next();
                // A pending action of 3 drops that channel's invite and stores -4 as its call
                // result, so the invite is not processed below.
                if (((Integer) pendingActions.get(channelId)).intValue() == 3) {
                    VoiceInfo vc = (VoiceInfo) pendingInvites.remove(channelId);
                    if (vc != null) {
                        ChatDataManager.getInstance().updateCallResult(vc.getChannelId(), -4);
                    }
                }
            }

            // The loop's update clause processes each remaining invite, and the body is empty.
            // Both maps are cleared afterwards, so each queued invite is handled once here.
            for (Iterator iterator1 = pendingInvites.entrySet().iterator(); iterator1.hasNext(); processIncomingInvite((VoiceInfo) ((java.util.Map.Entry) iterator1.next()).getValue())) {
            }
            pendingActions.clear();
            pendingInvites.clear();
        }
    }

    /**
     * 收到action(action - 应答结果)
     */
    public void onGetVoiceAction(Integer result, String channelId, Integer repId, String uid, Long createUid, Integer tag, Boolean push) {
        // Only push actions are kept; a non-push action is ignored here.
        if (push.booleanValue()) {
            pendingActions.put(channelId, result);
        }
    }

    /**
     * 收到邀请通知
     */
    public void onGetVoiceInvite(VoiceInfo voiceInfo, Boolean push) {
        // Every invite is stored as type 1. With one uid or none, the creator becomes the remote
        // party.
        voiceInfo.setType(1);
        if (voiceInfo.getUids().length <= 1) {
            voiceInfo.setRemoteUid(voiceInfo.getCreateUid());
        }
        ChatDataManager.getInstance().saveVoiceInfo(voiceInfo);
        // Push invites wait for the offline-notices result, and others are handled at once.
        if (push.booleanValue()) {
            pendingInvites.put(voiceInfo.getChannelId(), voiceInfo);
        } else {
            processIncomingInvite(voiceInfo);
        }
    }

    private void processIncomingInvite(VoiceInfo voiceInfo) {
        // User info for the creator and each listed uid is loaded before any screen opens.
        IMOApp.getInstance().getUserManager().loadUserInfo(voiceInfo.getCreateUid());

        for (int i : voiceInfo.getUids()) {
            IMOApp.getInstance().getUserManager().loadUserInfo(i);
        }

        // A notice is created for every invite, even one that is then found expired or rejected.
        createNotice(voiceInfo.getCreateUid(), voiceInfo.getChannelId());
        long serTime = AppUtils.getServerTimeSeconds();
        int expiredTime = voiceInfo.getExpiredTime();
        long timeDiff = serTime - voiceInfo.getTime();
        AppLog.logError("VoiceMeetingManager", "onGetVoiceInvite [info=" + voiceInfo + " ,[curCallNumber=" + activeCalls + "serTime=" + serTime + "]+diffTime=" + timeDiff);
        // Times are in seconds. For example, server time 1000, invite time 900 and expiredTime 60
        // give a diff of 100, so the call is marked -1 and no screen opens.
        if (timeDiff > expiredTime) {
            ChatDataManager.getInstance().updateCallResult(voiceInfo.getChannelId(), -1);
        } else if (getCallState() == 0) {
            // In state 0, with no call window shown and no call in progress, CallActivity opens as
            // callType 1 and noticeCallback fires. Otherwise the invite is answered with 4 and
            // stored as -3.
            if (!FloatWindowService.sIsShow && !com.cyvabex.cloud.juscall.MtcCallDelegate.isCalling()) {
                Intent intent = new Intent(IMOApp.getInstance().getCurrentActivity(), CallActivity.class);
                intent.putExtra("uid", voiceInfo.getCreateUid());
                intent.putExtra("channelId", voiceInfo.getChannelId());
                intent.putExtra("uids", voiceInfo.getUids());
                intent.putExtra("callType", 1);
                IMOApp.getInstance().getCurrentActivity().startActivity(intent);
                incrementActiveCalls();
                noticeCallback.invoke(voiceInfo.getCreateUid(), voiceInfo.getChannelId());
            } else {
                answerRemoteCall(4, voiceInfo.getCreateUid(), voiceInfo.getChannelId());
                ChatDataManager.getInstance().updateCallResult(voiceInfo.getChannelId(), -3);
            }
        } else if (getCallState() == 3) {
            // State 3 accepts another invite only while fewer than two calls are counted. For
            // example, activeCalls 1 vibrates and opens the in-call screen, while activeCalls 2
            // rejects with 4.
            if (activeCalls < 2) {
                SoundPoolUtil.vibrate(1200L);
                incrementActiveCalls();
                openInCallScreen(voiceInfo);
            } else {
                answerRemoteCall(4, voiceInfo.getCreateUid(), voiceInfo.getChannelId());
                ChatDataManager.getInstance().updateCallResult(voiceInfo.getChannelId(), -3);
            }
        } else if (getCallState() == 1 || getCallState() == 2) {
            answerRemoteCall(4, voiceInfo.getCreateUid(), voiceInfo.getChannelId());
            ChatDataManager.getInstance().updateCallResult(voiceInfo.getChannelId(), -3);
        }
    }

    /** (Integer ringingCount, String channelId) when an incoming call starts ringing. */
    public CommonDelegate callRingingCallback = new CommonDelegate(Integer.class, String.class);
    private int ringingCount = 0;

    private void openInCallScreen(VoiceInfo vi) {
        // Counts every call of this method over the manager's life and is passed to
        // callRingingCallback.
        ringingCount++;
        try {
            callRingingCallback.invoke(Integer.valueOf(ringingCount), vi.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getCurrentActivity must return an activity; a null result throws at startActivity in
        // either branch.
        Activity activity = IMOApp.getInstance().getCurrentActivity();
        Intent intent;
        // When CallActivity is already in front, it is started again with
        // FLAG_ACTIVITY_REORDER_TO_FRONT and type 11, with the invite packed in a bundle.
        if (activity instanceof CallActivity) {
            intent = new Intent(IMOApp.getInstance().getApplicationContext(), CallActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("uid", vi.getCreateUid());
            bundle.putString("channelId", vi.getChannelId());
            bundle.putIntArray("uids", vi.getUids());
            intent.putExtra("bundle", bundle);
            intent.putExtra("type", 11);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else {
            intent = new Intent(activity, NewInCallActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("uid", vi.getCreateUid());
            bundle.putString("channelId", vi.getChannelId());
            bundle.putIntArray("uids", vi.getUids());
            intent.putExtra("bundle", bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 获取通话记录
     *
     * @param channelId
     */
    public int requestCallHistory(List channelId) {
        // A counter value is consumed even for a null list, which returns -1 and starts nothing.
        int reqId = IdGenerator.nextCounter();
        if (channelId == null) {
            reqId = -1;
        } else {
            new CallHistoryRequest(this).execute(reqId, channelId);
        }
        return reqId;
    }

    /**
     * 创建通话记录
     *
     * @param toUid
     * @param channelId
     */
    public int createNotice(int toUid, String channelId) {
        int reqId = IdGenerator.nextCounter();
        // The id is returned, but NoticeCreateRequest reports nothing back.
        new NoticeCreateRequest(this).execute(reqId, toUid, channelId);
        return reqId;
    }

    public int cancelCall(int remoteUid, String channelId) {
        // The local record is set to -2 before the server is told with answer code 2.
        ChatDataManager.getInstance().updateCallResult(channelId, -2);
        return answerRemoteCall(2, remoteUid, channelId);
    }

    /**
     * 用户应答接口
     *
     * @param answer    应答类型
     * @param channelId
     */
    public int answerRemoteCall(int answer, int toUid, String channelId) {
        int reqId = IdGenerator.nextCounter();
        new AnswerRemoteRequest(this).execute(reqId, answer, toUid, channelId);
        return reqId;
    }

    /**
     * 向服务器请求动态密钥
     *
     * @param channelId
     */
    public int requestDynamicKey(final String channelId) {
        // The same id goes to the task as both requestId and reqId, so listeners can match
        // dynamicKeyCallback results by it.
        final int reqId = IdGenerator.nextCounter();
        new DynamicKeyRequest(this, reqId).execute(reqId, channelId);
        return reqId;
    }

    /**
     * 验证并通知用户
     *
     * @param uid         ArrayList<Integer>,   注意ArrayList<Integer>！
     * @param phoneNumber ArrayList<String>,    注意ArrayList<String>！
     * @param channelId
     */
    public int verifyAndNotifyUsers(final String channelId, final List uid, final List phoneNumber) {
        final int reqId = IdGenerator.nextCounter();
        // The id is returned at once. Results arrive later on verifyCallback with this id or the
        // server's repId.
        new VerifyAndNotifyRequest(this, reqId).execute(reqId, channelId, uid, phoneNumber);
        return reqId;
    }

    /**
     * 手机是否正在通话或响铃
     */
    public boolean isPhoneInCall() {
        TelephonyManager tm = (TelephonyManager) IMOApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyManager.CALL_STATE_OFFHOOK == tm.getCallState()
               || TelephonyManager.CALL_STATE_RINGING == tm.getCallState();
    }

    public static String formatDuration(int duration) {
        // For example, 3725 seconds gives 1 h, 2 min and 5 s, formatted as "01:02:05". 125 seconds
        // gives "02:05", because hours are shown only when non-zero.
        int hours = duration / 3600;
        duration %= 3600;
        int mins = duration / 60;
        duration %= 60;
        String s = "";
        if (hours > 0) {
            s = String.format("%1$02d:%2$02d:%3$02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(mins), Integer.valueOf(duration)});
        } else {
            s = String.format("%1$02d:%2$02d", new Object[]{Integer.valueOf(mins), Integer.valueOf(duration)});
        }
        return s;
    }

    /**
     * 通过 AppOpsManager.checkOp 检查悬浮窗权限(op 24)
     */
    public static boolean hasOverlayPermission(Context context) {
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            // checkOp is looked up by reflection, and any failure, such as a missing method or a
            // non-integer result, falls through to false.
            Method method = localClass.getMethod("checkOp", int.class, int.class, String.class);
            if (method == null) {
                return false;
            }
            // Passes the op number 24, the calling uid from Binder and the package name; only
            // MODE_ALLOWED counts as granted.
            return (Integer) method.invoke(object, 24, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Hides the token in request data before it is logged.
     */
    static String hideToken(String text, String token) {
        // A null or empty token returns the text unchanged; otherwise every occurrence of the
        // token becomes "***".
        if (text == null || token == null || token.length() == 0) {
            return text;
        }
        return text.replace(token, "***");
    }


    /** The phone-book call screen's name for checkAccountBalance (the callback then places the call). */
    public void runTask(ResultCallback resultCallback) {
        checkAccountBalance(resultCallback);
    }

    public interface ResultCallback {
        void onResult(int result);
    }

    public void checkAccountBalance(final ResultCallback resultCallback) {
        final int reqId = IdGenerator.nextCounter();
        // The request id isn't returned. The callback gets one int on the main thread:
        // Integer.MIN_VALUE after an HTTP failure, -1 for an unreadable reply, otherwise the
        // server's "datas".
        new AccountBalanceRequest(this).execute(reqId, resultCallback);
    }




    /** The incoming-call dialog closed: ring and vibration stop and the waiting invites are forgotten. */
    public void stopIncomingCall() {
        // Clearing pendingInvites drops invites still waiting for the offline-notices result
        // without storing a call result, and pendingActions is left as is.
        SoundPoolUtil.stopInCallRing(false);
        SoundPoolUtil.stopVibrate();
        pendingInvites.clear();
    }
}
