/*
 * Edits a group's announcement. The current text is loaded from local chat data, and the confirm
 * button sends it in a command 8006 request and shows a waiting overlay. The reply arrives through
 * OnUpdateQGroupAnnounce or OnSendPackTimeOut, which post a success, failure or network-error
 * message to the UI handler. On success, the local store and the group manager are updated,
 * announceChangedEvent is fired with the new text, and the screen closes. Failure also closes the
 * screen, while a timeout only hides the overlay. The two callbacks are attached in bindEvents and
 * detached in unBindEvents.
 */
package com.elretor.module.group;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.InputMethodUtil;
import com.elretor.util.ToastUtil;

/**
 * 修改群公告
 */

public class QGroupAnnouncementChangeActivity extends AbsBaseActivity implements
        View.OnClickListener {
    EditText remarkEdit = null;
    Button deleteButton = null;
    TextView numberText = null;

    private FrameLayout waitingLayout;

    /**
     * Id of the last request sent; a new submit replaces it, and OnSendPackTimeOut reacts only to
     * a timeout carrying this id.
     */
    private int transId;
    private int groupId;

    /**
     * Codes for the messages that the two network callbacks post to MyHandleMsg.
     */
    private final int msgSuccess = 0;
    private final int msgFail = 1;
    private final int msgNetError = 2;
    private final String logTag = "changeAnnouceMent";

    @Override
    protected void installViews() {
        // The handler is created before any callback can post to it.
        InitUIHandler();
        setContentView(R.layout.group_announcement_change);
        mTitleBar.setTitleTexts("", resources.getString(R.string.group_info2_title), "");
        mTitleBar.setBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize),
        getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize));
        mTitleBar.setTitleBarRightBtnDrawable(R.drawable.sign_sure_selector);
        deleteButton = (Button) findViewById(R.id.iv_delete);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        numberText = (TextView) findViewById(R.id.tv_num);
        waitingLayout = (FrameLayout) findViewById(R.id.fl_waitting_refresh);
        // Intent data is read first so that groupId is set before loadGroupInfo looks the group
        // up.
        loadIntentData();
        loadGroupInfo();
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            case msgSuccess: {
                waitingLayout.setVisibility(View.GONE);
                ToastUtil.showCustomToastView(
                        this,
                        getResources()
                                .getString(R.string.set_group_info2_succ), "",
                        0, true);
                // msg.obj is the confirmed text from OnUpdateQGroupAnnounce; an exception while
                // firing the event is printed and the screen still closes.
                String announceMent = (String) msg.obj;
                try {
                    DelegateRegistry.getInstance().announceChangedEvent
                            .invoke(new Object[]{announceMent});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            }
            case msgFail: {
                waitingLayout.setVisibility(View.GONE);
                ToastUtil.showCustomToastView(this, "出错了", getResources()
                        .getString(R.string.set_group_info2_fail), 0, false);
                finish();
                break;
            }
            // The screen stays open with the text intact, so the user can submit again.
            case msgNetError: {
                waitingLayout.setVisibility(View.GONE);
                ToastUtil.showCustomToastView(this, "出错了", "当前网络不佳", 0, false);
                break;
            }
            default:
                break;
        }
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // groupId is 0 when the extra is missing.
        groupId = intent.getIntExtra("groupId", 0);
        String announceLimit = intent.getStringExtra("num");
        // The num extra is shown over the fixed limit of 80; if it is absent, string concatenation
        // displays null/80.
        numberText.setText(announceLimit + "/80");
    }

    private void loadGroupInfo() {
        QGroupInfoDto info = null;
        // A failed lookup is printed and leaves the edit field empty.
        try {
            info = ChatDataManager.getInstance().getQGroupInfo(groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            String pushMessage = info.getAnnouncement();
            remarkEdit.setText(pushMessage);
            // The cursor is placed at the end of the loaded text.
            remarkEdit.setSelection(pushMessage.length());
        }
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(this);
        mTitleBar.setRightBtnListener(this);
        deleteButton.setOnClickListener(this);
        remarkEdit.addTextChangedListener(new GroupAnnouncementTextWatcher(
                this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left: {
                closeActivity();
                break;
            }
            case R.id.btn_right: {
                // The request goes out before the keyboard is hidden; the overlay stays up until a
                // reply or timeout message hides it.
                submitAnnouncement();
                InputMethodUtil.hideSoftInput(this, remarkEdit);
                waitingLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.iv_delete: {
                clearText();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void clearText() {
        remarkEdit.setText("");
    }

    private void submitAnnouncement() {
        // The text is trimmed before sending, and an empty announcement is sent as well.
        String groupInfo = remarkEdit.getText().toString().trim();
        transId = NetFacade.getInstance().sendIntStringRequest8006(groupId,
                groupInfo);
    }

    private void closeActivity() {
        finish();
    }

    public void OnUpdateQGroupAnnounce(Integer id, Integer result,
                                       Integer groupId, String updateContent) {
        // Replies for other groups are ignored.
        if (groupId.intValue() != this.groupId)
            return;
        // A result of 0 updates the local database and the group manager before posting msgSuccess
        // with the text; storage errors are printed but success is still reported. Any other
        // result posts msgFail.
        if (result.intValue() == 0) {
            try {
                ChatDataManager.getInstance().updateQGroupAnnounce(groupId.intValue(), updateContent);
                IMOApp.getInstance().getQGroupManager()
                        .updateAnnouncement(groupId.intValue(), updateContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getMyUIHandler().obtainMessage(msgSuccess, updateContent)
                    .sendToTarget();
        } else {
            getMyUIHandler().obtainMessage(msgFail, 0).sendToTarget();
        }
    }

    public void OnSendPackTimeOut(CommonOutPacket packet) {
        AppLog.logError(logTag, "nSendPackTimeOut transid=" + transId
                + " packet trans id =" + packet.getTransId());
        // Only a timeout for this screen's own request, checked by transaction id and command
        // 8006, shows the network error; timeouts of other packets are ignored.
        if (packet.getTransId() == transId
                && packet.getCommand() == 8006) {
            getMyUIHandler().obtainMessage(msgNetError, 0).sendToTarget();
        }
    }

    @Override
    protected void bindEvents() {
        // The superclass bindings run first; unBindEvents removes the same two listeners that are
        // added here.
        super.bindEvents();
        DelegateRegistry.getInstance().updateQGroupAnnounceEvent.addListener(this,
                "OnUpdateQGroupAnnounce");
        DelegateRegistry.getInstance().sendPackTimeOutEvent.addListener(this,
                "OnSendPackTimeOut");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        DelegateRegistry.getInstance().updateQGroupAnnounceEvent.removeListener(this);
        DelegateRegistry.getInstance().sendPackTimeOutEvent.removeListener(this);
    }
}
