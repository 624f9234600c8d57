// Stand-in for Agora RTC's RtcEngine (io.agora.rtc). The Agora engine is native code that talks to
// Agora's servers, so it cannot run here. This engine joins no channel: joinChannel and renewDynamicKey
// answer ERR_NOT_INITIALIZED (7), leaveChannel ERR_LEAVE_CHANNEL_REJECTED (18, not in a channel), each as a
// negative return value and through the handler's onError on the main thread, as the engine reports them.
// The speakerphone state is the platform AudioManager's; muting keeps the local and remote mute states.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

public abstract class RtcEngine {

    /** Agora's error code for an engine that is not initialised. */
    public static final int ERR_NOT_INITIALIZED = 7;
    /** Agora's error code for leaving when not in a channel. */
    public static final int ERR_LEAVE_CHANNEL_REJECTED = 18;

    private static RtcEngine instance;

    RtcEngine() {
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new Engine(context, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public abstract int joinChannel(String key, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int renewDynamicKey(String key);

    public abstract boolean isSpeakerphoneEnabled();

    public abstract int setLogFile(String filePath);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteAllRemoteAudioStreams(boolean muted);

    public abstract int setEnableSpeakerphone(boolean enabled);

    private static final class Engine extends RtcEngine {
        private final Context context;
        private final IRtcEngineEventHandler handler;
        private final Handler main = new Handler(Looper.getMainLooper());
        private String logFile;
        private boolean localMuted;
        private boolean remoteMuted;

        Engine(Context context, IRtcEngineEventHandler handler) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.handler = handler;
        }

        private int fail(final int err) {
            if (handler != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onError(err);
                    }
                });
            }
            return -err;
        }

        @Override
        public int joinChannel(String key, String channelName, String optionalInfo, int optionalUid) {
            return fail(ERR_NOT_INITIALIZED);
        }

        @Override
        public int leaveChannel() {
            return fail(ERR_LEAVE_CHANNEL_REJECTED);
        }

        @Override
        public int renewDynamicKey(String key) {
            return fail(ERR_NOT_INITIALIZED);
        }

        @Override
        public boolean isSpeakerphoneEnabled() {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return am != null && am.isSpeakerphoneOn();
        }

        @Override
        public int setLogFile(String filePath) {
            logFile = filePath;
            return 0;
        }

        @Override
        public int muteLocalAudioStream(boolean muted) {
            localMuted = muted;
            return 0;
        }

        @Override
        public int muteAllRemoteAudioStreams(boolean muted) {
            remoteMuted = muted;
            return 0;
        }

        @Override
        public int setEnableSpeakerphone(boolean enabled) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) am.setSpeakerphoneOn(enabled);
            return 0;
        }
    }
}
