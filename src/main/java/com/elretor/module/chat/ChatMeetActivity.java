/*
 * Meeting chat screen built on ChatActivity in work-ring mode. installViews reads the meeting's
 * ring id, open type, sender and rung users from the intent into a lazily made WorkMeetingMsg. It
 * then builds a bottom dialog that confirms ending the meeting and wires that dialog's buttons.
 * The work meeting manager's ringEvent and endMeetEvent are bound by method name to onUpdateRing
 * and onEndMeet, which pass their work to runnables run on the UI thread. A back press hands the
 * unsent input text to ChatMeetClipboardThread.
 */
package com.elretor.module.chat;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;

import java.util.ArrayList;

public class ChatMeetActivity extends ChatActivity {
    private TextView endMeetButton;
    private TextView cancelButton;
    private FragmentManager fragmentManager2;
    DialogueBottomFragment bottomFragment2;
    String rid;
    Dialog dialog;

    private int chatType2;
    /** The meeting of this chat: its ring id, open type and the users it rang */
    private ChatMessage.WorkMeetingMsg meetSession;
    /** Ring id of the meeting, as the meeting detail looks it up */
    String meetingId;

    /**
     * Made on first use with the current rid, so the first call must come after installViews has
     * read rid; an earlier call would keep a null ring id for good.
     */
    ChatMessage.WorkMeetingMsg getMeetSession() {
        if (meetSession == null) {
            meetSession = new ChatMessage().new WorkMeetingMsg();
            meetSession.setRid(rid);
        }
        return meetSession;
    }

    /** The meeting's chat: its controller keeps the ring id and the input draft */
    BaseChatSender getMeetingChat() {
        return getController();
    }

    /** Name of the one who started the meeting (the senderName extra) */
    String getHostName() {
        return getRecentId();
    }

    void showLoading() {
        ShowWaitingDialog("");
    }

    void hideLoading() {
        HideWaitingDialog();
    }

    /** The title bar's power-off button: asks whether to end the meeting */
    void handleActionClick() {
        showUnreadPopDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Work-ring mode is set before super.onCreate so it is already in place while the parent
        // sets up; installViews sets it again before the parent builds its views.
        setFromWorkRing(true);
        super.setIntent(getIntent());
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonConfig.TrackEvent work_chat_meeting_and_bell_meeting_model_back_out_click = CommonConfig.TrackEvent.work_chat_meeting_and_bell_meeting_model_back_out_click;
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(work_chat_meeting_and_bell_meeting_model_back_out_click));
    }

    @Override
    protected void initGestureDetector() {
    }

    @Override
    protected void installViews() {
        setFromWorkRing(true);
        super.installViews();

        rid = getIntent().getStringExtra("rid");
        meetingId = rid;
        chatType2 = getIntent().getIntExtra("is_open", 0);
        // An is_open of -1 takes the open type from the stored work-ring item for this rid,
        // falling back to 0 when none is stored; an absent extra also gives 0.
        if (chatType2 == -1) {
            WorkRingRecentItem t = ChatDataManager.getInstance().getWorkRingRecentItem(rid);
            if (t != null) {
                chatType2 = t.getOpenType();
            } else {
                chatType2 = 0;
            }
        }
        // senderUid becomes the pending index, -1 when absent; bindDialogButtons compares it with
        // MEETING_PENDING_INDEX.
        setPendingIndex(getIntent().getIntExtra("senderUid", -1));
        setRecentId(getIntent().getStringExtra("senderName"));
        getMeetSession().setOpenType(chatType2);
        ArrayList<Integer> receive_uids = this.getIntent().getIntegerArrayListExtra("receive_uids");
        getMeetSession().setReceiveUids(receive_uids);
        mTitleBar.setToWMeetDelVisility(true);
        // showAddStrangerAlert must run before bindDialogButtons, because it creates the two
        // dialog buttons that bindDialogButtons attaches listeners to.
        showAddStrangerAlert();
        bindDialogButtons();
        fragmentManager2 = getFragmentManager();
        bottomFragment2 = (DialogueBottomFragment) fragmentManager2.findFragmentById(R.id.bottom_fragment);
        // When a work-ring item exists for this rid, its extra info goes to the bottom input
        // fragment's showRecentPic.
        WorkRingRecentItem t = ChatDataManager.getInstance().getWorkRingRecentItem(rid);
        if (t != null) {
            bottomFragment2.showRecentPic(t.getExtraInfo());
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        mTitleBar.setLeftBtnListener(new MeetLeaveClickListener(this));
        mTitleBar.setToWMeetDelListener(new MeetDetailClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the key-down half of a back press copies the draft, so one press starts one
                // thread; the key still goes on to the parent afterwards.
                String textDraft = bottomFragment2.getInputText();
                new ChatMeetClipboardThread(this, textDraft).start();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bound by name to endMeetEvent; the dialog work is posted to the UI thread through
     * MeetEndDialogRunnable.
     */
    public void onEndMeet() {
        runOnUiThread(new MeetEndDialogRunnable(this));
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        IMOApp.getInstance().getWorkMeetingManager().ringEvent.bind(this, "onUpdateRing");
        IMOApp.getInstance().getWorkMeetingManager().endMeetEvent.bind(this, "onEndMeet");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getWorkMeetingManager().ringEvent.unbind(this);
        IMOApp.getInstance().getWorkMeetingManager().endMeetEvent.unbind(this);
    }


    /**
     * Bound by name to ringEvent; this rid parameter is the event's integer id and hides the
     * string field of the same name. State 0 runs MeetFinishRunnable, and any other state runs
     * MeetErrorRunnable with that state, both on the UI thread.
     */
    public void onUpdateRing(Integer rid, Integer state) {
        if (state.intValue() == 0) {
            runOnUiThread(new MeetFinishRunnable(this));
        } else {
            runOnUiThread(new MeetErrorRunnable(this, state.intValue()));
        }
    }

    private void bindDialogButtons() {
        endMeetButton.setOnClickListener(new MeetCloseClickListener(this));
        cancelButton.setOnClickListener(new MeetCancelClickListener(this));
        // Only the meeting's creator (the own uid) gets the title bar's close-meeting action.
        if (getPendingIndex() == NetworkConstants.MEETING_PENDING_INDEX)
            mTitleBar.setRightBtnListener(new MeetActionClickListener(this));
    }

    /**
     * Shows the end-meeting confirmation dialog, and does nothing before showAddStrangerAlert has
     * created it.
     */
    public void showUnreadPopDelayed() {

        if (dialog != null) {
            dialog.show();
        }

    }

    private void showAddStrangerAlert() {
        dialog = new Dialog(this, R.style.NewRequestDialogStyle);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.confrim_poweroff_meet, null);
        // A minimum width larger than any screen stretches the layout as wide as the dialog
        // allows.
        layout.setMinimumWidth(10000);
        endMeetButton = (TextView) layout.findViewById(R.id.tv_end_met);
        cancelButton = (TextView) layout.findViewById(R.id.tv_cancel);
        WindowManager.LayoutParams mParams = dialog.getWindow().getAttributes();
        mParams.x = 0;
        mParams.y = -1000;
        // Gravity BOTTOM places the dialog at the bottom of the screen, and a tap outside it
        // closes it.
        mParams.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(mParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
