/*
 * Shows the organization that a scanned QR code points to, with the name and logo for qrCodeCid,
 * and lets the user apply to join it. If the user already belongs to a corp, the join button first
 * leads to leaving it. ExitCorpClickListener chooses between an error, a confirm dialog or a
 * password check; sendJoinRequest then sends the exit, and on success onExitCorp sends the join
 * through requestJoin. Replies arrive on the handlers bound in bindEvents and are shown by small
 * runnables posted to the UI thread. The package-private fields are shared with those helper
 * classes, which read and write them directly.
 */
package com.elretor.module.organize;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.PacketHeader;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.GetQGroupBaseInfoInPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.CorpLogoLoader;
import com.elretor.view.ConfirmCancelDialog;

import java.util.ArrayList;

public class QrCodeJoinOrganizeActivity extends AbsBaseActivity {
    private LinearLayout tipsLayout;
    private TextView tipsLabel;
    private Button joinButton;
    TextView groupNameView;
    /**
     * Corp id taken from the start intent; it is 0 when the extra is missing.
     */
    int qrCodeCid;
    /**
     * Id of the latest join application; JoinResultCallback ignores replies with any other repId.
     */
    int requestId;
    /**
     * Bottom dialog for choosing a new creator. createChangeCreatorDialog builds it,
     * ExitErrorRunnable shows it on exit code 21, and its cancel and OK views close it.
     */
    Dialog changeCreatorDialog;
    private ImageView headImage;
    private TextView dialogTitleView, sureView, cancelView;
    /**
     * Request codes for the password check and the contact picker; onActivityResult tells the two
     * results apart by them.
     */
    int requestCodeConfirmPwd = 1;
    int requestCodeSelect = 3;
    private final String joinTag = "qrcode join org";

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_qrcode_joinorganize);
        // Must run before getGroupName and getCorpLogo below, because both of them read qrCodeCid.
        loadIntentExtras();
        this.tipsLayout = findViewById(R.id.linearlayout_tips);
        this.headImage = findViewById(R.id.iv_head);
        this.groupNameView = findViewById(R.id.tv_group_name);
        this.tipsLabel = findViewById(R.id.textview_tips_lable);
        // The first name comes from the local corp manager; OnGetCorpInfo may replace it later.
        groupNameView.setText(getGroupName());
        this.joinButton = findViewById(R.id.btn_join);
        this.joinButton.setText(getString(R.string.qrcode_apply_organize));
        mTitleBar.setTitleText("", "详细资料");
        Bitmap bitmap = CorpLogoLoader.getInstance().getCorpLogo(qrCodeCid);
        // Falls back to a bundled drawable when getCorpLogo returns null for the cid.
        if (bitmap != null) {
            headImage.setImageBitmap(bitmap);
        } else {
            headImage.setImageResource(R.drawable.login_logo_old);
        }

        // This call also assigns sureView and cancelView, which registerEvents needs, so
        // installViews has to run first.
        createChangeCreatorDialog();
    }

    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // start() puts this key; if it is missing, the value reads as 0.
        qrCodeCid = bundle.getInt("qrCodeCid", 0);
    }

    private void closeTips(View view) {
        if (this.tipsLayout != null) {
            // INVISIBLE hides the tips but keeps their space in the layout.
            this.tipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示提示
     *
     * @param msg 具体要显示的提示信息
     */
    final void showTips(String msg) {
        // Does nothing for a null or empty message, so any earlier tip stays on screen.
        if (this.tipsLayout != null && !TextUtils.isEmpty(msg)) {
            this.tipsLayout.setVisibility(View.VISIBLE);
            tipsLabel.setText(msg);
        }
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new QrCodeJoinBackListener(this));
        this.joinButton.setOnClickListener(new JoinOrganizeClickListener(this));
        // sureView and cancelView belong to the change-creator dialog, not to the activity layout.
        sureView.setOnClickListener(new InviteContactClickListener(this));
        cancelView.setOnClickListener(new CancelDialogClickListener(this));
    }

    /**
     * 加入按钮事件，若已在企业，则先退出企业{@link #onExitCorp(Integer, String, Integer)}， 若成功，则加入企业
     */
    final void onJoinButtonClick() {
        // Already in a corp: the user must leave it first, through a dialog whose exit button runs
        // ExitCorpClickListener.
        if (IMOApp.getInstance().getCorpManager().isInCorp()) {
            ConfirmCancelDialog exitDialog = new ConfirmCancelDialog(this);
            exitDialog.setMessage(getResources().getString(R.string.org_quit_then_create));
            exitDialog.setSureText(getResources().getString(R.string.exit_corp));
            exitDialog.setCancelable(true);
            exitDialog.setCancelText(getResources().getString(R.string.cancel));
            exitDialog.setSureClickListener(new ExitCorpClickListener(this, exitDialog));
            exitDialog.show();
        } else {
            // Not in a corp: the join application is sent right away.
            ShowWaitingDialog("申请中");
            requestJoin();
        }
    }

    private String getGroupName() {
        // A null or empty name becomes an empty string.
        String name = IMOApp.getInstance().getCorpManager().getCorpName(qrCodeCid);
        return TextUtils.isEmpty(name) ? "" : name;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Each name string matches a handler method on this activity (onExitCorp, onChangeCreator,
        // OnGetCorpInfo), so renaming a handler means changing its string too.
        IMOApp.getInstance().getCorpBizManager().exitCorpNotifier.bind(this, "onExitCorp");
        IMOApp.getInstance().getCorpBizManager().changeCreatorNotifier.bind(this, "onChangeCreator");
        CallbackRegistry.getInstance().intSignature.bind(this, "OnLilteLoginResult");
        DelegateRegistry.getInstance().delegate7.bind(this, "OnGetCorpInfo");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        // Unbinds from the same four sources that bindEvents bound.
        IMOApp.getInstance().getCorpBizManager().exitCorpNotifier.unbind(this);
        IMOApp.getInstance().getCorpBizManager().changeCreatorNotifier.unbind(this);
        CallbackRegistry.getInstance().intSignature.unbind(this);
        DelegateRegistry.getInstance().delegate7.unbind(this);
    }

    /**
     * Entry point: stores the corp id under the key that loadIntentExtras reads.
     */
    public static void start(Context context, int qrCodeCid) {
        Intent it = new Intent(context, QrCodeJoinOrganizeActivity.class);
        it.putExtra("qrCodeCid", qrCodeCid);
        context.startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches act only on RESULT_OK, so a cancelled password check or picker does
        // nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeConfirmPwd) {
                ShowWaitingDialog("");
                // Password confirmed: sends the same exit-corp request that
                // ExitConfirmClickListener sends for users without a password.
                sendJoinRequest();
            } else if (requestCodeSelect == requestCode) {
                // Only UserBaseInfo entries are kept, and just the first one is used, matching the
                // picker's single-select mode.
                ArrayList<? extends Parcelable> parcels = data.getParcelableArrayListExtra("selectData");
                ArrayList<UserBaseInfo> userBaseInfos = new ArrayList<>();
                for (Parcelable p : parcels) {
                    if (p instanceof UserBaseInfo) {
                        userBaseInfos.add((UserBaseInfo) p);
                    }
                }
                if (userBaseInfos.size() > 0) {
                    UserBaseInfo user = userBaseInfos.get(0);
                    String userPhone = user.getPhone();
                    // The phone number is sent as the target identifier; when the phone is empty,
                    // the user's name is sent instead.
                    String name = TextUtils.isEmpty(userPhone) ? user.getName() : userPhone;
                    ShowWaitingDialog("");
                    applyWithUser(name, user.getUid());
                }
            }
        }
        // The base class still receives every result, whether it was handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void sendJoinRequest() {
        // A fresh applyId lets onExitCorp ignore replies that belong to other exit requests.
        applyId = IdGenerator.nextCounter();
        // Records the current cid as the one being left before the request is sent.
        IMOApp.getInstance().getCorpManager().setExitCid(NetworkConstants.cid);
        IMOApp.getInstance().getCorpBizManager().exitCorp(applyId);
    }

    protected void applyWithUser(String targetUser, int targetUid) {
        // pktId is not kept, and onChangeCreator handles every reply without checking repId.
        int pktId = IdGenerator.nextCounter();
        // Sends the current cid and uid together with the chosen user's identifier and uid;
        // NetworkConstants.cid fills both cid slots.
        IMOApp.getInstance().getCorpBizManager().changeCreator("", NetworkConstants.cid, NetworkConstants.uid, targetUser, NetworkConstants.cid, targetUid, pktId);
    }

    private int applyId;

    /**
     * 退出企业回调
     */
    public void onExitCorp(Integer retCode, String errMsg, Integer repId) {
        // The waiting dialog is hidden for every reply, including replies to other requests.
        HideWaitingDialog();
        // Replies whose repId differs from the latest applyId are dropped here.
        if (applyId != repId) {
            return;
        }
        AppLog.logError("", "onExitCorp,retCode=" + retCode + ",errMsg=" + errMsg);
        // On success, the cached type code is reset to 0 and the stored account is cleared, and
        // then the application to the new corp goes out at once.
        if (retCode == 0) {
            PacketHeader header = LocalCacheHelper.getInstance().getSettingsCache();
            LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
            header.setTypeCode(0);
            loginCache.setUserAccount("");
            this.requestJoin();
        } else {
            int code = retCode;
            // Errors are handed to ExitErrorRunnable on the UI thread.
            runOnUiThread(new ExitErrorRunnable(this, code));
        }
    }

    final void requestJoin() {
        // Always posts to the UI thread, so notifier callbacks may call it from any thread.
        runOnUiThread(new JoinApplyRunnable(this));
    }

    private void createChangeCreatorDialog() {
        // Built once for each activity instance; the later show and cancel calls all use this same
        // dialog.
        changeCreatorDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogContent = (LinearLayout) inflater.inflate(R.layout.change_creator, null);
        dialogContent.setMinimumWidth(10000);
        dialogTitleView = (TextView) dialogContent.findViewById(R.id.tv_title);

        sureView = (TextView) dialogContent.findViewById(R.id.tv_sure);
        cancelView = (TextView) dialogContent.findViewById(R.id.tv_cancel);

        // The window attributes anchor the dialog at the bottom, and a touch outside it cancels
        // it.
        Window dialogWindow = changeCreatorDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        changeCreatorDialog.onWindowAttributesChanged(lp);
        changeCreatorDialog.setCanceledOnTouchOutside(true);
        changeCreatorDialog.setContentView(dialogContent);
    }

    public void onChangeCreator(Integer retCode, String errMsg, Integer repId) {
        HideWaitingDialog();
        // Code 0 shows the success dialog, whose OK button sends the join; any other code goes to
        // ChangeCreatorErrorRunnable.
        if (retCode == 0) {
            runOnUiThread(new ChangeCreatorSuccessRunnable(this));
        } else {
            int code = retCode;
            runOnUiThread(new ChangeCreatorErrorRunnable(this, code));
        }
    }

    public void OnGetCorpInfo(GetQGroupBaseInfoInPacket packet) {
        // Corp info that arrives while the activity is finishing is ignored.
        if (!this.isFinishing()) {
            runOnUiThread(new CorpInfoRunnable(this, packet));
        }
    }
}
