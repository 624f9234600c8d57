/*
 * Non-cancellable dialog announcing an incoming voice call. On each resume it reads uid and
 * channelId from its arguments, shows the caller, schedules a 60-second InCallCancelTask and binds
 * to voice action events; it also binds to the user info callback when the caller is not cached.
 * Callback results post their work to the shared Handler. onDestroyView clears that handler,
 * unbinds the callbacks, stops the incoming call and stops vibration. The left and right buttons
 * go to InCallCancelClickListener and InCallOpenCallClickListener.
 */
package com.elretor.module.voicemeeting;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.SoundPoolUtil;
import com.elretor.util.TextUtil;

public class NewInCallFragment extends DialogFragment {
    private ImageView avatarView;
    private TextView nameView;
    private TextView actionView;
    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    int uid;
    String channelId;
    private String userName;
    CancelListener cancelListener;
    /**
     * The timeout and refresh tasks all go through this handler, so a single
     * removeCallbacksAndMessages(null) drops every one of them.
     */
    Handler handler = new Handler();

    /**
     * Notified after the fragment dismisses itself because the caller cancelled the call.
     */
    public interface CancelListener {
        public void onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.NewInCallActivityTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_in_call_dialog, container, false);
        avatarView = (ImageView) view.findViewById(R.id.iv_voice_head);
        nameView = (TextView) view.findViewById(R.id.tv_voice_name);
        actionView = (TextView) view.findViewById(R.id.tv_voice_action);
        leftButton = (RelativeLayout) view.findViewById(R.id.rl_left);
        rightButton = (RelativeLayout) view.findViewById(R.id.rl_right);
        // Back presses and outside touches don't dismiss the dialog.
        this.setCancelable(false);
        return view;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Each resume runs loadUserInfo again, which posts another 60-second timeout task.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
        bindButtons();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logError("DialogFragment", "onDestroyView");
        // Pending tasks are cleared first, so no timeout or refresh runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
        IMOApp.getInstance().getMsgMultiFuncManager().voiceActionEvent.unbind(this);
        IMOApp.getInstance().getMsgMultiFuncManager().voiceActionEvent.unbind(this);
        IMOApp.getInstance().getUserManager().userBaseInfoCallback.unbind(this);
        IMOApp.getInstance().getVoiceMeetingManager().stopIncomingCall();
        SoundPoolUtil.stopVibrate();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppLog.logError("DialogFragment", "onDismiss");
    }

    /**
     * channelId is the value that onGetVoiceAction matches against. The user info callback is
     * bound only when the caller's base info is not cached.
     */
    private void loadUserInfo() {
        Bundle args = getArguments();
        uid = args.getInt("uid");
        channelId = args.getString("channelId");

        UserBaseInfo caller = IMOApp.getInstance().getUserManager().getUserBaseInfo(uid);
        if (caller == null) {
            IMOApp.getInstance().getUserManager().userBaseInfoCallback.bind(this, "onGetUsersInfo");
        }

        showCaller();
        // Unless it is removed by a cancellation or by view destruction, InCallCancelTask runs
        // after 60 000 ms.
        handler.postDelayed(new InCallCancelTask(this), 60 * 1000);
        IMOApp.getInstance().getMsgMultiFuncManager().voiceActionEvent
                .bind(this, "onGetVoiceAction");
    }

    /**
     * Empty and failed results are ignored. Each entry matching uid posts an InCallRefreshTask, so
     * duplicate matches post several refreshes.
     */
    public void onGetUsersInfo(UserBaseInfo[] items,
                               Integer rescode, Integer id) {
        if (items == null || items.length == 0) {
            return;
        }

        if (rescode != 0)
            return;

        for (UserBaseInfo item : items) {
            if (item.getUid() == uid) {
                handler.post(new InCallRefreshTask(this));
            }
        }
    }

    /**
     * The name comes from the cached profile; without one, the previous userName is kept, and it
     * is null on the first call. The title text uses truncation limit 8, and the "calling you"
     * sentence uses limit 6.
     */
    final void showCaller() {
        UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserBaseInfo(uid);
        if (user != null) {
            userName = user.getName();
        }

        Bitmap source = HeadPicLoader.getInstance().loadBitmap(uid, IMOApp.getInstance(), userName, true);

        // The circle's diameter is the loaded bitmap's width.
        Bitmap bitmap = AvatarUtil.toCircleBitmap(source, source.getWidth());

        avatarView.setImageBitmap(bitmap);
        String truncName = TextUtil.truncateText(userName, 8);
        nameView.setText(truncName);

        truncName = TextUtil.truncateText(userName, 6);
        actionView.setText(String.format(getString(R.string.voice_meeting_sb_call_you_now), truncName));
    }

    /**
     * Bound by name. The dialog closes only when action is 3 and voiceId equals channelId;
     * TextUtils.equals also treats two nulls as equal. Pending tasks are cleared first so the
     * timeout cannot fire after dismissal, and then the listener is told.
     */
    public void onGetVoiceAction(Integer action , String
            voiceId, Integer vType , String members, Long createTime , Integer status , Boolean finished ) {
        // action 3: the caller cancelled this call
        if(action == 3 && TextUtils.equals(voiceId , channelId)){
            handler.removeCallbacksAndMessages(null);
            dismiss();
            if(cancelListener != null)
                cancelListener.onCancel();
        }
    }

    private void bindButtons() {
        leftButton.setOnClickListener(new InCallCancelClickListener(this));
        rightButton.setOnClickListener(new InCallOpenCallClickListener(this));
    }



}
