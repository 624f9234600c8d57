/*
 * Detail screen for one call contact, showing an avatar, a name, a department and company line,
 * and a call history list. The uid, phone and name come from the intent, and a uid of 0 marks a
 * contact without a user account. The history is loaded by a CallDetailLoadTask submitted to
 * TaskManager, and only one task id is tracked at a time. It is reloaded on resume and on each
 * successful history notification, and cancelled in dispose. Profile and history results arrive
 * through callbacks bound by method name in bindEvents; the buttons open a chat, start a call
 * after a balance check, or open the contact card.
 */
package com.elretor.module.voicemeeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.TaskManager;
import com.elretor.util.TextUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmTitleDialog;

import java.util.Objects;

public class CallDetailActivity extends AbsBaseActivity {
    private ImageView avatarView;
    private TextView nameView;
    private TextView positionView;
    private TextView corpView;
    private ListView callsList;
    private View startChatButton;
    private View singleCallButton;

    /**
     * A uid of 0 means the contact has no user account. loadArguments, loadAvatar and openChat all
     * branch on it.
     */
    int uid;
    CallDetailAdapter callHistoryAdapter;
    String phone;
    String name;
    private View cardLayout;
    ConfirmTitleDialog waitingDialog;

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_call_detail);

        avatarView = (ImageView) findViewById(R.id.iv_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        positionView = (TextView) findViewById(R.id.tv_pos);
        corpView = (TextView) findViewById(R.id.tv_corp);
        callsList = (ListView) findViewById(R.id.lv_calls);
        startChatButton = findViewById(R.id.btn_start_chat);
        singleCallButton = findViewById(R.id.btn_single_call);
        cardLayout = findViewById(R.id.layout_detail_card);
        mTitleBar.showBackTitle("", getString(R.string.voice_call_detail));
        callHistoryAdapter = new CallDetailAdapter(mContext);
        callsList.setAdapter(callHistoryAdapter);

        // uid, phone and name are filled in before the first history task is submitted.
        loadArguments();
        refreshCallHistory();

        ShowWaitingDialog("");
    }

    /**
     * The history is reloaded on every resume, in addition to the load in installViews.
     */
    @Override
    protected  void onResume(){
        super.onResume();
        refreshCallHistory();
    }

    /**
     * Missing extras leave uid at 0 and phone and name at null.
     */
    private void loadArguments() {
        uid = getIntent().getIntExtra("uid", 0);
        phone = getIntent().getStringExtra("phone");
        name = getIntent().getStringExtra("name");

        if (uid == 0) {
            showFreeCallInfo();
            startChatButton.setVisibility(View.GONE);
        } else {
            // If no profile is cached, the name fields are not filled here.
            userInfo = IMOApp.getInstance().getUserManager().getUserExtInfo(uid);
            if (userInfo != null) {
                bindUserInfo();
            }
        }

        loadAvatar();
    }

    private void showFreeCallInfo() {
        corpView.setVisibility(View.GONE);
        positionView.setText(getString(R.string.call_recent_free_tel));
        nameView.setText(name);
    }

    /**
     * Keeps at most one tracked load: a positive previous id is cancelled and the new id is
     * stored. callbackId starts at -1, so the first call cancels nothing.
     */
    private void refreshCallHistory() {
        TaskManager taskMgr = TaskManager.getInstance();
        if (callbackId > 0) {
            taskMgr.cancelTask(callbackId);
        }
        callbackId = taskMgr.submitTask(
                new CallDetailLoadTask(this, Objects.requireNonNull(taskMgr)));
    }

    int callbackId = -1;
    UserProfileItem userInfo;
    /**
     * Fits the department and company into the header. With both present, the company uses
     * truncation limit 7 and the department limit 6. With only a department, the department gets
     * limit 14 and the company view is hidden. With no department, the position view is hidden and
     * the company view shows the company at limit 14, or the free-call label if no company is
     * known.
     */
    final void bindUserInfo() {
        if (userInfo == null)
            return;

        nameView.setText(userInfo.getName());

        // Department names are filtered against the group ids held by the corp tree manager.
        String dept = userInfo.filterDeptNames(
                IMOApp.getInstance().getCorpTreeManager().getGroupIds());
        // The profile's getVersion value is the company key here, as it is for the avatar and chat
        // lookups.
        String corpName = IMOApp.getInstance().getCorpManager()
                .getCorpName(userInfo.getVersion());
        if (!TextUtils.isEmpty(dept)) {
            positionView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(corpName)) {
                corpName = TextUtil.truncateText(corpName, 7);
                corpView.setVisibility(View.VISIBLE);
                corpView.setText(corpName);
                dept = TextUtil.truncateText(dept, 6);
            } else {
                corpView.setVisibility(View.GONE);
                dept = TextUtil.truncateText(dept, 14);
            }
            positionView.setText(dept);
        } else {
            positionView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(corpName)) {
                corpView.setVisibility(View.VISIBLE);
                corpView.setText(R.string.call_recent_free_tel);
            } else {
                corpName = TextUtil.truncateText(corpName, 14);
                corpView.setText(corpName);
            }
        }
    }

    /**
     * There are three cases. A cached profile gives a placeholder from name and gender flag
     * (gender 0 maps to true) and then a head picture for the profile's company. A uid without a
     * profile uses the intent name and Integer.MAX_VALUE as the company. With no uid, a rounded
     * name avatar on a transparent background is generated.
     */
    private void loadAvatar() {
        if (uid != 0) {
            if (userInfo != null) {
                boolean gender = userInfo.getGender() == 0;
                Bitmap bm = HeadPicLoader.getInstance().loadBitmap(uid,
                        this, userInfo.getName(), gender);
                if (bm != null) {
                    avatarView.setImageBitmap(bm);
                }
                HeadPicLoader.getInstance().loadHeadPicInto(avatarView, uid, userInfo.getVersion());
            } else {
                Bitmap bm = HeadPicLoader.getInstance().loadBitmap(uid, this, name, true);
                if (bm != null)
                    avatarView.setImageBitmap(bm);
                HeadPicLoader.getInstance().loadHeadPicInto(avatarView, uid, Integer.MAX_VALUE);
            }
        } else {
            Bitmap src = AvatarUtil.createNameAvatar(name, mContext, true);
            Bitmap rounded = AvatarUtil.toRoundedBitmap(src,
                    CommonConfig.iconRoundCorner, Color.alpha(0));

            // toRoundedBitmap may return its input. The source is recycled only when a separate
            // copy came back, because otherwise the bitmap being displayed would be recycled.
            if (rounded != src) {
                src.recycle();
            }

            avatarView.setImageBitmap(rounded);
        }
    }

    /**
     * Bound by name in bindEvents. Only the first entry is examined, and its getLevel must equal
     * uid; an empty array returns early. On rescode 0, runOnUiThread hands the profile to
     * ContactUpdateRunnable on the main thread.
     */
    public void OnUserExtInfoGot(UserProfileItem[] users,
                                 Integer rescode, Integer reqid) {
        if (users.length <= 0 || users[0] == null
                || users[0].getLevel() != uid) {
            return;
        }

        UserProfileItem user = users[0];
        if (rescode == 0 && user != null) {
            runOnUiThread(new ContactUpdateRunnable(this, user));
        }
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new FinishClickListener(this));
        startChatButton.setOnClickListener(new ItemClickListener(this));
        singleCallButton.setOnClickListener(new CallBackClickListener(this));
        cardLayout.setOnClickListener(new ContactDetailClickListener(this));
    }

    /**
     * With no network, a toast is shown and nothing else happens. Otherwise the waiting dialog is
     * shown and the balance check is started; its callback holds the call intent and decides what
     * follows.
     */
    final void startCall(final Intent intent) {
        boolean net = ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getInstance());
        if (!net) {
            ToastUtil.showCustomToastView(this, "出错了", "当前网络不佳", 0, false);
            return;
        }

        ShowWaitingDialog("");
        IMOApp.getInstance().getVoiceMeetingManager()
                .checkAccountBalance(new CallBalanceResultCallback(this, intent));
    }

    /**
     * Works only for contacts with a user id. It opens a chat with chatType 1 and a cid taken from
     * the profile, or Integer.MAX_VALUE when none is cached, as loadAvatar does.
     */
    final void openChat() {
        if (uid > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (userInfo != null)
                bundle.putInt("cid", userInfo.getVersion());
            else
                bundle.putInt("cid", Integer.MAX_VALUE);

            bundle.putInt("uid", uid);
            intent.putExtras(bundle);
            intent.setClass(CallDetailActivity.this, ChatActivity.class);
            intent.putExtra("chatType", 1);
            startActivity(intent);
        }
    }

    /**
     * A notification with code 0 triggers a reload, which replaces any task still in flight.
     */
    public void onGetCallHistory(Integer code, Integer logid) {
        if (code == 0) {
            refreshCallHistory();
        }
    }

    /**
     * The method names passed here must match the public callback methods exactly; unBindEvents
     * detaches both callbacks.
     */
    @Override
    protected void bindEvents() {
        super.bindEvents();
        IMOApp.getInstance().getUserManager().userExtInfoCallback.bind(this, "OnUserExtInfoGot");
        IMOApp.getInstance().getVoiceMeetingManager().callHistoryCallback
                .bind(this, "onGetCallHistory");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getUserManager().userExtInfoCallback.unbind(this);
        IMOApp.getInstance().getVoiceMeetingManager().callHistoryCallback.unbind(this);
    }

    /**
     * Cancels the history load still being tracked.
     */
    @Override
    protected void dispose() {
        super.dispose();
        if (callbackId > 0) {
            TaskManager.getInstance().cancelTask(callbackId);
        }
    }
}
