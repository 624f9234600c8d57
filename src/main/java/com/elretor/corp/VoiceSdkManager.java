/*
 * Wraps two Agora SDKs behind one object: a signalling client for login and phone (PSTN)
 * invitations, and an RtcEngine for joining and leaving voice channels. Both clients are created
 * lazily by their getters and share a single event path, since every SDK callback is turned into a
 * VoiceMember and passed to eventDispatcher together with an integer event code. The current
 * channel name is set only when the engine confirms a join, and cleared on leave, release or
 * connection loss, so joinChannel2's duplicate guards depend on those callbacks. Phone numbers are
 * normalised to a leading "86" before they go to the signalling client.
 */
package com.elretor.corp;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.elretor.global.IMOApp;
import com.elretor.module.voicemeeting.VoiceMember;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.CommonDelegate;
import com.elretor.util.AppLog;
import com.elretor.util.Md5Util;
import com.elretor.util.SoundPoolUtil;

import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceSdkManager {

    /**
     * Listeners receive an Integer event code and a VoiceMember, matching the two classes given
     * here; the codes used are 101–111, 1061 and 1062.
     */
    public CommonDelegate eventDispatcher = new CommonDelegate(new Class[]{Integer.class, VoiceMember.class});

    /**
     * Directory under external storage that getRtcEngine hands to setLogFile when the engine is
     * first created.
     */
    private static final String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "imo" + File.separator + "MyApp" + File.separator + "agoraLog";

    private io.agora.b_2 agoraSignalApi;
    private RtcEngine rtcEngine;

    /**
     * Empty string means "not in a channel"; it is set from
     * onJoinChannelSuccess/onRejoinChannelSuccess, not from joinChannel2 itself.
     */
    private String currentChannel = "";

    /**
     * Raw list of boxed remote uids, filled by onUserJoined, emptied by onUserOffline and
     * leaveChannel2; contains(uid) autoboxes, so lookups compare Integer values.
     */
    private List inChannelUids = new ArrayList<Integer>();

    /**
     * Key and timestamp of the last join attempt that passed the repeat checks in joinChannel2.
     */
    private String lastDynamicKey = "";
    private long lastJoinTime = 0;

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(String currentChannel) {
        this.currentChannel = currentChannel;
    }

    public boolean isUserInChannel(int uid) {
        return inChannelUids.contains(uid);
    }

    /**
     * Set when an invitation is sent, and read only to log how many milliseconds passed before
     * onInviteReceivedByPeer.
     */
    private long pstnInviteStartTime;

    /**
     * Creates the signalling client on first use and registers AgoraEventHandler once, so later
     * calls reuse the same client and handler.
     */
    public io.agora.b_2 getAgoraSignal() {
        if (agoraSignalApi == null) {
            agoraSignalApi = io.agora.a_2.a();
            agoraSignalApi.callbackSet(new AgoraEventHandler());
        }

        return agoraSignalApi;
    }


    /**
     * Logs in only when isOnline() reports 0; the account string is the decimal self uid and the
     * key comes from generateToken().
     */
    public void login2() {
        int online = getAgoraSignal().isOnline();

        if (online == 0) {
            AppLog.logError("VoiceSdkManager", "login");
            String appId = "YOUR_AGORA_APP_ID";
            String account = "" + NetworkConstants.selfUid;
            String dynamicKey = generateToken();
            getAgoraSignal().login(appId, account, dynamicKey, NetworkConstants.selfUid, "");
        }
    }

    /**
     * Mirror of login2: logs out only when isOnline() is nonzero, so repeated calls are harmless.
     */
    public void logout2() {
        int online = getAgoraSignal().isOnline();
        if (online != 0) {
            AppLog.logError("VoiceSdkManager", "logout ");
            getAgoraSignal().logout();
        }
    }


    /**
     * Order matters: the repeat checks run before lastJoinTime/lastDynamicKey are updated, and the
     * stored values are updated even if the target turns out to be the current channel. Because
     * currentChannel stays empty until onJoinChannelSuccess arrives, a second call with the same
     * key before that callback is blocked only by the 10 ms check.
     */
    public void joinChannel2(String dynamicKey, String channelId) {
        AppLog.logError("VoiceSdkManager", "joinChannel dynamicKey=" + dynamicKey + " channelId=" + channelId + " uid=" + NetworkConstants.selfUid + "。curChannel=" + getCurrentChannel());

        long now = System.currentTimeMillis();

        // ignore a repeated key while in a channel, or a call within 10 ms of the last one
        if (!TextUtils.isEmpty(getCurrentChannel()) && TextUtils.equals(lastDynamicKey, dynamicKey)) {
            return;
        }

        if (now - lastJoinTime < 10) {
            return;
        }

        lastJoinTime = now;
        lastDynamicKey = dynamicKey;

        // Already in the requested channel: nothing to do, though the key and time have been
        // recorded.
        if (TextUtils.equals(getCurrentChannel(), channelId)) {
            return;
        }

        // Switching channels leaves the old one and destroys the engine, so the getRtcEngine()
        // below builds a fresh engine.
        if (!TextUtils.isEmpty(getCurrentChannel())) {
            AppLog.logError("VoiceSdkManager", "leave lastTime Channel:" + getCurrentChannel());
            leaveChannel2(getCurrentChannel());
            releaseEngine();
        }

        int uid = NetworkConstants.selfUid;
        int joinChannel = getRtcEngine().joinChannel(dynamicKey, channelId, "", uid);

        AppLog.logError("VoiceSdkManager", "joinChannel dynamicKey=" + dynamicKey + " channelId=" + channelId + " uid=" + NetworkConstants.selfUid + "。joinChannel=" + joinChannel);
    }

    /**
     * An empty channelId does nothing. Otherwise the uid list is cleared at once, without waiting
     * for onLeaveChannel, and the leave result code is written to the log.
     */
    public void leaveChannel2(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        AppLog.logError("VoiceSdkManager", "leaveChannel clear InChannelUid");
        inChannelUids.clear();
        AppLog.logError("VoiceSdkManager", "leaveChannel: channelID=" + channelId + ",leaveChannel = " + IMOApp.getInstance().getVoiceSdkManager().getRtcEngine().leaveChannel());
    }

    /**
     * Both numbers are normalised with addCountryCode first; the invite is sent only while the
     * signalling client reports online, otherwise the call is silently dropped.
     */
    public void invitePstnCall(String channelID, String source, String invitePhone) {
        source = addCountryCode(source);
        invitePhone = addCountryCode(invitePhone);
        int online = getAgoraSignal().isOnline();
        if (online != 0) {
            AppLog.logError("VoiceSdkManager", "invitePstn: source = " + source + ",invitePhone = " + invitePhone);
            pstnInviteStartTime = System.currentTimeMillis();
            getAgoraSignal().channelInvitePhone2(channelID, source, invitePhone);
        }
    }

    /**
     * Strips any 0086/+86/86 prefix, then requires 11 digits: one of the listed prefixes (13x, 15x
     * except 4, 145/147, 170, 177, 18x) followed by eight digits.
     */
    public static boolean isValidPhoneNumber(String phone) {
        phone = stripCountryCode(phone);
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0])|(17[7])|(18[0,0-9]))\\d{8}$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(telRegex);
        m = p.matcher(phone);
        return m.matches();
    }

    /**
     * Only strings longer than five characters are touched: dashes and spaces are removed, then
     * the first matching prefix of 0086, +86 or 86 is dropped. Example: "+86 138-0000-0000"
     * becomes "+8613800000000", then "13800000000". Shorter strings and null come back unchanged.
     */
    public static String stripCountryCode(String phone) {

        if (phone != null) {
            if (phone.length() > 5) {
                phone = phone.replace("-", "").replace(" ", "");
                if (phone.substring(0, 4).equals("0086")) {
                    phone = phone.substring(4);
                } else if (phone.substring(0, 3).equals("+86")) {
                    phone = phone.substring(3);
                } else if (phone.substring(0, 2).equals("86")) {
                    phone = phone.substring(2);
                }
            }
        }
        return phone;
    }

    /**
     * Strips then re-adds the prefix, so any accepted form ends as "86…". Example: "0086
     * 13800000000" gives "13800000000", then "8613800000000". Null passes through.
     */
    private String addCountryCode(String phone) {

        if (phone != null) {
            phone = stripCountryCode(phone);
            if (!phone.startsWith("86") && !phone.startsWith("+86")) {
                phone = "86" + phone;
            }
        }

        return phone;
    }

    /**
     * RtcEngine.destroy() is static and is called only when this object holds an engine; the
     * channel name is cleared either way.
     */
    public void releaseEngine() {
        AppLog.logError("VoiceSdkManager", "Destory rtcEngin");

        if (rtcEngine != null) {
            RtcEngine.destroy();
            rtcEngine = null;
        }

        setCurrentChannel("");

        setCurrentChannel("");
    }

    /**
     * The inner getRtcEngine() call returns the engine just assigned, so setLogFile runs once per
     * new engine.
     */
    public RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            AppLog.logError("VoiceSdkManager", "getRtcEngine init rtcEngine");

            String appId = "YOUR_AGORA_APP_ID";

            rtcEngine = RtcEngine.create(IMOApp.getInstance(), appId, new RtcEventHandler());

            getRtcEngine().setLogFile(logFilePath);
        }

        return rtcEngine;
    }

    /**
     * The key is the MD5 hex of uid, app ID, salt and the current Unix time in seconds,
     * concatenated as strings, so it changes every second.
     */
    public String generateToken() {
        String appID = "YOUR_AGORA_APP_ID";
        String appCertificate = salt;
        int uid = NetworkConstants.selfUid;

        int ts = (int) (System.currentTimeMillis() / 1000);
        String token = Md5Util.md5Hex(uid + appID + appCertificate + ts);

        return token;
    }

    // app certificate used to sign the login token
    public static String salt = "YOUR_AGORA_APP_CERTIFICATE";

    /**
     * Turns RtcEngine callbacks into eventDispatcher events and keeps currentChannel and
     * inChannelUids in step with the engine.
     */
    private class RtcEventHandler extends IRtcEngineEventHandler {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            // A successful join stops the sound played through SoundPoolUtil and records the
            // channel; this callback does not dispatch an event.
            SoundPoolUtil.stopSound(false);

            setCurrentChannel(channel);
            AppLog.logError("VoiceSdkManager", "onJoinChannelSuccess:【channel=" + channel + ",uid=" + uid);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);

            AppLog.logError("VoiceSdkManager", "onRejoinChannelSuccess:【channel=" + channel + ",uid=" + uid);

            // The channel name is carried in the phone field and the elapsed time in status.
            VoiceMember voiceMember = new VoiceMember();
            voiceMember.setPhone(channel);
            voiceMember.setUid(uid);
            voiceMember.setStatus(elapsed);

            setCurrentChannel(channel);
            eventDispatcher.invoke(Integer.valueOf(101), voiceMember);
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);

            AppLog.logDebug("VoiceSdkManager", "onWarning:" + warn);
            VoiceMember voiceMember = new VoiceMember();
            voiceMember.setStatus(warn);
            eventDispatcher.invoke(Integer.valueOf(1062), voiceMember);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            AppLog.logError("VoiceSdkManager", "onError:" + err);

            // Code 17 destroys the engine before the event is still dispatched with code 102; code
            // 18 returns early, so no event is sent for it.
            if (err == 17) {
                releaseEngine();
            } else if (err == 18) {
                return;
            }

            VoiceMember voiceMember = new VoiceMember();
            voiceMember.setStatus(err);
            eventDispatcher.invoke(Integer.valueOf(102), voiceMember);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);

            AppLog.logError("VoiceSdkManager", "onLeaveChannel: channelId = " + getCurrentChannel() + ": totalDuration = " + stats.totalDuration + "s," + "users = " + stats.users);

            setCurrentChannel("");
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);

            VoiceMember voiceMember = new VoiceMember();
            voiceMember.setUid(uid);
            voiceMember.setStatus(elapsed);
            eventDispatcher.invoke(Integer.valueOf(103), voiceMember);
            AppLog.logError("VoiceSdkManager", "onUserJoined: " + uid);
            // The uid is added without a duplicate check, so a repeated join callback leaves two
            // entries.
            inChannelUids.add(uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);

            VoiceMember voiceMember = new VoiceMember();
            voiceMember.setStatus(reason);
            voiceMember.setUid(uid);
            eventDispatcher.invoke(Integer.valueOf(104), voiceMember);

            // The (Integer) cast makes remove() match the value; an int argument would pick
            // List.remove(int index).
            if (inChannelUids.contains(uid)) {
                inChannelUids.remove((Integer) uid);
            }

            AppLog.logError("VoiceSdkManager", "onUserOffline: " + uid);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);

            VoiceMember voiceMember = new VoiceMember();
            voiceMember.setSelected(muted);
            voiceMember.setUid(uid);
            eventDispatcher.invoke(Integer.valueOf(105), voiceMember);

            AppLog.logError("VoiceSdkManager", "onUserMuteAudio: " + uid);
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();

            AppLog.logError("VoiceSdkManager", "onConnectionInterrupted");
            VoiceMember voiceMember = new VoiceMember();
            eventDispatcher.invoke(Integer.valueOf(106), voiceMember);

            // Clearing the channel lets a later joinChannel2 for the same channel get past the
            // same-channel check.
            setCurrentChannel("");
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

            AppLog.logError("VoiceSdkManager", "onConnectionLost");
            VoiceMember voiceMember = new VoiceMember();
            eventDispatcher.invoke(Integer.valueOf(1061), voiceMember);

            setCurrentChannel("");
        }
    }

    /**
     * Turns signalling callbacks into eventDispatcher events 107–111; login results are only
     * logged.
     */
    class AgoraEventHandler extends NativeAgoraAPI.a_2 {
        @Override
        public void onLoginSuccess(int uid, int fd) {
            super.onLoginSuccess(uid, fd);
            AppLog.logError("VoiceSdkManager", "AgoraSdk onLoginSuccess : uid=" + uid);
        }

        @Override
        public void onLoginFailed(int ecode) {
            super.onLoginFailed(ecode);
            AppLog.logError("VoiceSdkManager", "AgoraSdk onLoginFailed : ecode=" + ecode);
        }

        @Override
        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
            super.onInviteReceivedByPeer(channelID, account, uid);

            VoiceMember member = new VoiceMember(channelID, account, uid);
            eventDispatcher.invoke(Integer.valueOf(107), member);
            AppLog.logError("VoiceSdkManager", "onInviteReceivedByPeer:totalTime = " + (System.currentTimeMillis() - pstnInviteStartTime) + "ms 【channelID=" + channelID + ",account=" + account + ",uid=" + uid);
        }

        @Override
        public void onInviteAcceptedByPeer(String channelID, String account, int uid) {
            super.onInviteAcceptedByPeer(channelID, account, uid);

            VoiceMember member = new VoiceMember(channelID, account, uid);
            eventDispatcher.invoke(Integer.valueOf(108), member);
            AppLog.logError("VoiceSdkManager", "onInviteAcceptedByPeer:【channelID=" + channelID + ",account=" + account + ",uid=" + uid);
        }

        @Override
        public void onInviteRefusedByPeer(String channelID, String account, int uid) {
            super.onInviteRefusedByPeer(channelID, account, uid);

            VoiceMember member = new VoiceMember(channelID, account, uid);
            eventDispatcher.invoke(Integer.valueOf(109), member);
            AppLog.logError("VoiceSdkManager", "onInviteRefusedByPeer: 【channelID=" + channelID + ",account=" + account + ",uid=" + uid);
        }

        @Override
        public void onInviteFailed(String channelID, String account, int uid, int fd) {
            super.onInviteFailed(channelID, account, uid, fd);
            // Unlike the other invite callbacks, the fd argument is passed into the VoiceMember as
            // well.
            VoiceMember member = new VoiceMember(channelID, account, uid, fd);
            eventDispatcher.invoke(Integer.valueOf(110), member);
            AppLog.logError("VoiceSdkManager", "onInviteFailed:【channelID=" + channelID + ",account=" + account + ",uid=" + uid);

        }

        @Override
        public void onInviteEndByPeer(String channelID, String account, int uid) {
            super.onInviteEndByPeer(channelID, account, uid);

            VoiceMember member = new VoiceMember(channelID, account, uid);
            eventDispatcher.invoke(Integer.valueOf(111), member);
            AppLog.logError("VoiceSdkManager", "onInviteEndByPeer:【channelID=" + channelID + ",account=" + account + ",uid=" + uid);
        }

        @Override
        public void onLog(String txt) {
            super.onLog(txt);
        }
    }

    /**
     * Normalises the number like invitePstnCall but sends the end request without checking
     * isOnline().
     */
    public void endPstnCall(String channelID, String phone, int calluid) {
        phone = addCountryCode(phone);

        Log.e("VoiceSdkManager", "endPstnCall: channelID = " + channelID + ",account = " + phone + ",uid = " + calluid);
        getAgoraSignal().channelInviteEnd(channelID, phone, calluid);
    }
}
